/*
 * A FrameLayout that creates one WebView in code and fills itself with it. Subclasses set the
 * WebView up through the protected field, and callers reach it through getWebView.
 */
package com.daltabex.plugin.webview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 包含一个WebView，用于显示本地html
 */
public class SimplePluginWebview extends FrameLayout {

    protected WebView webView;

    public SimplePluginWebview(Context context) {
        // Delegates, so both constructors create and add the WebView.
        this(context, null);
    }

    public SimplePluginWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }
}
