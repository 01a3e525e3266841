/*
 * Shows the upgrade prompt from the "updateInfo" string-array extra: index 0 is the force flag, 1
 * the HTML message, 2 the game name and 3 the download URL. Cancel either requests exit or
 * continues with splashInitDone. Upgrade goes straight to the download screen, or first through
 * DialogHelper's Wi-Fi dialog when isPhoneConnected reports true. Back is ignored, and onDestroy
 * calls exitGame.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.webview.views.SimplePluginWebview;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.NetworkUtil;

@SuppressWarnings("deprecation")
public class UpdateNoticeFgmt extends BaseFragment {

    private boolean isForceUpdate;
    /**
     * Expected to hold at least four entries; launchUpdate reads indexes 2 and 3.
     */
    private String[] updateInfo;
    private WebView webView;

    /**
     * 升级提示对话框
     */
    @SuppressWarnings("all")
    @Override
    public void initView() {
        Intent intent = getIntent();
        updateInfo = intent.getStringArrayExtra("updateInfo");
        // Only the exact string "1" forces the update; any other value gives the optional prompt.
        isForceUpdate = "1".equals(updateInfo[0]);
        String cancelBtnText = isForceUpdate ? "退	出" : "下次再说";
        TextView textView = findViewById(R.id.tv_dt_title);
        textView.setText("升级提示");
        ViewGroup contentContainer = findViewById(R.id.fl_wv_dt_content);
        SimplePluginWebview simplePluginWebview = new SimplePluginWebview(that);
        contentContainer.addView(simplePluginWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = simplePluginWebview.getWebView();
        // Four non-breaking spaces indent the first line of the message.
        webView.loadDataWithBaseURL(null, "&nbsp;&nbsp;&nbsp;&nbsp;" + updateInfo[1], "text/html", "UTF-8", "");
        Button cancelButton = findViewById(R.id.bt_dt_cancel);
        cancelButton.setText(cancelBtnText);
        Button sureButton = findViewById(R.id.bt_dt_sure);
        sureButton.setText("立即升级");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update flags the exit before finishing. The optional path finishes
                // first and then calls splashInitDone.
                if (isForceUpdate) {
                    //强制更新时执行退出操作
                    KWSdk.getInstance().setExitRequested();
                    that.finish();
                } else {
                    //关闭对话框后继续
                    that.finish();
                    KWSdk.getInstance().splashInitDone();
                }
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移动网络下先提示用户，否则直接进入下载
                if (NetworkUtil.isPhoneConnected(that)) {
                    // The full updateInfo array goes to the dialog, so it can carry the same
                    // download data onward.
                    DialogHelper.showWifiUpdateDialog(that, updateInfo);
                } else {
                    launchUpdate(that, updateInfo);
                }
            }
        });
    }

    /**
     * 携带游戏名和更新地址打开下载页面
     */
    public static void launchUpdate(Activity activity, String[] updateInfo) {
        Intent intent = new Intent();
        intent.putExtra("gameName", updateInfo[2]);
        intent.putExtra("updateUrl", updateInfo[3]);
        FgmtFactory.startFragmentAndFinish(activity, 671, intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_notice_update;
    }

    @Override
    public void onDestroyView() {
        CommonUtils.webviewDestroy(webView);
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onDestroy() {
        // Calls exitGame on every destroy, whichever button closed the screen.
        super.onDestroy();
        KWSdk.getInstance().exitGame();
    }
}
