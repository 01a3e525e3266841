package com.daltabex.plugin.pay;

import android.app.Activity;

import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.OrderInfo;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.listener.StatusListener;
import com.garneria.common.utils.ToastUtil;

/**
 * @类描述： 微信支付
 */
public class WxPayTask {

    private Activity activity;

    private StatusListener callback;
    private boolean orderReady;

    public WxPayTask(Activity activity, StatusListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * This clears the shared singleton, which drops the callback registered by any payment still
     * in progress.
     */
    public void release(){
        PayPermissionHelper.clear();
    }

    /**
     * Pay type 2 selects WeChat. orderReady only means an order was received; the payment itself
     * happens in the launched page.
     */
    public void requestWxPay(boolean needFinishPay, final String orderId, final boolean createOrder, int price, String couponId) {

        orderReady = false;
        callback.onStart();

        ApiRequests.payOrder(createOrder, orderId, 2, price, couponId, new LoadingCallback<BaseBeanResponse<OrderInfo>>() {
            @Override
            public void onSuccess(BaseBeanResponse<OrderInfo> result) {
                if (1 == result.getCode()) {
                    orderReady = true;
                    // onEnd is called here because onFinished skips it once orderReady is true.
                    callback.onEnd();

                    // The three URLs are passed in the order show, pay, refer, and createOrder is
                    // passed as the recharge flag.
                    final OrderInfo data = result.getData();

                    //打开支付界面
                    PayPermissionHelper.launchWxH5Pay(activity, new String[]{data.getWxShow_url(), data.getWxPay_url(), data.getWxRefer_url()}, createOrder,
                            //【关联】
                            needFinishPay ? null : callback);

                    // With needFinishPay no callback is registered, so the payment outcome is
                    // never reported back to this caller.
                    if (needFinishPay) {
                        //关闭当前界面
                        activity.finish();
                    }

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
}
