/*
 * Holds one shared StatusListener so the WeChat H5 payment page opened through WxH5PayFgmt can
 * report back to whoever started it. launchWxH5Pay stores the listener before launching the page.
 * notifySuccess and notifyFailure forward to it only when it is set. clear drops both the listener
 * and the instance.
 */
package com.daltabex.plugin.pay;

import android.app.Activity;

import com.daltabex.plugin.fragment.WxH5PayFgmt;
import com.daltabex.plugin.listener.StatusListener;

/**
 * @描述： 【回调关联器】（单例模式，供多类关联使用）
 */

public class PayPermissionHelper {

    private static PayPermissionHelper instance;

    //【回调关联】
    private StatusListener callback;

    private PayPermissionHelper(){

    }

    public static PayPermissionHelper getInstance(){
        if(instance == null){
            instance = new PayPermissionHelper();
        }
        return instance;
    }

    //【回调关联】
    private void setCallback(StatusListener callback){
        this.callback=callback;
    }

    /**
     * Each launch replaces the stored listener, so only the most recent caller is notified.
     * Passing null makes both notify methods do nothing.
     */
    public static void launchWxH5Pay(Activity activity, String[] urls, boolean isRecharge, StatusListener callback) {
        //【回调关联】
        PayPermissionHelper.getInstance().setCallback(callback);

        WxH5PayFgmt.launch(activity, urls, isRecharge);
    }

    /**
     * Success is reported through onPaid, the same signal AlipayTask uses for a completed
     * payment.
     */
    public void notifySuccess() {
        if(callback!=null){
            callback.onPaid();
        }
    }

    public void notifyFailure(String reason) {
        if(callback!=null){
            callback.onError(reason);
        }
    }

    //释放资源
    public static void clear() {
        PayPermissionHelper.getInstance().setCallback(null);

        PayPermissionHelper.instance=null;
    }
}
