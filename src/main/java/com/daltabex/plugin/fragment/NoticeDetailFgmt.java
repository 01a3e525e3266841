/*
 * Shows one notice in a centred window, with the title, HTML content in a SimplePluginWebview and
 * a details link when the notice has a URL. initView computes the window size from the
 * orientation, and setupPage applies the contentWidth and contentHeight fields that initView sets
 * to the activity window.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.webview.views.SimplePluginWebview;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.DisplayUtil;

@SuppressWarnings("deprecation")
public class NoticeDetailFgmt extends NoticeFragment {

    /**
     * Values are in pixels: 42×30 tenDp units in landscape and 32×30 in portrait.
     */
    private int contentWidth;
    private int contentHeight;
    private WebView webView;

    @Override
    public void initView() {
        super.initView();

        // Example: if 10dp converts to 30px, landscape gives 1260×900 and portrait 960×900.
        int tenDp = DisplayUtil.dip2px(that, 10);
        if (ScreenHelper.info.isLandscape) {
            contentWidth = tenDp * 42;
            contentHeight = tenDp * 30;
        } else {
            contentWidth = tenDp * 32;
            contentHeight = tenDp * 30;
        }

        View backImageView = findViewById(R.id.iv_htwb_back);
        // The back arrow is hidden, so this layout offers no back button.
        backImageView.setVisibility(View.GONE);

        TextView titleTextView = findViewById(R.id.tv_htwd_title);
        titleTextView.setText(notice.getTitle());

        FrameLayout htmlFrameLayout = findViewById(R.id.fl_wv_dn_content);
        SimplePluginWebview simplePluginWebview = new SimplePluginWebview(that);
        htmlFrameLayout.addView(simplePluginWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = simplePluginWebview.getWebView();
        TextView detailTextView = findViewById(R.id.tv_dn_details);

        // The notice content is loaded as an inline HTML string with a null base URL.
        webView.loadDataWithBaseURL(null, notice.getContent(), "text/html", "UTF-8", null);

        // An empty or null notice URL hides the details link; otherwise bindJumpClick wires it.
        if (TextUtils.isEmpty(notice.getUrl())) {
            detailTextView.setVisibility(View.GONE);
        } else {
            bindJumpClick(detailTextView);
        }
    }

    @Override
    protected void setupPage() {
        Window window = that.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = contentWidth;
        layoutParams.height = contentHeight;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_notice;
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView and drops the reference before the parent teardown runs.
        CommonUtils.webviewDestroy(webView);
        webView = null;
        super.onDestroyView();
    }
}
