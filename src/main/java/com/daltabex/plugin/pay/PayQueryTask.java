/*
 * Confirms a payment with the server and reports the result no sooner than three seconds after the
 * check starts. queryPayResult resets the flags, posts this Runnable to the main looper with a
 * 3000 ms delay and sends the verification request. Whichever comes second, run or the request's
 * onFinished, calls finishQuery. finishQuery ends the loading state and then shows the success
 * dialog or reports an error.
 */
package com.daltabex.plugin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.listener.StatusListener;
import com.garneria.common.utils.ToastUtil;

/**
 *
 * @类描述： 支付查询任务
 *
 */
public class PayQueryTask implements Runnable {

    private Activity activity;
    private StatusListener callback;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each side of the wait sets its own flag and finishes only if the other flag is already set.
     * For example, a request done at 1 s waits for run at 3 s, while one done at 5 s finishes at
     * once.
     */
    private boolean queryDone;
    private boolean timeout;
    private boolean paySuccess;

    public PayQueryTask(Activity activity, StatusListener callback) {
        this.activity=activity;
        this.callback = callback;
    }

    public void cancel(){

    }

    public void queryPayResult(String orderNo, int orderPayType, String couponId){
        paySuccess = false;
        queryDone = false;
        timeout = false;

        // The matching callback.onEnd is in finishQuery.
        callback.onStart();

        //至少等待3秒再处理结果
        handler.postDelayed(this,3000);

        //获取最终的支付结果，并验证是否真正支付
        ApiRequests.submitPayOrder(orderNo, orderPayType, couponId, new LoadingCallback<BaseBeanResponse>() {
            @Override
            public void onSuccess(BaseBeanResponse result) {
                // Only code 1 counts as paid; any other outcome leaves paySuccess false.
                if (1 == result.getCode()) {
                    paySuccess=true;
                } else {
                    ToastUtil.showToast(result.getMsg());
                }
            }

            @Override
            public void onFinished() {
                queryDone = true;

                if(timeout){
                    finishQuery();
                }
            }
        });
    }

    @Override
    public void run() {
        timeout=true;

        if(queryDone){
            finishQuery();
        }
    }

    /**
     * Reached once per query, when both queryDone and timeout are true.
     */
    private void finishQuery() {
        callback.onEnd();

        if(paySuccess){
            //支付成功，弹出提示对话框
            DialogHelper.showPaySuccessDialog(activity, callback);
        }else{
            //支付失败，告知用户
            callback.onError("支付失败！");
        }
    }
}
