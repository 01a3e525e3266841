// Stands in for the host shell's com.garneria.common.device.DeviceUtil.
package com.garneria.common.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garneria.common.interf.OaidListener;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.SPUtil;

import java.net.NetworkInterface;
import java.util.UUID;

public class DeviceUtil {

    public static DeviceMsg deviceMsg = new DeviceMsg();

    public static class DeviceMsg {
        public String appName = "", appVersionName = "", app_pkg_name = "", device_id = "", oaid = "", androidid = "";
        public String imei1 = "", imei2 = "", meid = "", ori_mac = "", androidSystemVersion = "", phoneCompany = "";
        public String phoneType = "", screen_size = "";
        public int appVersionCode;
    }

    public static void init(Activity activity, OaidListener listener) {
        DeviceMsg msg = deviceMsg;
        PackageManager pm = activity.getPackageManager();
        msg.app_pkg_name = activity.getPackageName();
        try {
            PackageInfo info = pm.getPackageInfo(msg.app_pkg_name, 0);
            msg.appName = pm.getApplicationLabel(activity.getApplicationInfo()).toString();
            msg.appVersionCode = info.versionCode;
            msg.appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CLU.e("DeviceUtil", e.toString());
        }
        msg.androidSystemVersion = Build.VERSION.RELEASE;
        msg.phoneCompany = Build.MANUFACTURER;
        msg.phoneType = Build.MODEL;
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        msg.androidid = androidId == null ? "" : androidId;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        msg.imei1 = telephonyId(tm, 0);
        msg.imei2 = telephonyId(tm, 1);
        msg.meid = telephonyId(tm, -1);
        msg.ori_mac = wifiMac();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        msg.screen_size = dm.widthPixels + "*" + dm.heightPixels;
        msg.device_id = msg.androidid;
        if (TextUtils.isEmpty(msg.device_id)) {
            msg.device_id = SPUtil.getString("k9DeviceId");
            if (TextUtils.isEmpty(msg.device_id)) {
                msg.device_id = UUID.randomUUID().toString();
                SPUtil.put("k9DeviceId", msg.device_id);
            }
        }
        // No OAID provider on this device.
        msg.oaid = "";
        listener.OnGet(msg.oaid);
    }

    // slot -1 reads the MEID.
    private static String telephonyId(TelephonyManager tm, int slot) {
        try {
            String id = slot < 0 ? tm.getMeid() : tm.getImei(slot);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    private static String wifiMac() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
                sb.append(String.format("%02x:", b));
            }
            return sb.substring(0, sb.length() - 1);
        } catch (Throwable e) {
            return "";
        }
    }
}
