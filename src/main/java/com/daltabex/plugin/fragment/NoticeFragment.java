/*
 * Base for notice pages. initView reads the notice JSON and the fromInit flag from the intent,
 * parses the notice and sets forced when is_force is 1. A forced notice shows only the text close;
 * any other shows only the icon. Both close controls call onBackPressed. bindJumpClick lets
 * subclasses open the notice URL in an in-app web page or an external browser. Leaving a forced
 * notice requests exit. Otherwise the page either continues the init update flow or finishes and
 * reports login success.
 */
package com.daltabex.plugin.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.dialog2.UpdateHandler;
import com.garneria.common.utils.CommonUtils;

public abstract class NoticeFragment extends BaseFragment {

    protected SdkInitInfo.NoticeBean notice;
    private boolean fromInit; //是否从初始化流程进入
    protected boolean forced; //是否为强制公告

    public void initView() {
        ImageView closeIconView = findViewById(R.id.iv_dnop_close);
        TextView closeTextView = findViewById(R.id.tv_notice_close);

        // notice and forced are only set here, so initView must run before a jump click or a back
        // press reads them.
        String noticeInfo = getIntent().getStringExtra("noticeInfo");
        fromInit = getIntent().getBooleanExtra("fromInit", false);
        notice = SdkConfigStore.parseObject(noticeInfo, SdkInitInfo.NoticeBean.class);
        forced = 1 == notice.getIs_force(); //1:强制
        if (forced) {
            closeIconView.setVisibility(View.GONE);
            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            closeTextView.setVisibility(View.GONE);
            closeIconView.setOnClickListener(new View.OnClickListener() { //关闭
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void bindJumpClick(View jumpView) { //绑定跳转逻辑
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpType 2 opens the URL in-app. Any other value goes to the browser.
                if (2 == notice.getJumpType()) { //内部跳转
                    WebFragmentLauncher.launch(that, notice.getUrl(), notice.getTitle());
                } else { //外部跳转
                    CommonUtils.jumpBrowsable(that, notice.getUrl());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (forced) {
            KWSdk.getInstance().setExitRequested();
            that.finish();
        } else {
            // Coming from init, the update handler takes over and this page is not finished here.
            if (fromInit) {
                UpdateHandler.handleUpdate(that);
            } else {
                that.finish();
                KWSdk.getInstance().notifyLoginSuccess();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KWSdk.getInstance().exitGame();
    }

}
