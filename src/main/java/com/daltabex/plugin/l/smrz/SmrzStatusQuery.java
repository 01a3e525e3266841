/*
 * Polls real-name status on the main-thread handler: queryRunnable shows a prompt for statuses 0
 * and 3 or sends a status request for 2. queryCallback stores the returned status and reposts at
 * once for 0 or 3, after queryInterval for 2, or tears everything down for 1. The querying flag
 * guards start against duplicate chains; a prompt button or a finished request clears it. Failed
 * requests retry after errorInterval.
 */
package com.daltabex.plugin.l.smrz;

import android.view.View;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.SmrzInfo;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.garneria.common.dialog.AlertView;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.NetworkUtil;

//版署轮询
class SmrzStatusQuery extends HeartBeatTask {

    //当前认证状态
    private int status = -1;

    //查询间隔   毫秒
    private long queryInterval = 300 * 1000;
    //出错后重试间隔   毫秒
    private long errorInterval = 300 * 1000;
    //是否查询中
    private boolean querying;
    //展示中的分段弹窗
    private AlertView.Builder builder;

    @Override
    public void init(long queryInterval, long errorInterval) {
        CLU.i("SmrzHeartBeatHelper", "查询初始化数据：queryTime：" + queryInterval + "\t errorTime：" + errorInterval);
        // Both intervals arrive in seconds, e.g. 300 becomes 300000 ms; when CLU.ld is set both
        // become 60000.
        this.queryInterval = queryInterval * 1000;
        this.errorInterval = errorInterval * 1000;

        if (CLU.ld) {
            this.queryInterval = 1 * 60 * 1000;
            this.errorInterval = 1 * 60 * 1000;
        }
    }

    @Override
    public void start(boolean fromResume) {
        // While querying is true a second start is ignored, including while a prompt waits for its
        // button.
        if (querying) {
            //正在查询
            CLU.w("SmrzHeartBeatHelper", "正在查询，请稍后：bs_status：" + status);
            return;
        }
        querying = true;

        //重试次数清零
        retryCount = 0;

        handler.removeCallbacks(queryRunnable);

        // On resume, status 2 waits queryInterval and any other status waits errorInterval, e.g.
        // status 3 with an errorInterval of 120 s shows its prompt again after 120000 ms.
        if (fromResume) {
            CLU.i("SmrzHeartBeatHelper", "开始延时查询：bs_status：" + status);
            //非首次
            handler.postDelayed(queryRunnable, 2 == status ? queryInterval : errorInterval);
        } else {
            CLU.i("SmrzHeartBeatHelper", "开始直接查询：bs_status：" + status);
            //首次
            handler.post(queryRunnable);
        }
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void stop() {
        querying = false;
        CLU.i("SmrzHeartBeatHelper", "停止查询");
        try {
            if (builder != null) {
                builder.dismiss();
                builder = null;
                CLU.i("SmrzHeartBeatHelper", "查询 关闭弹窗");
            }
        } catch (Exception e) {
            CLU.e("SmrzHeartBeatHelper", "查询 关闭弹窗error");
        }
        handler.removeCallbacks(queryRunnable);
        if (cancelable != null) {
            cancelable.cancel();
            cancelable = null;
        }
    }

    //版署接口调用
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            // Statuses 0 and 3 post nothing after the prompt: the chain continues only when the
            // user opens verification, which also clears querying. Any other status, such as -1 or
            // 1, does nothing and leaves querying as it was.
            if (status == 0) {//未认证
                builder = new AlertView.Builder(KWSdk.getInstance().getActivity()).setTitle("温馨提示")
                        .setContent(KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_0())
                        .setLeftOnclickListener("去认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                querying = false;
                                openRealNameAuth();
                            }
                        })
                        .setRightOnclickListener(null, null);
                CLU.i("SmrzHeartBeatHelper", "提示弹窗，展示了：bs_status：" + status);
                builder.show();
            } else if (2 == status) {
                // Only status 2 hits the network; the handle is kept so stop can cancel it.
                cancelable = ApiRequests.querySmrzInfo(queryCallback);
            } else if (status == 3) {
                builder = new AlertView.Builder(KWSdk.getInstance().getActivity()).setTitle("温馨提示")
                        .setContent(KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_3())
                        .setLeftOnclickListener("去认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                querying = false;
                                openRealNameAuth();
                            }
                        })
                        .setRightOnclickListener(null, null);
                CLU.i("SmrzHeartBeatHelper", "提示弹窗，展示了：bs_status：" + status);
                builder.show();
            }
        }
    };

    //实名查询回调
    private LoadingCallback<BaseBeanResponse<SmrzInfo>> queryCallback =
            new LoadingCallback<BaseBeanResponse<SmrzInfo>>() {
                @Override
                public void onSuccess(BaseBeanResponse<SmrzInfo> response) {
                    if (1 == response.getCode()) {
                        // The new status is stored both here and through RealNameUtil.setSmStatus
                        // before branching on it.
                        status = response.getData().getSm_status();
                        RealNameUtil.setSmStatus(status);
                        if (status == 0) {
                            //未认证
                            handler.post(queryRunnable);
                        } else if (1 == status) {
                            //已认证
                            EventReporter.report("d_rna", true);
                            // Status 1 reports the event and destroys the manager, which stops
                            // this task through the scheduler only if running is set.
                            SmrzHeartBeatManager.destroy();
                        } else if (2 == status) {
                            //继续查询
                            handler.postDelayed(queryRunnable, queryInterval);
                        } else if (status == 3) {
                            //分段提示
                            handler.post(queryRunnable);
                        }
                    } else {
                        // A response code other than 1 stops the task and schedules nothing more.
                        CLU.w("SmrzHeartBeatHelper", "版署请求查询报错，停止查询");
                        SmrzHeartBeatManager.stop();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    CLU.e("SmrzHeartBeatHelper", "版署查询异常？：" + ex);
                    // retryCount resets only in start, so it counts failures since the last start;
                    // with the network up the 11th stops the task, while offline failures are not
                    // counted and always retry after errorInterval.
                    if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                        if (retryCount >= 10) {
                            CLU.e("SmrzHeartBeatHelper", "心跳异常,并且重试次数超过10次，主动停止");
                            SmrzHeartBeatManager.stop();
                            return;
                        } else {
                            retryCount++;
                        }
                    }
                    handler.postDelayed(queryRunnable, errorInterval);
                }

                @Override
                public void onFinished() {
                    // Clearing querying after each request lets a later start replace the already
                    // posted follow-up run, since start removes pending runs first.
                    querying = false;
                }
            };


}
