/*
 * Checks and requests external storage permission for an activity. Below Android 6.0 the check
 * always succeeds, since permissions are granted at install. On newer systems, apps targeting 6.0
 * or later use the platform check, and apps with older targets use K9ExtraUtils.
 */
package com.daltabex.plugin.webview.upload;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.garneria.extra.K9ExtraUtils;

public class PermissionUtil {

    public static boolean hasStoragePermission(Activity activity) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 对应于AndroidManifest里面指定的targetSdkVersion
            int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                int write = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (write != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            } else {
                int write = K9ExtraUtils.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (write != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                }
            }
        }
        return hasPermission;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for write and read access together. The answer arrives in the activity's
            // onRequestPermissionsResult under this request code, and below 6.0 nothing is asked.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }
}
