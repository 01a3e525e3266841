/*
 * Subclasses WebViewClient without overriding anything, so every default behaviour stays.
 */
package com.daltabex.plugin.webview.common;

import android.webkit.WebViewClient;

public class PayWebViewClient extends WebViewClient {
}
