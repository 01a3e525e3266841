/*
 * Subclasses WebChromeClient without overriding anything, so every default behaviour stays.
 */
package com.daltabex.plugin.webview.common;

import android.webkit.WebChromeClient;

public class BaseWebChromeClient extends WebChromeClient {
}
