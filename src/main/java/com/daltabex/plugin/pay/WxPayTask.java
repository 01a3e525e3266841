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
    private boolean paid;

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
     * Pay type 2 selects WeChat. paid only means an order was received; the payment itself happens
     * in the launched page.
     */
    public void requestWxPay(boolean needFinishPay, final String productId, final boolean needLoading, int count, String transactionId) {

        paid = false;
        callback.onSuccess();

        ApiRequests.payOrder(needLoading, productId, 2, count, transactionId, new LoadingCallback<BaseBeanResponse<OrderInfo>>() {
            @Override
            public void onSuccess(BaseBeanResponse<OrderInfo> result) {
                if (1 == result.getCode()) {
                    paid = true;
                    // onCancel is called here because onFinished skips it once paid is true.
                    callback.onCancel();

                    // The three URLs are passed in the order show, pay, refer, and needLoading is
                    // passed as the verify flag.
                    final OrderInfo data = result.getData();

                    //打开支付界面
                    PayPermissionHelper.requestPermissions(activity, new String[]{data.getWxShow_url(), data.getWxPay_url(), data.getWxRefer_url()}, needLoading,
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
                if (!paid) {
                    callback.onCancel();
                    callback.onError("获取订单失败！");
                }
            }
        });
    }
}
