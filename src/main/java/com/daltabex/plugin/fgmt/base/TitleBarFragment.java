/*
 * Abstract base fragment that wires up a shared title bar and reapplies a square screen layout on
 * every resume.
 */
package com.daltabex.plugin.fgmt.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;
import com.garneria.bgsdk.plugin.KWSdkFragment;

public abstract class TitleBarFragment extends KWSdkFragment {

    /**
     * Call this after the view exists, since it looks views up by id. A null or empty title keeps
     * the layout's text, and showBackIcon can only make the back icon visible, never hide it.
     */
    protected void setupTitleBar(String title, boolean showBackIcon) {
        ImageView imgBack = findViewById(R.id.iv_kwh5_main_back);
        TextView tvTitle = findViewById(R.id.tv_kwh5_main_title);
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }

        // 返回与关闭按钮的点击事件
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.iv_kwh5_main_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.finish();
            }
        });

        if (showBackIcon) {
            imgBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume; subclasses can override applyResumeLayout to change or skip
        // it.
        applyResumeLayout();
        super.onResume();
    }

    public void applyResumeLayout() {
        ScreenHelper.applySquareLayout(that);
    }

}
