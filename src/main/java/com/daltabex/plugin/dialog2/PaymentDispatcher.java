/*
 * Supplies the ordered list of payment methods and routes a payment request to the task for the
 * chosen type. getPayInfoList reads the methods from stored config, or builds a two-entry default.
 * It tags each method with the local type code that dispatchPay switches on: 2 for wx, 1
 * otherwise. The three task helpers are created lazily on first use and reused until
 * releaseHelpers tears them down.
 */
package com.daltabex.plugin.dialog2;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.listener.StatusListener;
import com.daltabex.plugin.pay.AlipayTask;
import com.daltabex.plugin.pay.PayQueryTask;
import com.daltabex.plugin.pay.WxPayTask;
import com.garneria.common.apkdeal.AppEngine;
import com.garneria.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaymentDispatcher {

    /**
     * Each helper keeps the activity and listener it was created with, and later dispatchPay calls
     * reuse it until releaseHelpers nulls it.
     */
    private WxPayTask wxPay;
    private AlipayTask aliPay;
    private PayQueryTask cardPay;

    public static Intent buildOrderIntent(String orderNo) {
        Intent intent = new Intent();
        intent.putExtra("sdkOrderNumber", orderNo);
        return intent;
    }

    public static List<SdkInitInfo.PayInfoBean> getPayInfoList() {
        List<SdkInitInfo.PayInfoBean> payList = SdkConfigStore.getObject("payStatus", new TypeToken<List<SdkInitInfo.PayInfoBean>>() {}.getType());
        if (payList == null) {
            payList = new ArrayList<>();
            // When no payStatus config is stored, both wx and zfb are enabled, and wx gets sort 2
            // so it ends up first.
            SdkInitInfo.PayInfoBean wxPay = new SdkInitInfo.PayInfoBean();
            wxPay.setPayment("wx");
            wxPay.setSort(2);
            wxPay.setStatus(1);
            payList.add(wxPay);
            SdkInitInfo.PayInfoBean aliPay = new SdkInitInfo.PayInfoBean();
            aliPay.setPayment("zfb");
            aliPay.setSort(1);
            aliPay.setStatus(1);
            payList.add(aliPay);
        }
        for (SdkInitInfo.PayInfoBean payInfo : payList) {
            payInfo.setLocalPayType(payInfo.getPayment().equals("wx") ? 2 : 1);
        }
        // Higher sort value first
        Collections.sort(payList, new Comparator<SdkInitInfo.PayInfoBean>() {
            @Override
            public int compare(SdkInitInfo.PayInfoBean payInfo1, SdkInitInfo.PayInfoBean payInfo2) {
                return payInfo2.getSort() - payInfo1.getSort();
            }
        });
        return payList;
    }

    public void dispatchPay(Activity activity, boolean needFinishPay, String orderNo, boolean canUseKwb, int payType, int price, String couponId, StatusListener listener) {
        // Types 1 and 2 match getPayInfoList's local codes, while 5 and 6 go to the query task
        // with the type passed through. Any other value does nothing.
        switch (payType) {
            case 1:
                if (aliPay == null) aliPay = new AlipayTask(activity, listener);
                aliPay.requestOrder(canUseKwb, orderNo, price, couponId);
            break;
            case 2:
                // If WeChat is missing, the check shows a toast and no request is sent.
                if (isWechatInstalled(activity)) {
                    if (wxPay == null) wxPay = new WxPayTask(activity, listener);
                    wxPay.requestWxPay(needFinishPay, orderNo, canUseKwb, price, couponId);
                }
            break;
            case 5:
            case 6:
                if (cardPay == null) cardPay = new PayQueryTask(activity, listener);
                cardPay.queryPayResult(orderNo, payType, couponId);
            break;
        }
    }

    public static boolean isWechatInstalled(Activity activity) {
        if (!AppEngine.isApkInstalled(activity, "com.tencent.mm")) {
            ToastUtil.showToast("微信未安装！");
            return false;
        }
        return true;
    }

    /**
     * Each helper is shut down and nulled, so the next dispatchPay builds a new one with the
     * activity and listener of that call.
     */
    public void releaseHelpers() {
        if (wxPay != null) {
            wxPay.release();
            wxPay = null;
        }
        if (aliPay != null) {
            aliPay.dismiss();
            aliPay = null;
        }
        if (cardPay != null) {
            cardPay.cancel();
            cardPay = null;
        }
    }
}
