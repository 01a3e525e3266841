/*
 * Base xUtils callback that can show a loading dialog while a request runs and closes it on
 * success, error or finish. The dialog appears only when the constructor gets an Activity; the
 * no-argument form shows none. onError also shows a toast for server, bad-data and proxy errors.
 * Subclasses that override a hook must call super, or the dialog stays open.
 */
package com.daltabex.plugin.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.daltabex.plugin.ex.WifiProxyException;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;
import com.garneria.loading.LoadingDlg;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class LoadingCallback<T> implements Callback.CommonCallback<T> {

    private static final String TAG = "a";
    private ILoading loadingDlg;


    private void dismissLoading(){
        CommonUtils.closeLoadingDlg(loadingDlg);
        loadingDlg = null;
    }

    public  LoadingCallback (){

    }

    public LoadingCallback(Context context) {
        if (context instanceof Activity) {
            loadingDlg = new LoadingDlg(context);
            loadingDlg.show();
        }
    }

    @Override
    public void onError(Throwable e, boolean isOnCallback) {
        Log.e(TAG, "onError: " + e);
        dismissLoading();
        // Any other error type closes the dialog without a toast.
        if (e instanceof HttpException) {
            ToastUtil.showToast("serve error！！！"); //服务器问题
        } else if (e instanceof JsonSyntaxException) {
            ToastUtil.showToast("serve data error！！！");//服务器返回数据问题
        }else if(e instanceof WifiProxyException){
            ToastUtil.showToast(e.getMessage());//代理
        }
    }

    @Override
    public void onSuccess(T result) {
        dismissLoading();
    }

    @Override
    public void onFinished() {
        dismissLoading();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }
}
