/*
 * Displays one message. launchDetail packs a String array into the "UnReadMsgInfo" extra and opens
 * page 681. initView reads that array as id, title and HTML body, marks the id read, sets the
 * title bar and loads the body into a WebView created in code. Back opens page 680, and
 * onDestroyView destroys the WebView.
 */
package com.daltabex.plugin.fgmt;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.daltabex.plugin.R;
import com.daltabex.plugin.fragment.BaseTitleFgmt;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.message.ReadMsgDao;
import com.daltabex.plugin.webview.views.SimplePluginWebview;
import com.garneria.common.utils.CommonUtils;

public class MessageDetailFragment extends BaseTitleFgmt {
    public static final String TAG = "v";
    private WebView webView;

    public static void launchDetail(Activity activity, String[] data) {
        FgmtFactory.startFragmentWithIntent(activity, 681, new Intent().putExtra("UnReadMsgInfo", data));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_msg_detail;
    }

    @Override
    public void initView() {
        // There is no null or length check, so the array must hold at least three elements in this
        // order.
        String[] detail = getIntent().getStringArrayExtra("UnReadMsgInfo"); // 0 id, 1 title, 2 detail
        // 标识成已读
        new ReadMsgDao(that).markRead(detail[0]);
        // 标题
        setupTitleBar(detail[1]);
        ViewGroup container = findViewById(R.id.fl_wv_amd_content);
        // The WebView host is built in code and made to fill the container, so the layout only
        // supplies the frame.
        final SimplePluginWebview wvg = new SimplePluginWebview(that);
        container.addView(wvg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = wvg.getWebView();
        // 内容详情
        webView.loadDataWithBaseURL(null, detail[2], "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        startActivity(680);
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed and the field cleared before the base view teardown.
        CommonUtils.webviewDestroy(webView);
        webView = null;
        super.onDestroyView();
    }

}
