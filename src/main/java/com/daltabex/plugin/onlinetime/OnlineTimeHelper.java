/*
 * Measures how long a user stays online from a start timestamp and reports that span to the
 * server, but only on the day held in registerDate. OnlineTimeManager drives it: init stores the
 * day and user id, initStartTime restarts the clock, uploadPlayTime sends the elapsed seconds, and
 * a reply with code 1 restarts the clock again. The uploading flag is shared by the upload path,
 * updateStartTime and the callback. It keeps one request in flight and freezes startTime while
 * that request runs.
 */
package com.daltabex.plugin.onlinetime;

import android.text.TextUtils;

import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.LocalTimeUtil;

import org.xutils.common.Callback;

/**
 * 在线时长上报帮助类
 */
class OnlineTimeHelper {
    private static final String TAG = "OnlineTimeHelper";

    /**
     * Defaults to construction time, so an upload before initStartTime measures from when the
     * singleton was built.
     */
    private long startTime = System.currentTimeMillis();
    private String registerDate;
    private String userId;

    private Callback.Cancelable cancelable;
    private boolean uploading;

    private static volatile OnlineTimeHelper instance = null;

    private OnlineTimeHelper() {
    }

    public static OnlineTimeHelper getInstance() {
        if (null == instance) {
            synchronized (OnlineTimeHelper.class) {
                if (null == instance) {
                    instance = new OnlineTimeHelper();
                }
            }
        }
        return instance;
    }

    public void init(String registerDate, String userId) {
        this.registerDate = registerDate;
        this.userId = userId;
    }

    public void initStartTime() {
        updateStartTime();
    }

    private void updateStartTime() {
        if (uploading) {
            CLU.w(TAG, "上报中，暂不更新开始时间");
            return;
        }
        String currentDay = LocalTimeUtil.getCurrentNYR();
        // A day change tears the feature down, and OnlineTimeManager.onDestroy also drops this
        // singleton, so the next getInstance builds a fresh helper.
        if (!currentDay.equals(registerDate)) {
            CLU.w(TAG, "上报时间非当天开始销毁！");
            OnlineTimeManager.onDestroy();
            return;
        }
        startTime = System.currentTimeMillis();
        CLU.w(TAG, "更新开始时间");
    }

    public void uploadPlayTime() {
        if (TextUtils.isEmpty(userId)) {
            CLU.w(TAG, "未登录，不上报");
            return;
        }
        if (uploading) {
            CLU.w(TAG, "上报中...");
            return;
        }
        // Whole seconds elapsed: a start of 1,000,000 ms and a current time of 1,045,500 ms give
        // 45, which is sent. Below 10 nothing is sent, and above 86400 the clock is reset without
        // reporting.
        long time = (System.currentTimeMillis() - startTime) / 1000;
        if (time < 10) {
            CLU.w(TAG, "不到10s不上报");
            return;
        } else if (time > 86400) {
            CLU.w(TAG, "在线时长异常：" + time);
            updateStartTime();
            return;
        }
        uploading = true;

        cancelable = ApiRequests.reportOnlineDuration(userId, startTime, time
                , uploadCallback);
    }

    public void loginOut() {
        userId = null;
        CLU.w(TAG, "loginOut");
    }

    public void cancelUpload() {
        if (null != cancelable) {
            cancelable.cancel();
        }
    }

    public static void resetInstance() {
        instance = null;
    }

    private LoadingCallback<BaseBeanResponse> uploadCallback = new LoadingCallback<BaseBeanResponse>() {
        @Override
        public void onSuccess(BaseBeanResponse result) {
            uploading = false;
            // Only code 1 restarts the clock. Other codes and errors keep startTime, so the next
            // upload reports the whole span again.
            if (1 == result.getCode()) {
                CLU.i(TAG, "在线时长上报成功！");
                updateStartTime();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            uploading = false;
            CLU.e(TAG, "在线时长上报失败：" + throwable);
        }
    };
}
