/*
 * Runs a WeChat H5 payment in a WebView and reports the result. initView loads payParams[1] with
 * payParams[2] as the Referer, or through a script redirect page on Android 4.4.3 and 4.4.4, and
 * posts a 15-second timeout while the page stays hidden behind a loading dialog. Pausing to leave
 * for WeChat removes the timeout. onResume counts returns to decide when to show the page and load
 * payParams[0]. The first URL containing "completepayment" ends the flow with one success
 * callback, while the close icon and back report failure. isPtbRecharge chooses
 * PayPermissionHelper or KWSdk for both callbacks.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.pay.PayPermissionHelper;
import com.daltabex.plugin.webview.common.BaseWebChromeClient;
import com.daltabex.plugin.webview.common.PayWebViewClient;
import com.daltabex.plugin.webview.views.PluginWebview;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信H5支付页面
 */
@SuppressWarnings("deprecation")
public class WxH5PayFgmt extends BaseFragment {

    private String[] payParams;
    private boolean isPtbRecharge;
    private FrameLayout container;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * 1 after the first onResume, 2 after the next, and so on; both onResume and onPageFinished
     * branch on it.
     */
    private int resumeCount;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Makes removeCloseCallback remove the timeout only once.
     */
    private boolean closeRunRemoved;
    private ILoading loadingDialog;
    /**
     * True only on releases 4.4.3 and 4.4.4, set in initView.
     */
    private boolean useScriptRedirect;
    /**
     * Becomes EndDealing after the first success, so handlePageUrl ignores every later URL.
     */
    private PayState state = PayState.Default;
    private PayWebViewClient webViewClient = new PayWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CLU.i("WxH5PayFgmt", "shouldOverrideUrlLoading：" + url);
            handlePageUrl(url);
            if (url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    that.startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast("未安装客户端");//可能无wx客户端
                }
            } else {
                //脚本跳转方式交给WebView自行加载
                if (useScriptRedirect) {
                    return false;
                } else {
                    loadWithReferer(view, url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CLU.w("WxH5PayFgmt", "onPageStarted：" + url);
            handlePageUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // During the first load resumeCount is 1, so the loading dialog stays up; page loads
            // close it only from the second resume onward.
            if (2 <= resumeCount) {
                closeLoading();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load.
            handler.cancel();
        }
    };

    /**
     * Runs on the main-looper handler 15000 ms after initView, only if no pause removed it first.
     * It closes the dialog, shows the page, loads payParams[0] and shows a timeout toast.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            CLU.w("WxH5PayFgmt", "closeLoadingRun");
            closeLoading();
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(payParams[0]);
            ToastUtil.showLongToast("调起微信超时~");
        }
    };

    public static void launch(Activity activity, String[] payParams, boolean isRecharge) {
        Intent intent = new Intent();
        intent.putExtra("needData", payParams);
        intent.putExtra("isPtbRecharge", isRecharge);
        FgmtFactory.startFragmentWithIntent(activity, 687, intent);
    }

    @SuppressWarnings("all")
    @Override
    public void initView() {
        Intent intent = getIntent();
        // Indexes used: 0 is loaded after the return or the timeout, 1 is the payment URL, and 2
        // is the Referer and base URL.
        payParams = intent.getStringArrayExtra("needData");
        isPtbRecharge = intent.getBooleanExtra("isPtbRecharge", false);
        container = findViewById(R.id.fl_wxh5wv_container);
        // Hidden until the second resume, the timeout or a later resume reveals it.
        container.setVisibility(View.INVISIBLE);
        PluginWebview pluginWebview = new PluginWebview(that, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the WebView under the progress bar.
        container.addView(pluginWebview, 0, lp);//增加在第一个，进度条需要显示在上面
        webView = pluginWebview.getWebView();

        View deleteImage = findViewById(R.id.iv_htwd_delete);
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPayFailed();
            }
        });
        progressBar = findViewById(R.id.pb_wxh5wv);

        webView.setWebChromeClient(new BaseWebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(webViewClient);

        CLU.i("加载支付的url:" + payParams[1]);
        useScriptRedirect = "4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE);
        if (useScriptRedirect) {
            loadRedirectPage(webView, payParams[1]);
        } else {
            loadWithReferer(webView, payParams[1]);
        }

        // 超时后关闭加载框并显示页面
        handler.postDelayed(timeoutRunnable, 15000);
    }

    private void loadRedirectPage(WebView webView, String redirectUrl) {
        // payParams[2] is the base URL, so the redirect script runs in that origin and the Referer
        // does not have to be set as a header.
        String pageData = String.format("<script>window.location.href=\"%s\";</script>", redirectUrl);
        webView.loadDataWithBaseURL(payParams[2], pageData, "text/html", "UTF-8", null);
    }

    private void loadWithReferer(WebView webView, String redirectUrl) {
        Map<String, String> headMap = new HashMap<String, String>(1);
        headMap.put("Referer", payParams[2]);
        webView.loadUrl(redirectUrl, headMap);
    }

    /**
     * Forces portrait; an exception from the system call is logged instead of thrown.
     */
    @Override
    protected void setupWindow() {
        try {
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            Log.w("systemApiError", "setRequestedOrientation：" + e);
        }
    }

    @Override
    protected void setupPage() {
        ScreenHelper.applySquareLayout(that);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_wxh5pay;
    }

    /**
     * Example: the first resume after launch shows the loading dialog. Returning from WeChat is
     * the second resume, which shows the page and loads payParams[0]; onPageFinished then closes
     * the dialog. Later resumes only reveal a container that is still hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeCount++;
        CLU.w("WxH5PayFgmt", "onResume：" + resumeCount);
        if (1 == resumeCount) {
            loadingDialog = DialogHelper.showLoading(that);
        } else if (2 == resumeCount) {
            container.setVisibility(View.VISIBLE);
            webView.loadUrl(payParams[0]);
        } else if (container.getVisibility() != View.VISIBLE) {
            // 从微信客户端返回后显示页面并关闭加载框
            container.setVisibility(View.VISIBLE);
            closeLoading();
        }
    }

    @Override
    public void onPause() {
        // Pausing, for example to open WeChat, cancels the pending timeout.
        removeCloseCallback();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        removeCloseCallback();
        state = PayState.Default;
        CommonUtils.webviewDestroy(webView);
        webView = null;
        super.onDestroyView();
    }

    private void removeCloseCallback() {
        if (closeRunRemoved) {
            return;
        }
        handler.removeCallbacks(timeoutRunnable);
        closeRunRemoved = true;
        CLU.i("WxH5PayFgmt", "removeCloseRun");
    }

    private void closeLoading() {
        CommonUtils.closeLoadingDlg(loadingDialog);
        loadingDialog = null;
    }

    /**
     * Finishes before sending the failure callback, for both the close icon and back.
     */
    private void exitPayFailed() {
        that.finish();
        if (isPtbRecharge) {
            PayPermissionHelper.getInstance().notifyFailure("支付失败！");
        } else {
            KWSdk.getInstance().payFailed("支付失败！");
        }
    }

    private void handlePageUrl(String url) {
        if (state == PayState.EndDealing) {
            Log.w("WxH5PayFgmt", "pay end dealing!!!");
            return;
        }
        // Null or empty URLs never end the flow; the first URL containing "completepayment" sets
        // EndDealing before finishing and reporting success.
        if (!TextUtils.isEmpty(url) && url.contains("completepayment")) {
            state = PayState.EndDealing;
            that.finish();
            if (isPtbRecharge) {
                PayPermissionHelper.getInstance().notifySuccess();
            } else {
                KWSdk.getInstance().paySuccess();
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitPayFailed();
    }

    enum PayState {
        Default, EndDealing
    }

}
