/*
 * Shows the account cancellation screen inside a title-bar page and routes its back actions.
 * launch packs the uiType and whereFrom extras into an intent and opens fragment type 700 through
 * FgmtFactory. The underlined text view opens customer service. The special and secondary back
 * handlers each open AccountSafetyFgmt with different arguments and then finish the current
 * activity, while primary back does nothing.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog2.CustomerServiceOpener;

public class AccountDestroyFragment extends TitleBarFragment {

    public static void launch(Activity activity,int uiType,int whereFrom){
        Intent intent = new Intent();
        intent.putExtra("uiType",uiType);
        intent.putExtra("whereFrom",whereFrom);
        FgmtFactory.startFragmentWithIntent(activity, 700, intent);
    }

    @Override
    public void initView() {
        super.initView();
        TextView ladView = findViewById(R.id.tv_lad_serve);
        // setFlags replaces the whole flag set, which also drops anti-aliasing, so the next line
        // turns it back on.
        ladView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ladView.getPaint().setAntiAlias(true);
        ladView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceOpener.openCustomerService(that, true);
            }
        });
    }

    @Override
    protected void onSpecialBack() {
        AccountSafetyFgmt.launch(that, 33, -1);
        that.finish();
    }

    @Override
    protected void onSecondaryBack() {
        AccountSafetyFgmt.launch(that, 22, 676);
        that.finish();
    }

    @Override
    protected void onPrimaryBack() {

    }

    @Override
    protected String getTitleText() {
        return "账号注销";
    }

    @Override
    protected String getButtonText() {
        return "";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_account_destroy;
    }
}
