/*
 * Turns a share type code into an action. Codes 0 to 2 open a fixed external app's share screen
 * with a text holding the app name and the stored gameShareUrl. Code 3 copies that URL to the
 * clipboard, and any other code does nothing. Outcomes are reported by toast, not by return value.
 */
package com.daltabex.plugin.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garneria.common.apkdeal.AppEngine;
import com.garneria.common.device.DeviceUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;

public class ShareUtil {
    public static void shareTo(Context context, int type) {
        switch (type) {
            case 0:
                launchShareIntent(context, "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case 1:
                launchShareIntent(context, "com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case 2:
                launchShareIntent(context, "com.sina.weibo",
                        "com.sina.weibo.composerinde.ComposerDispatchActivity");
                break;
            case 3:
                // If no URL is stored, the fallback message text itself is what gets copied.
                String shareUrl = SPUtil.getString("gameShareUrl","未获取到分享链接！");
                CommonUtils.copyText(context,shareUrl);
                ToastUtil.showToast("已复制！");
                break;
            default:
                break;
        }
    }

    private static void launchShareIntent(Context context, String packageName, String className) {
        // The install check runs first, so a missing app gets its own toast instead of the generic
        // failure one.
        if (AppEngine.isApkInstalled(context, packageName)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setComponent(new ComponentName(packageName, className));
                // An empty default leaves the download address part of the text blank.
                String shareUrl = SPUtil.getString("gameShareUrl","");
                String shareText = String.format("我在[星河乐园]发现一款好玩的游戏《%s》，游戏下载地址：%s",
                        DeviceUtil.deviceMsg.appName, shareUrl);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // Android requires this flag when starting an activity from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable e) {
                ToastUtil.showToast("跳转失败！");
            }
        } else {
            ToastUtil.showToast("该应用未安装！");
        }
    }


}
