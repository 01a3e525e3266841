/*
 * Base for pages with the header title bar. setBackAndTitle shows or hides the back icon, and
 * wires it to onBackPressed only when shown. It sets the title only when the text is non-empty. It
 * shows the text title or the logo image depending on the SDK's simpleUi flag. setTitle always
 * wires the back icon, leaves visibility as it is, and sets the title even when it is empty.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;

public abstract class HeaderFragment extends BaseFragment {

    protected void setBackAndTitle(boolean showBack, String title) {
        View backView = findViewById(R.id.iv_htwb_back);
        // When the icon is hidden no listener is set, so an earlier listener stays attached.
        if (showBack) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }
        TextView titleView = findViewById(R.id.tv_htwb_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        //简单界面显示文字标题，否则显示标题图片
        titleView.setVisibility(KWSdk.getInstance().simpleUi ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_htwb_logo).setVisibility(KWSdk.getInstance().simpleUi ? View.GONE : View.VISIBLE);
    }

    protected void setTitle(String title) { //设置标题文字和返回键
        findViewById(R.id.iv_htwb_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleView = findViewById(R.id.tv_htwb_title);
        titleView.setText(title);
    }

}
