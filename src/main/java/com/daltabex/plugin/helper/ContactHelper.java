/*
 * Helpers for the customer-contact and support screens. They detect a system HTTP proxy, choose a
 * writable download directory, format a contact label, open a chat app or copy a contact to the
 * clipboard, and build a prefilled support message from the saved game role and the cached user.
 * Every method is static and keeps no state of its own; it only reads shared SDK state. Most
 * failures are caught inside each method and become a log line, a toast or a fallback value.
 */
package com.daltabex.plugin.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.daltabex.plugin.KWSdk;
import com.garneria.common.apkdeal.AppEngine;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;
import com.garneria.gamesdk.out.K9GameRoleParams;

import java.io.File;

public class ContactHelper {
    public static final String TAG = ContactHelper.class.getSimpleName();

    /**
     * Reports a proxy only when both the http.proxyHost and http.proxyPort system properties are
     * set. A missing port maps to -1 and counts as no proxy. A non-numeric port makes parseInt
     * throw, and the catch turns that into false.
     */
    public static boolean isProxyEnabled() {
        boolean isProxyEnabled = false;
        try {
            String proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            isProxyEnabled = (!TextUtils.isEmpty(proxyAddress) && (proxyPort != -1));
            return isProxyEnabled;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Prefers a game9665 folder under the external storage root and falls back to the app-private
     * downGame9665 directory when any step throws. The mkdirs result is not checked, so the switch
     * to the fallback happens only through an exception, such as one from the probe write below.
     */
    public static String getGameDirectory() {
        String downPath = "";
        try {
            downPath = Environment.getExternalStorageDirectory() + "/game9665";
            File fileDir = new File(downPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Creating and deleting a throwaway file in the storage root checks that the app may
            // write there. Without storage permission, createNewFile throws and the catch picks
            // the private directory.
            File probeFile = new File(Environment.getExternalStorageDirectory(), "1.txt");
            probeFile.createNewFile();
            probeFile.delete();
        } catch (Exception e) {
            // getDir creates the directory if needed under the app's private data area, so this
            // path needs no storage permission.
            downPath = AppContext.getContext().getDir("downGame9665", Context.MODE_PRIVATE).getAbsolutePath();
            Log.e(TAG, "无sd卡权限" + downPath);
        }
        return downPath;
    }

    /**
     * Needs a non-null content. Numbers beginning with 400 or 800 get the public-account label,
     * and all others get the customer-service label; for example, "800123" yields the
     * public-account label followed by 800123.
     */
    public static String formatQqLabel(String content) {
        String label = "客服QQ：";
        if (content.startsWith("400") || content.startsWith("800")) {
            label = "QQ公众号：";
        }
        label += content;
        return label;
    }
    /**
     * Opens a chat with the given number through the mqqwpa link scheme when that package is
     * installed, and otherwise shows a not-installed toast. The number is trimmed first. A null
     * number, or a link no activity can handle, throws inside the try and is only logged.
     */
    public static void openQqChat(Context context, String qq, int qqType) {
        try {
            qq = qq.trim();
            if (AppEngine.isApkInstalled(context, "com.tencent.mobileqq")) {
                String url;
                // qqType 0 selects the wpa chat type; any other value selects the crm type with
                // extra web-source parameters.
                if (qqType == 0) {
                    url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                }
                else {
                    url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                ToastUtil.showToast("未安装QQ！");
            }
        } catch (Exception e) {
            Log.e(TAG, "无法跳转QQ--" + e.toString());
        }
    }
    /**
     * An empty or null url means there is no link to open, so the number is copied to the
     * clipboard with a toast and the method returns. Otherwise the url is opened only if the chat
     * app is installed.
     */
    public static void openQqChatOrCopy(Context context, String qq, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                CommonUtils.copyText(context, qq);
                ToastUtil.showToast("客服QQ已复制！");
                return;
            }

            if (AppEngine.isApkInstalled(context, "com.tencent.mobileqq")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                ToastUtil.showToast("未安装QQ！");
            }
        } catch (Exception e) {
            Log.e(TAG, "无法跳转QQ--" + e.toString());
        }
    }
    /**
     * Nothing is copied when the messaging package is missing; only the failure toast is shown.
     */
    public static void openWeChatOfficial(Context context, String wxName) {
        try {
            if (AppEngine.isApkInstalled(context, "com.tencent.mm")) {
                // Copying happens before the launch, so the name is already on the clipboard when
                // the app opens.
                CommonUtils.copyText(context, wxName);
                ToastUtil.showLongToast("已复制公众号到剪切板！");
                AppEngine.startApp(context, "com.tencent.mm");
            } else {
                ToastUtil.showToast("跳转微信失败！");
            }
        } catch (Exception e) {
            Log.e(TAG, "无法跳转微信--" + e.toString());
        }
    }
    /**
     * Builds a support message template that ends in an empty question field. With role params
     * saved under gameRoleInfo, it includes the game name, account, server, role name and role id;
     * without them, only the game name and account. If formatting inside a try throws, the fixed
     * failure text set on the first line is returned instead.
     */
    public static String buildRoleInfoText() {
        String role = "获取角色信息失败";
        K9GameRoleParams roleParams = SdkConfigStore.getObject("gameRoleInfo", K9GameRoleParams.class);
        if (null != roleParams) {
            String appName = DeviceUtil.deviceMsg.appName;
            String userName = KWSdk.cachedUserInfo.getUser_name();
            String roleName = roleParams.getRoleName();
            // Empty or null role fields become "" so the template shows a blank. appName and
            // userName are not normalized this way, so a null one prints as the word null through
            // %s.
            if (TextUtils.isEmpty(roleName)) roleName = "";
            String roleId = roleParams.getRoleId();
            if (TextUtils.isEmpty(roleId)) roleId = "";
            String serverName = roleParams.getServerName();
            if (TextUtils.isEmpty(serverName)) serverName = "";
            try {
                role = String.format("您好，我玩的游戏是《%s》（安卓版）；\n账号：%s\n区服：%s\n角色名：%s\n角色id：%s\n问题：", appName,
                        userName, serverName, roleName, roleId);
            } catch (Exception e) {
            }
        } else {
            try {
                role = String.format("您好，我玩的游戏是《%s》（安卓版）；\n账号：%s\n问题：", DeviceUtil.deviceMsg.appName, KWSdk.cachedUserInfo.getUser_name());
            } catch (Exception e) {
            }
        }
        return role;
    }
}
