// Stands in for the host shell's com.garneria.common.apkdeal.AppEngine.
package com.garneria.common.apkdeal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garneria.common.utils.AppContext;

public class AppEngine {
    public static boolean isApk(String path) {
        return AppContext.getContext().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
