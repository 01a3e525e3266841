/*
 * Base for pages with a background title bar. setupBgTitle wires the back icon to onBackPressed
 * and the close label to finish the host. The window hook forces portrait in place of the default
 * layout. The page hook does nothing, so the layout file's own sizing stays.
 */
package com.daltabex.plugin.fragment;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;

public abstract class BgTitleFragment extends BaseFragment {

    protected void setupBgTitle(String title) {
        ImageView backView = findViewById(R.id.iv_htwbbg_back);
        TextView titleView = findViewById(R.id.tv_htwbbg_title);
        TextView closeView = findViewById(R.id.tv_htwbbg_bgame);
        // A null or empty title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.finish(); //返回游戏
            }
        });
    }

    @Override
    protected void setupPage() {
        //保持原有布局
    }

    @Override
    protected void setupWindow() { //强制竖屏
        try {
            // The call is skipped when the host is already portrait. Any exception is only logged,
            // so view setup goes on.
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != that.getRequestedOrientation()) {
                that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            Log.w("setRequestedOrientation", "setRequestedOrientation：" + e);
        }
    }

}
