/*
 * Builds the account-safety screen and routes its buttons to other screens. initView reads
 * KWSdk.cachedUserInfo and the real-name config, then labels the phone and real-name buttons
 * through updateBindStatus, which styles the bracketed status part of each label. In simpleUi mode
 * the screen also shows the current account, the auto-login checkbox backed by the "autoLogin"
 * preference, a version label and a switch-account button. Outside that mode those views are
 * hidden and get no listeners. Each navigation click launches the next screen with 673 as the
 * origin and then finishes this activity.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.garneria.common.utils.DisplayUtil;
import com.garneria.common.utils.SPUtil;

public class AccountSafetyFgmt extends TitleBarFragment implements View.OnClickListener {

    /**
     * Assigned in initView and given a listener only in simpleUi mode; its click handler saves the
     * checked state under "autoLogin".
     */
    private CheckBox autoLoginCheck;

    /**
     * Packs uiType and whereFrom into an Intent and hands it to FgmtFactory with 673, the same
     * value this class passes as the origin when it opens other screens.
     */
    public static void launch(Activity activity, int uiType, int whereFrom) {
        Intent intent = new Intent();
        intent.putExtra("uiType", uiType);
        intent.putExtra("whereFrom", whereFrom);
        FgmtFactory.startFragmentWithIntent(activity, 673, intent);
    }

    /**
     * The labels show KWSdk.cachedUserInfo as it was when the view was built; nothing in this
     * class refreshes them afterwards.
     */
    @SuppressWarnings("all")
    @Override
    public void initView() {
        super.initView();
        FrameLayout currentLayout = findViewById(R.id.fl_acs_h5_current_account);
        if (KWSdk.getInstance().simpleUi) {
            TextView textView = findViewById(R.id.tv_acs_h5_current_account);
            String userName = KWSdk.cachedUserInfo.getUser_name();
            textView.setText("账户:" + userName);
            currentLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
        } else {
            // Outside simpleUi the current-account row is removed from the layout (GONE), not just
            // hidden.
            currentLayout.setVisibility(View.GONE);
        }

        Button changePasswordButton = findViewById(R.id.bt_acs_change_psw);
        Button bindPhoneButton = findViewById(R.id.bt_acs_bind_phone);
        Button realNameButton = findViewById(R.id.bt_acs_smrz);

        // Phone status is 1 when a mobile number is cached and 0 when it is empty or null.
        updateBindStatus(that, bindPhoneButton, TextUtils.isEmpty(KWSdk.cachedUserInfo.getMobile()) ? 0 : 1);
        boolean fcm = 1 == RealNameUtil.getFcmConfig().getIs_real();
        // When is_real is 1, status starts at 2 and sm_status overrides it; otherwise status is 3
        // if an id card is cached and 2 if not. Example: is_real 0 with an id card gives 3 (已认证);
        // is_real 1 with sm_status 2 gives 4 (认证中); is_real 1 with sm_status outside 1–3 stays 2
        // (未认证).
        int status = fcm || TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card()) ? 2 : 3;
        if (fcm) {
            int smStatus = KWSdk.cachedUserInfo.getSm_status();
            if (1 == smStatus) {
                status = 3;
            }
            if (2 == smStatus) {
                status = 4;
            }
            if (3 == smStatus) {
                status = 5;
            }
        }
        updateBindStatus(that, realNameButton, status);

        // These three buttons, and destroy-account below, get listeners in both modes.
        changePasswordButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
        realNameButton.setOnClickListener(this);

        Button switchAccountButton = findViewById(R.id.bt_acs_change_account);
        Button destroyAccountButton = findViewById(R.id.bt_acs_destroy_account);
        destroyAccountButton.setOnClickListener(this);
        autoLoginCheck = findViewById(R.id.cb_auc_al);
        TextView versionTextView = findViewById(R.id.tv_acs_sdk_version);
        if (KWSdk.getInstance().simpleUi) {
            boolean autoLogin = SPUtil.getBoolean("autoLogin", true);
            autoLoginCheck.setChecked(autoLogin);
            versionTextView.setText("V7.0.310");
            switchAccountButton.setOnClickListener(this);
            autoLoginCheck.setOnClickListener(this);
        }

        // INVISIBLE keeps these views' layout space, so the rest of the screen does not shift
        // outside simpleUi. They also have no click listeners in that mode.
        if (!KWSdk.getInstance().simpleUi) {
            switchAccountButton.setVisibility(View.INVISIBLE);
            autoLoginCheck.setVisibility(View.INVISIBLE);
            versionTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected String getTitleText() {
        // uiType is the inherited value; 33 selects 账户中心 and any other value selects 账户安全.
        return uiType == 33 ? "账户中心" : "账户安全";
    }

    @Override
    protected String getButtonText() {
        return "";
    }

    @Override
    protected void onPrimaryBack() {
    }

    @Override
    protected void onSpecialBack() {
        that.finish();
    }

    @Override
    protected void onSecondaryBack() {
        // In simpleUi this closes the screen; otherwise it opens the screen registered under 676.
        if (KWSdk.getInstance().simpleUi) {
            that.finish();
        } else {
            startActivity(676);
        }
    }

    @Override
    public void onClick(View view) {
        // Navigation cases launch their screen first and finish this one afterwards.
        // Switch-account finishes first and then calls logout. The checkbox case only stores its
        // state and keeps the screen open.
        switch (view.getId()) {
            case R.id.bt_acs_change_psw: {
                ChangePasswordFragment.launch(that, uiType, 673);
                that.finish();
                return;
            }
            case R.id.bt_acs_bind_phone: {
                BindPhoneFragment.start(that, uiType, 673);
                that.finish();
                return;
            }
            case R.id.bt_acs_smrz: {
                SmrzFragment.startRealNameVerify(that, uiType, 673, 2222);
                that.finish();
                return;
            }
            case R.id.bt_acs_change_account: {
                that.finish();
                KWSdk.getInstance().logout();
                return;
            }
            case R.id.bt_acs_destroy_account: {
                AccountDestroyFragment.launch(that, uiType, 673);
                that.finish();
                return;
            }
            case R.id.cb_auc_al: {
                SPUtil.put("autoLogin", autoLoginCheck.isChecked());
                return;
            }
        }
    }

    /**
     * Each label is a four-character name followed by a bracketed status; both spans cover index 4
     * up to titleLen, so only the bracket is drawn at 13dp and in the status colour. Example:
     * "绑定手机（未绑定）" has 9 characters, so 4..9 covers "（未绑定）" in red. The case 5 text is one
     * character longer, hence titleLen 10.
     */
    private void updateBindStatus(Activity activity, Button button, int status) {
        String bindTitle = "";
        int titleLen = 9;
        // Red stays for statuses 0, 2 and 5; 1 and 3 switch to green and 4 to orange.
        int foreground = Color.RED;
        switch (status) {
            case 0: {
                bindTitle = "绑定手机（未绑定）";
                break;
            }
            case 1: {
                bindTitle = "绑定手机（已绑定）";
                foreground = Color.parseColor("#01d101");
                break;
            }
            case 2: {
                bindTitle = "实名认证（未认证）";
                break;
            }
            case 3: {
                bindTitle = "实名认证（已认证）";
                foreground = Color.parseColor("#01d101");
                break;
            }
            case 4: {
                bindTitle = "实名认证（认证中）";
                foreground = Color.parseColor("#ff8c00");
                break;
            }
            case 5: {
                bindTitle = "实名认证（认证失败）";
                titleLen = 10;
                break;
            }
            default: {
                break;
            }
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bindTitle);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.dip2px(activity, 13));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(foreground);

        // Both spans use the same range, so the name part keeps the button's own size and colour.
        spannableStringBuilder.setSpan(sizeSpan, 4, titleLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(colorSpan, 4, titleLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        button.setText(spannableStringBuilder);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_account_safety;
    }
}
