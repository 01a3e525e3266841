/*
 * Shows a full-screen page laid out by ScreenHelper.applyCommonLayout, with its content coming
 * from the kw9665_lay_smrz_child_warn layout. It holds no state, and both the back icon and system
 * back finish the host.
 */
package com.daltabex.plugin.fragment;

import android.view.View;
import android.widget.ImageView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;

public class SmrzChildWarnFragment extends BaseFragment {
    @Override
    protected void setupPage() {
        ScreenHelper.applyCommonLayout(that);
    }

    public void initView() {
        ImageView backView = findViewById(R.id.iv_csw_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon goes through onBackPressed so both exits share one path.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        that.finish();
    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_smrz_child_warn;
    }


}
