/*
 * Shows a notice as a single picture in a centered window sized by screen orientation. initView
 * computes the size, loads the notice image with Picasso, and binds the jump click only when the
 * notice has a URL. setupPage then applies that size to the hosting window.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;
import com.garneria.common.utils.DisplayUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NoticeOnlyPicFragment extends NoticeFragment {

    private ProgressBar progressBar;

    private int contentWidth;
    private int contentHeight;

    @Override
    public void initView() {
        super.initView();
        // Sizes are multiples of 10 dp. If tenDp is 20 px, landscape gives 800 x 600 px and
        // portrait 600 x 700 px.
        int tenDp = DisplayUtil.dip2px(that, 10);
        if (ScreenHelper.info.isLandscape) {
            contentWidth = 40 * tenDp;
            contentHeight = 30 * tenDp;
        } else {
            contentWidth = 30 * tenDp;
            contentHeight = 35 * tenDp;
        }
        ImageView picIv = findViewById(R.id.iv_dnop_notice_pic);
        progressBar = findViewById(R.id.pb_dnop);
        Picasso.with(that).load(notice.getImage_url()).into(picIv, new Callback() {
            @Override
            public void onSuccess() {
                // Only a successful load hides the spinner; on error it stays visible over the
                // image view.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });
        //如果没有跳转链接，就不用绑定事件了
        if (!TextUtils.isEmpty(notice.getUrl())) {
            bindJumpClick(picIv);
        }
    }

    @Override
    protected void setupPage() {
        // Reads contentWidth and contentHeight, which stay 0 until initView has run.
        Window window = that.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = contentWidth;
        attrs.height = contentHeight;
        attrs.gravity = Gravity.CENTER;
        window.setAttributes(attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_notice_only_pic;
    }
}
