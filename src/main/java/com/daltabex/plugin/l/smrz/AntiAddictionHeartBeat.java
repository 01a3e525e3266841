/*
 * Runs the anti-addiction heartbeat on the main-thread handler: start posts heartRunnable at once,
 * which reports the seconds since lastOnlineTime. heartCallback then picks the limit dialog, the
 * first warning dialog, or a clock reset and the next beat after heartInterval. Non-HTTP errors
 * retry on the same interval until retryCount reaches 10, when the manager stops the task. stop
 * tears down the dialog in builder and the request in cancelable.
 */
package com.daltabex.plugin.l.smrz;

import android.util.Log;
import android.view.View;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.SmrzLimitInfo;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.garneria.common.dialog.AlertView;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.NetworkUtil;

import org.xutils.ex.HttpException;

class AntiAddictionHeartBeat extends HeartBeatTask {

    //心跳间隔   毫秒
    private long heartInterval;
    //上一次心跳时间.一般在两处设置 ：开始心跳时，心跳接口回调成功后
    private long lastOnlineTime;
    //展示中的分段弹窗
    private AlertView.Builder builder;
    //是否首次上报过一次在线时长
    private boolean firstReportDone;

    @Override
    public void init(long heartInterval, long errorInterval) {
        CLU.i("SmrzHeartBeatHelper", "初始化防沉迷数据：heartTime：" + heartInterval);
        // The interval arrives in seconds and is kept in milliseconds, e.g. 60 becomes 60000;
        // errorInterval is ignored, so retries reuse heartInterval. When CLU.ld is set it becomes
        // 30000.
        this.heartInterval = heartInterval * 1000;

        if (CLU.ld) {
            this.heartInterval = 30 * 1000;
            CLU.w("SmrzHeartBeatHelper", "调试模式 修改心跳时间为30秒：" + this.heartInterval);
        }
    }

    @Override
    public void start(boolean fromResume) {
        //重试次数清零
        retryCount = 0;
        firstReportDone = false;
        //开始上报
        CLU.i("SmrzHeartBeatHelper", "开始防沉迷心跳");
        //记录本次心跳时间
        lastOnlineTime = System.currentTimeMillis();
        // Since lastOnlineTime was just set, the immediate post makes the first report carry about
        // 0 seconds; removing any pending run first keeps a repeated start from leaving two
        // heartbeat chains.
        handler.removeCallbacks(heartRunnable);
        handler.post(heartRunnable);
    }

    @Override
    public void stop() {
        CLU.i("SmrzHeartBeatHelper", "停止防沉迷");
        try {
            if (builder != null) {
                builder.dismiss();
                builder = null;
                CLU.i("SmrzHeartBeatHelper", "防沉迷 关闭弹窗");
            }
        } catch (Exception e) {
            CLU.e("SmrzHeartBeatHelper", "防沉迷 关闭弹窗error");
        }
        handler.removeCallbacks(heartRunnable);
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
    }

    @Override
    protected void setStatus(int status) {

    }

