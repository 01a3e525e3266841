/*
 * Hosts a web page for fragment type 675 and feeds image uploads from the page back to it. launch
 * stores the url, title and return type as extras. initView reads them, places a PluginWebview in
 * the container, attaches a FileChooserChromeClient that drives the progress bar, and loads the
 * url. When the page asks for a file, handleFileChooser keeps its callback and openImageChooser
 * starts a picker with request code 0. onActivityResult turns the picked image into a scaled copy
 * in MediaStore and hands its URI to the pending callback; each failure path calls resetCallbacks
 * instead.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.daltabex.plugin.R;
import com.daltabex.plugin.webview.upload.FileChooserChromeClient;
import com.daltabex.plugin.webview.upload.ImageUtil;
import com.daltabex.plugin.webview.upload.PermissionUtil;
import com.daltabex.plugin.webview.views.PluginWebview;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;

import java.io.File;

public class WebFragmentLauncher extends BgTitleFragment implements FileChooserChromeClient.FileChooserListener {

    private WebView webView;
    private ProgressBar progressBar;

    protected ValueCallback<Uri> singleUriCallback;
    protected ValueCallback<Uri[]> multiUriCallback;
    protected Intent pickImageIntent;
    /**
     * Fragment type to open when leaving the page; -1 means only finish.
     */
    private int fromType;

    public static void launch(Activity activity, String url, String title, int fromType) {
        Intent intent = new Intent();
        intent.putExtra("keyOfUrl", url);
        intent.putExtra("keyOfTitle", title);
        intent.putExtra("keyOfFrom", fromType);
        FgmtFactory.startFragmentWithIntent(activity, 675, intent);
    }

    public static void launch(Activity activity, String url, String title) {
        launch(activity,url,title,-1);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("keyOfTitle");
        String urlToLoad = intent.getStringExtra("keyOfUrl");
        fromType = intent.getIntExtra("keyOfFrom",-1);
        setupBgTitle(title);
        FrameLayout container = findViewById(R.id.fl_simple_wv_container);
        PluginWebview pluginWebview = new PluginWebview(that,null);
        container.addView(pluginWebview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView = pluginWebview.getWebView();
        progressBar = findViewById(R.id.pb_dsr_rule);
        FileChooserChromeClient chromeClient = new FileChooserChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(urlToLoad);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first. Only at the start of that history does it open
        // fromType, if set, and finish. Example: fromType 676 starts ProxyAct with fgmtType 676
        // before finishing.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (-1 != fromType) {
                FgmtFactory.startFragment(that, fromType);
            }
            that.finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroyed before super, while the view still exists. The field is then cleared so
        // nothing later uses the destroyed WebView.
        CommonUtils.webviewDestroy(webView);
        webView = null;
        super.onDestroyView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_web_port_full_screen;
    }

    @Override
    public boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the chooser is handled here, so the stored callback
        // must later receive a value, null included.
        this.multiUriCallback = filePathCallback;
        openImageChooser();
        return true;
    }

    /**
     * 文件选择执行的方法
     */
    public void openImageChooser() {
        boolean hasStoragePermission = PermissionUtil.hasStoragePermission(that);
        // Without storage permission, the pending request is answered with null at once, before
        // permission is requested with code 101.
        if (!hasStoragePermission) {
            ToastUtil.showLongToast("请开启本应用的sd卡存储权限！");
            resetCallbacks();
            PermissionUtil.requestStoragePermission(that, 101);
            return;
        }
        try {
            // Request code 0 is the one onActivityResult checks. If starting the picker throws,
            // the callbacks are answered with null so the page is not left waiting.
            pickImageIntent = ImageUtil.createPickImageIntent();
            that.startActivityForResult(pickImageIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("请去\"设置\"中开启本应用的sd卡存储权限");
            resetCallbacks();
        }
    }

    private void resetCallbacks() {
        // Answers each pending callback with null, meaning no file, and clears it so it is not
        // answered twice.
        if (singleUriCallback != null) {
            singleUriCallback.onReceiveValue(null);
            singleUriCallback = null;
        }
        if (multiUriCallback != null) {
            multiUriCallback.onReceiveValue(null);
            multiUriCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick is answered with null before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            resetCallbacks();
            return;
        }
        //只处理了单文件的，如果需要多文件，请自行处理
        if (requestCode == 0) {
            try {
                String imagePath = ImageUtil.retrieveImagePath(that, pickImageIntent, data);
                if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                    Bitmap scaledBitmap = ImageUtil.loadScaledBitmap(imagePath);
                    // The picked image is scaled, then saved as a new MediaStore image whose URI
                    // is passed on. If insertImage returns null, Uri.parse throws and the catch
                    // answers null instead.
                    String newImagePath = MediaStore.Images.Media.insertImage(that.getContentResolver(), scaledBitmap, null, null);
                    Uri newImgUri = Uri.parse(newImagePath);
                    if (singleUriCallback != null) {
                        singleUriCallback.onReceiveValue(newImgUri);
                    }
                    if (multiUriCallback != null) {
                        multiUriCallback.onReceiveValue(new Uri[]{newImgUri});
                    }
                } else {
                    resetCallbacks();
                }
            } catch (Exception e) {
                e.printStackTrace();
                resetCallbacks();
            }
        }
    }
}
