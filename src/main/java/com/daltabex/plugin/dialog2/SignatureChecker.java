/*
 * Checks the app's setup at runtime and reports any problems as one message, which is both logged
 * and toasted. It tests three things: a targetSdkVersion of at least 26, a signing certificate
 * whose MD5 hex matches a fixed value, and a declared provider of the SDK's file-provider class.
 * That provider's authority must be the package name plus ".android7.fileprovider". Messages are
 * appended with no separator, so targetSdkVersion 25 plus a missing provider yields parts 1 and 3
 * run together.
 */
package com.daltabex.plugin.dialog2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.garneria.bgsdk.provider.KW9665FileProvider;
import com.garneria.bgsdk.utils.LogUtil_Channel_Out;
import com.garneria.common.utils.MD5;
import com.garneria.common.utils.ToastUtil;

public class SignatureChecker {

    public static void checkPackageConfig(Context context) {
        String errorMessage = "";
        if (26 > context.getApplicationInfo().targetSdkVersion) {
            errorMessage += "1、targetSdkVersion建议设置为26";
        }
        String packageName = context.getPackageName();
        String fileProviderAuthority = packageName + ".android7.fileprovider";
        String fileProviderClassStr = KW9665FileProvider.class.getName();
        boolean signPassed = false;
        boolean fileProviderPassed = false;
        // If the package lookup or either loop throws, the exception is only printed. Any flag not
        // yet set stays false, so its message is still added.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES | PackageManager.GET_PROVIDERS);
            Signature[] sigArray = packageInfo.signatures;
            // Compare the MD5 of each signing certificate with the expected one
            for (Signature sig : sigArray) {
                // Converts each certificate's MD5 digest to lowercase hex, and the first match
                // stops the loop.
                String signature = MD5.toHexString(MD5.md5NonE(sig.toByteArray())).toLowerCase();
                if (!TextUtils.isEmpty("64aa334c311193e74641fade6fd1111b") && "64aa334c311193e74641fade6fd1111b".equals(signature)) {
                    signPassed = true;
                    break;
                }
            }
            ProviderInfo[] providerArray = packageInfo.providers;
            for (ProviderInfo provider : providerArray) {
                if (fileProviderClassStr.equals(provider.name) && fileProviderAuthority.equals(provider.authority)) {
                    fileProviderPassed = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!signPassed) {
            errorMessage += "2、包体签名错误，请使用sdk提供的秘钥进行V1签名";
        }
        if (!fileProviderPassed) {
            errorMessage += String.format("3、AndroidManifest.xml下%s的authorities属性配置错误，应该是%s", fileProviderClassStr, fileProviderAuthority);
        }
        // Nothing is logged or shown when all three checks pass.
        if (!TextUtils.isEmpty(errorMessage)) {
            LogUtil_Channel_Out.e(errorMessage);
            ToastUtil.showToast(errorMessage);
        }
    }
}
