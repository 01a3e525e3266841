/*
 * Builds on SimplePluginWebview's WebView: it turns on JavaScript, DOM storage and wide viewport
 * with overview mode. It also installs a client that keeps http and https pages inside the view
 * and sends every other scheme to the system as an ACTION_VIEW intent.
 */
package com.daltabex.plugin.webview.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载网页：http(s)在本页打开，其他协议（tel:、weixin:等）交给系统处理
 */
public class PluginWebview extends SimplePluginWebview {

    public PluginWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix test also matches https. Returning false lets the WebView load the
                // page itself.
                if (url.startsWith("http")) {
                    return false;
                }
                // A scheme that no installed app handles makes startActivity throw; the exception
                // is only printed.
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returned whether or not the intent started, so the WebView never tries to load a
                // non-http url itself.
                return true;
            }
        });
    }
}
