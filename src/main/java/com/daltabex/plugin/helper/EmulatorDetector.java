/*
 * Decides whether the app runs on an emulator. isEmulator first checks Build fields, the network
 * operator name and the ro.hardware property, then looks through a fixed list of packages for one
 * with an ACTION_MAIN activity; the first hit returns true. Errors count as no emulator:
 * isEmulator catches every Throwable and hasEmulatorPackage catches exceptions. Device lookups use
 * the application context from AppContext.
 */
package com.daltabex.plugin.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CLU;

import java.lang.reflect.Method;
import java.util.List;

public class EmulatorDetector {
    private static final String TAG_EMULATOR = "K9EmulatorCheckUtil";
    /**
     * Each row pairs a package name with a lowercase marker that is looked for in that package
     * name or in its first launchable activity's class name.
     */
    private static final String[][] EMULATOR_APPS = {new String[]{"com.bignox.app.store.hd", "bignox"}, new String[]{"com.microvirt.market", "microvirt"}, new String[]{"com.android.flysilkworm", "flysilkworm"}, new String[]{"com.mumu.launcher", "mumu"}, new String[]{"com.kapou.launcher", "kapou"}, new String[]{"com.bluestacks.setup", "bluestacks"}, new String[]{"com.bluestacks.settings", "bluestacks"}, new String[]{"com.uncube.account", "bluestacks"}};

    public static boolean isEmulator() {
        try {
            if (hasEmulatorBuildInfo()) {
                return true;
            }
            int length = EMULATOR_APPS.length;
            boolean found = false;
            for (int i = 0; i < length; i++) {
                found = hasEmulatorPackage(EMULATOR_APPS[i][0], EMULATOR_APPS[i][1]);
                if (found) {
                    return true;
                }
            }
            return found;
        } catch (Throwable e) {
            Log.e(TAG_EMULATOR, "isEmulator: " + e);
            return false;
        }
    }

    /**
     * A null table falls back to EMULATOR_APPS; every row needs at least two entries, because
     * indexes 0 and 1 are read.
     */
    public static boolean checkEmulatorApps(String[][] info) {
        if (info == null) {
            info = EMULATOR_APPS;
        }
        int length = info.length;
        boolean found = false;
        for (int i = 0; i < length; i++) {
            found = hasEmulatorPackage(info[i][0], info[i][1]);
            if (found) {
                return true;
            }
        }
        return found;
    }

    private static String getSystemProperty(String propName) {
        String line = null;
        try {
            // SystemProperties is reached by reflection because it is not a public API. Any
            // failure leaves line null, and an empty result is also returned as null.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            Object obj = method.invoke(null, propName);
            if (obj != null) {
                line = (String) obj;
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        return line;
    }

    private static boolean hasEmulatorBuildInfo() {
        boolean check = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.toLowerCase().contains("vbox") || Build.FINGERPRINT.toLowerCase().contains("test-keys") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT);
        if (check) {
            return true;
        }
        String operator = getNetworkOperatorName();
        // An operator name equal to "android" after lowercasing is treated as a sign of an
        // emulator.
        if ("android".equals(operator)) {
            return true;
        }
        String hardware = getHardware();
        if (hardware == null) {
            return false;
        }
        // Hardware containing ttvm, nox, cancro, intel, vbox or android_x86 returns true. Anything
        // else reaches return check, which is false here because a true check returned earlier.
        if (!hardware.contains("ttvm") && !hardware.contains("nox")) {
            if (hardware.contains("cancro")) {
                return true;
            }
            if (!hardware.contains("intel") && !hardware.contains("vbox")) {
                if (hardware.contains("android_x86")) {
                    return true;
                }
                return check;
            }
            return true;
        }
        return true;
    }

    private static boolean hasEmulatorPackage(String pkgName, String emuName) {
        try {
            // The null Uri gives an Intent with only ACTION_MAIN, and setPackage limits the query
            // to that package, so an empty list means the package has no such activity or is not
            // installed.
            Intent intent = new Intent(Intent.ACTION_MAIN, (Uri) null);
            intent.setPackage(pkgName);
            PackageManager pm = AppContext.getContext().getApplicationContext().getPackageManager();
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            boolean hasInfo = resolveInfos.size() > 0;
            // A package whose own name lacks the marker still matches when the class name of its
            // first resolved activity contains it.
            if (hasInfo && pkgName.contains(emuName)) {
                return true;
            }
            if (hasInfo) {
                ActivityInfo activityInfo = resolveInfos.get(0).activityInfo;
                return activityInfo.name.contains(emuName);
            }
            return false;
        } catch (Exception e) {
            CLU.e(TAG_EMULATOR, "checkAct: " + e);
            return false;
        }
    }

    public static String getNetworkOperatorName() {
        TelephonyManager phone = (TelephonyManager) AppContext.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = "";
        if (phone != null) {
            name = phone.getNetworkOperatorName();
            if (name == null) {
                name = "";
            }
        }
        // A missing telephony service or a null name yields "", and the result is lowercased so
        // the caller can compare it directly.
        return name.toLowerCase();
    }

    public static String getHardware() {
        String hard = getSystemProperty("ro.hardware");
        if (!TextUtils.isEmpty(hard)) {
            return hard.toLowerCase();
        }
        return null;
    }
}
