/*
 * Base for fragments that center their page with ScreenHelper.applyCenterLayout and share a title
 * bar, which subclasses wire up by calling setupTitleBar.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;

/**
 * 扩展Fragment新增公共标题方法
 */
public abstract class BaseTitleFgmt extends BaseFragment {
    @Override
    protected void setupPage() {
        ScreenHelper.applyCenterLayout(that);
    }

    /**
     * A null or empty title leaves the layout's own title text. The back arrow goes through
     * onBackPressed, so a subclass override of it decides what back does here.
     */
    protected void setupTitleBar(String title) {
        ImageView backButton = findViewById(R.id.iv_htwbbg_back);
        TextView titleTextView = findViewById(R.id.tv_htwbbg_title);
        TextView backToGameView = findViewById(R.id.tv_htwbbg_bgame);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backToGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping 返回游戏 finishes the activity directly, without calling
                // onBackPressed.
                that.finish();
            }
        });
    }
}
