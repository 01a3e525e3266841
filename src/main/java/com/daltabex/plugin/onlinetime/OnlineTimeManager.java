/*
 * Enables online-time reporting only when the user's registration day is today, or when forced,
 * and forwards calls to the OnlineTimeHelper singleton while enabled. start must run first: it
 * sets supported and passes the day and user id to the helper, and until then the other methods do
 * nothing. Every forwarding method swallows any Throwable. onDestroy cancels a pending upload,
 * drops the singleton and leaves the feature disabled until start enables it again.
 */
package com.daltabex.plugin.onlinetime;

import android.util.Log;

import com.daltabex.plugin.bean.UserInfo;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.LocalTimeUtil;

/**
 * 在线时长统计
 */
public class OnlineTimeManager {
    private static final String TAG = "OnlineTimeHelper";

    private static boolean supported;

    /**
     * 仅当天注册的用户（或强制开启时）统计在线时长
     */
    public static void start(boolean force, UserInfo userInfo) {
        //是否是当天注册的
        boolean isRegisterDay = false;
        // Defaults to today, so a forced start passes the helper's same-day check.
        String registerDay = LocalTimeUtil.getCurrentNYR();
        if (force) {
            isRegisterDay = true;
        } else {
            // Scales the registration time from seconds to milliseconds; the long literal keeps
            // the product from overflowing int.
            long time = userInfo.getRegister_time() * 1000L;
            registerDay = LocalTimeUtil.getStringTime(time);
            CLU.w(TAG, "注册年月日：" + registerDay);

            String currentDay = LocalTimeUtil.getCurrentNYR();
            CLU.w(TAG, "当前时间年月日：" + currentDay);

            isRegisterDay = currentDay.equals(registerDay);
        }
        CLU.w(TAG, "支持：" + isRegisterDay);

        //从支持到不支持，销毁
        if (supported && !isRegisterDay) {
            onDestroy();
            return;
        }
        supported = isRegisterDay;

        if (supported) {
            OnlineTimeHelper.getInstance().init(registerDay, userInfo.getUser_id());
        } else {
            CLU.w(TAG, "首日时长：不支持");
        }
    }

    public static void initStartTime() {
        try {
            if (supported) {
                OnlineTimeHelper.getInstance().initStartTime();
            } else {
                CLU.w(TAG, "initStartTime false");
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "initStartTime：" + throwable);
        }
    }

    public static void uploadPlayTime() {
        try {
            if (supported) {
                OnlineTimeHelper.getInstance().uploadPlayTime();
            } else {
                CLU.w(TAG, "uploadPlayTime false");
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "uploadPlayTime：" + throwable);
        }
    }

    public static void loginOut() {
        try {
            if (supported) {
                // Uploads before clearing the user id; in the reverse order the empty-id check
                // would drop the final report.
                OnlineTimeHelper.getInstance().uploadPlayTime();
                OnlineTimeHelper.getInstance().loginOut();
            } else {
                Log.w(TAG, "loginOut false");
            }
        } catch (Throwable throwable) {
            Log.w(TAG, "loginOut：" + throwable);
        }
    }

    public static void onDestroy() {
        try {
            if (supported) {
                OnlineTimeHelper.getInstance().cancelUpload();
                OnlineTimeHelper.resetInstance();
            }
            supported = false;
        } catch (Throwable throwable) {
            Log.w(TAG, "onDestroy：" + throwable);
        }
    }
}
