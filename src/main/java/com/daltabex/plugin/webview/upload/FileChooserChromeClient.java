/*
 * A WebChromeClient that hands every file-chooser request to the listener given at construction
 * and returns its answer. By the WebChromeClient contract, true means the listener must later call
 * filePathCallback, and false lets WebView cancel the request.
 */
package com.daltabex.plugin.webview.upload;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.daltabex.plugin.webview.common.BaseWebChromeClient;

public class FileChooserChromeClient extends BaseWebChromeClient {

    public static interface FileChooserListener {
        boolean handleFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);
    }

    private FileChooserListener listener;

    /**
     * The listener must not be null, since onShowFileChooser calls it unchecked.
     */
    public FileChooserChromeClient(FileChooserListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return listener.handleFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