    //防沉迷心跳上报
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            long os = System.currentTimeMillis() - lastOnlineTime;
            // Negative elapsed time, e.g. after the system clock moves back, is sent as 0; integer
            // division drops the remainder, so 65432 ms becomes 65.
            os = os > 0 ? os : 0;
            String osSeconds = (os / 1000) + "";
            CLU.i("SmrzHeartBeatHelper", "在线时长：" + osSeconds);
            if (CLU.ld) {
                long debugScale = 20;
                // When CLU.ld is set the reported seconds are multiplied by 20, so 65 becomes
                // 1300.
                osSeconds = os / 1000 * debugScale + "";
                CLU.w("SmrzHeartBeatHelper", "调试模式 修改修改上报时长扩大 20倍：" + osSeconds);
            }
            uploadOnlineTime(Long.parseLong(osSeconds));
        }
    };

    //防沉迷心跳回调
    private LoadingCallback<BaseBeanResponse<SmrzLimitInfo>> heartCallback =
            new LoadingCallback<BaseBeanResponse<SmrzLimitInfo>>() {
                @Override
                public void onSuccess(BaseBeanResponse<SmrzLimitInfo> response) {
                    // Only code 1 is handled; any other code posts no further run, so the
                    // heartbeat halts until start is called again. With remaining time at or below
                    // 0 the limit dialog is shown and no next beat is posted either.
                    if (1 == response.getCode()) {
                        CLU.w("SmrzHeartBeatHelper", "心跳上报成功，剩余：" + response.getData().getRemaining_time());
                        if (response.getData().getRemaining_time() <= 0) {
                            showLoginLimitDialog();
                        } else if (firstReportDone) {
                            resumeHeart();
                        } else {
                            // On the first successful report the warning dialog decides when to
                            // resume; firstReportDone is set afterwards even if the dialog fails,
                            // since showLoginWarningDialog catches its own exceptions.
                            showLoginWarningDialog();
                            firstReportDone = true;
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // HTTP errors end the chain: no next run is posted.
                    if (ex instanceof HttpException) { // 接口错误
                        HttpException httpException = (HttpException) ex;
                        int responseCode = httpException.getCode();
                        String msg = httpException.getMessage();
                        String errorResult = httpException.getResult();
                        Log.e("SmrzHeartBeatHelper", "心跳接口异常不继续尝试：" + responseCode + " " + msg + " " + errorResult);
                    } else {
                        CLU.e("SmrzHeartBeatHelper", "心跳非接口异常");
                        if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                            // retryCount resets only in start, so it counts failures since the
                            // last start, not consecutive ones; with the network up the 11th stops
                            // the task. lastOnlineTime is kept while retrying, so the next report
                            // also covers the failed attempts; offline it is reset, so only time
                            // since this failure counts.
                            if (retryCount >= 10) {
                                CLU.e("SmrzHeartBeatHelper", "心跳异常,并且重试次数超过10次，主动停止");
                                SmrzHeartBeatManager.stop();
                                return;
                            } else {
                                retryCount++;
                            }
                        } else {
                            //没网络，记一次，方便 接口正常后继续计算
                            lastOnlineTime = System.currentTimeMillis();
                        }
                        postNextHeart();
                    }
                }
            };

    // 继续上报心跳
    private void postNextHeart() {
        CLU.w("SmrzHeartBeatHelper", "延迟继续下一次心跳");
        handler.postDelayed(heartRunnable, heartInterval);
    }

    // 重置心跳时间后继续上报心跳
    private void resumeHeart() {
        // Resetting the clock here makes each report cover only the time since the previous
        // successful report, roughly one interval plus request time.
        lastOnlineTime = System.currentTimeMillis();
        postNextHeart();
    }

    private void uploadOnlineTime(long seconds) {
        cancelable = ApiRequests.querySmrzLimit(seconds, heartCallback);
    }

    //展示登录受限弹窗
    private void showLoginLimitDialog() {
        try {
            // Shown only when real name is still needed; its single button opens verification and
            // does not resume the heartbeat.
            if (RealNameUtil.needsRealName()) {
                builder = new AlertView.Builder(KWSdk.getInstance().getActivity()).setTitle("温馨提示")
                        .setContent(KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_login_limit())
                        .setLeftOnclickListener(null, null)
                        .setRightOnclickListener("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRealNameAuth();
                            }
                        });
                builder.show();
            }
        } catch (Exception e) {
            Log.e("SmrzHeartBeatHelper", "打开实名认证界面异常：" + e);
        }
    }

    //展示登录提醒弹窗
    private void showLoginWarningDialog() {
        try {
            // If the login prompt is off the heartbeat resumes at once; otherwise only the right
            // button resumes it, and the left one opens verification without resuming.
            if (RealNameUtil.isLoginOpen()) {
                builder = new AlertView.Builder(KWSdk.getInstance().getActivity()).setTitle("温馨提示")
                        .setContent(KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_login())
                        .setLeftOnclickListener("去认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRealNameAuth();
                            }
                        })
                        .setRightOnclickListener("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resumeHeart();
                            }
                        });
                builder.show();
            } else {
                resumeHeart();
            }
        } catch (Exception e) {
            Log.e("SmrzHeartBeatHelper", "警告实名认证界面异常：" + e);
        }
    }

}
