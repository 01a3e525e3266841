/*
 * Shows a small dialog with two choices and finishes the host after each one. The cancel button,
 * labeled switch account, opens the login page. The confirm button, labeled go to verification,
 * shares the back path, which opens SmrzPopupFragment with 1111.
 */
package com.daltabex.plugin.fragment;

import android.view.View;
import android.widget.Button;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.ScreenHelper;

public class SmrzCloseWarnFragment extends BaseFragment {
    @Override
    protected void setupPage() {
        ScreenHelper.applySmallCommonLayout(that);
    }

    public void initView() {
        Button negBtn = findViewById(R.id.bt_dt_cancel);
        negBtn.setText("切换账号");
        negBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KWSdk.getInstance().showLoginFgmt(that);
                that.finish();
            }
        });

        Button posBtn = findViewById(R.id.bt_dt_sure);
        posBtn.setText("去实名");
        posBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back cannot dismiss the page without a choice; it always leads back to verification.
        SmrzPopupFragment.startSmrz(that, 1111);
        that.finish();
    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_smrz_close_warn;
    }
}
