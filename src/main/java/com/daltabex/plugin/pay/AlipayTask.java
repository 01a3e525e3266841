/*
 * Runs an Alipay payment for the given order. requestOrder asks the server for an order with pay
 * type 1. When the reply has code 1, it stores the order string and calls start().
 * doInWorkerThread then calls the Alipay SDK's payV2, and onPostMainThread maps the returned
 * status to the listener. orderReady is the flag that decides which of the two paths closes the
 * listener's loading state.
 */
package com.daltabex.plugin.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.OrderInfo;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.listener.StatusListener;
import com.garneria.bgsdk.interf.IAsynTask;
import com.garneria.common.utils.ToastUtil;

import java.util.Map;

/**
 * @类描述： 支付宝支付
 */
public class AlipayTask extends IAsynTask {

    private Activity activity;

    private StatusListener callback;
    /**
     * Set only by a code-1 order reply. onFinished reads it to decide whether it must end loading
     * and report the error itself.
     */
    private boolean orderReady;

    /**
     * Order string from the server reply, passed to payV2; it is set just before start() is
     * called.
     */
    private String payInfo;

    public AlipayTask(Activity activity, StatusListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void dismiss() {

    }

    public void requestOrder(boolean createOrder, final String orderId, int price, String couponId) {

        orderReady = false;
        // Every path after this calls callback.onEnd: onFinished when no order arrived, or
        // onPostMainThread after the payment returns.
        callback.onStart();

        ApiRequests.payOrder(createOrder, orderId, 1, price, couponId, new LoadingCallback<BaseBeanResponse<OrderInfo>>() {
            @Override
            public void onSuccess(BaseBeanResponse<OrderInfo> result) {
                // Code 1 means an order came back. Any other code only shows the server message,
                // after which onFinished reports failure because orderReady stays false.
                if (1 == result.getCode()) {
                    orderReady = true;
                    payInfo = result.getData().getZfbPayData();
                    start();
                } else {
                    ToastUtil.showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                ToastUtil.showToast("获取订单失败！！！");
            }

            @Override
            public void onFinished() {
                if (!orderReady) {
                    callback.onEnd();
                    callback.onError("获取订单失败！");
                }
            }
        });
    }

    @Override
    protected Object doInWorkerThread() {
        //调用支付接口
        return payWithAlipay();
    }

    @Override
    protected void onPostMainThread(Object result) {
        callback.onEnd();

        // The cast depends on doInWorkerThread returning the map that payV2 produced.
        PayResult payResult = new PayResult((Map<String, String>) result);
        String resultStatus = payResult.getResultStatus();

        // 9000 is the Alipay success status and is reported through onPaid. 6001 is user
        // cancellation. Any other status, including a missing one, counts as failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            callback.onPaid();
        } else if (TextUtils.equals(resultStatus, "6001")) {
            callback.onError("支付取消！");
        } else {
            callback.onError("支付失败！");
        }
    }

    /**
     * Runs on the worker thread and returns payV2's result map unchanged. The second argument,
     * true, asks the SDK to show its loading indicator.
     */
    protected Map<String, String> payWithAlipay() {
        // 构造 PayTask 对象
        PayTask alipay = new PayTask(activity);
        //调用sdk的支付接口
        return alipay.payV2(payInfo, true);
    }
}
