/*
 * Listens for package-installed broadcasts and records the newest installed package name and its
 * display label in static fields that other code reads. Each install overwrites both fields, and
 * other broadcast actions are ignored.
 */
package com.daltabex.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppChangeReciver extends BroadcastReceiver {
    public static final String TAG = AppChangeReciver.class.getSimpleName();

    public static String installedPackageName;  // 安装结束的包名
    public static String installedAppLabel;     // 安装结束的中文名

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收安装广播
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            try {
                Log.d(TAG, "全名"+intent.getDataString());
                // The data string of a package broadcast has the form package:<name>, so dropping
                // the first 8 characters leaves the package name.
                String packageName = intent.getDataString().substring(8);
                String appName = getAppLabel(context, packageName);
                Log.d(TAG, "安装了" + packageName+"==="+appName);
                installedPackageName = packageName;
                installedAppLabel = appName;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }
    /**
     * Returns null when the package cannot be looked up, so installedAppLabel can be null even
     * after a handled broadcast.
     */
    private String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return pm.getApplicationLabel(info.applicationInfo).toString();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
}
