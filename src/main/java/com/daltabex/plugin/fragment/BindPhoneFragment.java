/*
 * Screen that binds a phone number to the cached user, or replaces it when the user already has a
 * mobile. start packs uiType and whereFrom into an intent and opens page 678. TitleBarFragment
 * reads both extras in initView and routes back presses to the three hooks here. initView picks
 * labels and visible rows from uiType and the rebind state. It then wires the code button to
 * SmsCodeHelper and the submit button to ApiRequests.bindMobile, which runs only after
 * LoginManager accepts the input. The countdown is cancelled when the view goes, and exitGame is
 * called on destroy.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.SmsCodeHelper;
import com.garneria.common.utils.SPUtil;

public class BindPhoneFragment extends TitleBarFragment {

    private EditText phoneInput, codeInput;
    private TextView sendCodeView;
    private SmsCodeHelper smsRequester;
    /**
     * Read by getTitleText and the click handlers. It must be set before super.initView, which
     * calls getTitleText.
     */
    private boolean isRebind;

    public static void start(Activity activity, int uiType, int from) {
        Intent intent = new Intent();
        intent.putExtra("uiType", uiType);
        intent.putExtra("whereFrom", from);
        FgmtFactory.startFragmentWithIntent(activity, 678, intent);
    }

    @Override
    protected String getTitleText() {
        return isRebind ? "更换绑定手机" : "绑定手机";
    }

    @Override
    protected String getButtonText() {
        // Under emulator restriction the label says exit, and onPrimaryBack shows the exit dialog
        // instead of finishing.
        return KWSdk.getInstance().isEmulatorRestricted() ? "退出游戏" :"下次再说";
    }

    @Override
    protected void onPrimaryBack() {
        if (KWSdk.getInstance().isEmulatorRestricted()) {
            DialogHelper.showBindExitDialog(that);
        } else {
            that.finish();
            KWSdk.getInstance().showLoginAd();
        }
    }

    @Override
    protected void onSecondaryBack() {
        // Only origins 673 and 676 act here. Any other whereFrom, including the default -1, makes
        // this back press do nothing.
        if (whereFrom == 673) { //返回安全页面
            AccountSafetyFgmt.launch(that, 22, 676);
            that.finish();
        } else if (whereFrom == 676) { //返回主页面
            startActivity(676);
        }
    }

    @Override
    protected void onSpecialBack() {
        AccountSafetyFgmt.launch(that, 33, -1);
        that.finish();
    }

    @Override
    public void initView() {
        // Set before super.initView so the title already reflects rebinding.
        isRebind = !TextUtils.isEmpty(KWSdk.cachedUserInfo.getMobile());
        super.initView();

        TextView hintView = findViewById(R.id.tv_bp_hint_warn);
        TextView accountView = findViewById(R.id.tv_dbp_account);
        LinearLayout oldPhoneContainer = findViewById(R.id.ll_dbp_old_phone);
        phoneInput = findViewById(R.id.et_dr_phone); //手机号输入框
        sendCodeView = findViewById(R.id.tv_dr_get_prac); //获取验证码
        codeInput = findViewById(R.id.et_dr_authcode); //验证码输入框
        Button submitButton = findViewById(R.id.bt_dbp_submit);

        // Mode 11 hides the account and old-phone rows. It shows the gift label only when the
        // stored phoneFloatGift value is 1.
        if (11 == uiType) {
            boolean bindGift = 1 == SPUtil.getInt("phoneFloatGift", 0);
            submitButton.setText(bindGift ? "绑定领取礼包" : "立即绑定");
            hintView.setText("绑定手机号可以更好的保障您的账号安全，手机号可作为账号登录游戏。");
            accountView.setVisibility(View.GONE); //隐藏
            oldPhoneContainer.setVisibility(View.GONE);
        } else {
            submitButton.setText("提   交");
            accountView.setText("账号:" + KWSdk.cachedUserInfo.getUser_name());
            if (isRebind) {
                hintView.setVisibility(View.GONE);
                TextView oldPhoneView = findViewById(R.id.tv_dbp_old_phone);
                oldPhoneView.setText("已绑定:" + KWSdk.cachedUserInfo.getMobile());
                phoneInput.setHint("请输入新的手机号");
                sendCodeView.setVisibility(View.GONE); //隐藏
                // When rebinding, the code goes to the old number. The listener below therefore
                // attaches to the old-phone row's button and not to the hidden one.
                sendCodeView = findViewById(R.id.tv_dbp_get_oldauthcode);
            } else {
                oldPhoneContainer.setVisibility(View.GONE);
            }
        }

        sendCodeView.setOnClickListener(new View.OnClickListener() { //发送验证码
            @Override
            public void onClick(View v) {
                // Created on the first tap and reused after that. Type 3 asks for a code to the
                // old mobile; type 2 asks for one to the typed phone.
                if (smsRequester == null) {
                    smsRequester = new SmsCodeHelper();
                }
                smsRequester.requestCode(isRebind ? 3 : 2, isRebind ? KWSdk.cachedUserInfo.getMobile() : phoneInput.getText().toString(), sendCodeView);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() { //绑定
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString(), code = codeInput.getText().toString();
                if (LoginManager.validatePhoneAndCode(phone, code)) {
                    if (isRebind) {
                        // A rebind passes the old mobile, then the new phone, with type 2. A first
                        // bind passes the phone and null with type 1. The last flag is true only
                        // in mode 11.
                        ApiRequests.bindMobile(that, KWSdk.cachedUserInfo.getMobile(), phone, code, 2, 11 == uiType); //换绑手机
                    } else {
                        ApiRequests.bindMobile(that, phone, null, code, 1, 11 == uiType); //绑定手机
                    }
                }
            }
        });
    }

    public int getLayoutResId() {
        return R.layout.k9h5_lay_bind_phone;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown tied to sendCodeView and drops the helper, so a new view gets a
        // fresh one.
        if (smsRequester != null) {
            smsRequester.cancelCountDown(); //关闭计时器
            smsRequester = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KWSdk.getInstance().exitGame();
    }

}
