// Stands in for the host shell's com.garneria.common.apkdeal.ApkInstaller8.
package com.garneria.common.apkdeal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garneria.bgsdk.provider.KW9665FileProvider;
import com.garneria.common.utils.AppContext;

import java.io.File;

public class ApkInstaller8 {
    public static void installApk(String path) {
        installWithContext(AppContext.getContext(), path);
    }

    public static void installWithContext(Context context, String path) {
        Uri uri = KW9665FileProvider.getUriForFile(context, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
