/*
 * Base for the two polling tasks: holds the shared main-looper handler, the request handle that
 * stop cancels and the retry counter, plus openRealNameAuth used by both tasks' dialog buttons.
 */
package com.daltabex.plugin.l.smrz;

import android.os.Handler;
import android.os.Looper;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.daltabex.plugin.fragment.SmrzPopupFragment;
import com.garneria.common.utils.ToastUtil;

import org.xutils.common.Callback;

/**
 * 实名认证——心跳任务 抽象类
 */
abstract class HeartBeatTask {

    //上一次调接口的请求回调
    protected Callback.Cancelable cancelable;

    //错误重试次数，每次开始心跳（或查询）计 0
    protected int retryCount;

    /**
     * A main-looper handler runs every posted run, and so every dialog shown from it, on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public HeartBeatTask() {
    }

    protected abstract void setStatus(int status);

    //初始化
    protected abstract void init(long interval, long errorInterval);

    //开始
    protected abstract void start(boolean fromResume);

    //停止
    protected abstract void stop();

    protected void openRealNameAuth() {
        if (RealNameUtil.needsRealName()) {
            SmrzPopupFragment.startSmrz(KWSdk.getInstance().getActivity(), 1111, true);
        } else {
            ToastUtil.showToast("已认证！");
        }
    }

}
