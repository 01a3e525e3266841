/*
 * Logs in by phone number and SMS code. The code button lazily creates an SmsCodeHelper and asks
 * it for a code of type 5 for the typed number, passing the button along. The submit button needs
 * the agreement box checked, resets the box, then validates the trimmed phone and code before
 * logging in with a UserSession of loginType 3. onDestroyView cancels the SMS countdown, and back
 * opens page 666.
 */
package com.daltabex.plugin.fgmt;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.SmsCodeHelper;
import com.daltabex.plugin.fragment.HeaderFragment;
import com.daltabex.plugin.helper.AgreementHelper;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.user.UserSession;

public class PhoneLoginFragment extends HeaderFragment implements View.OnClickListener {
    private EditText phoneInput;
    private TextView authCodeButton;
    private EditText authCodeInput;
    private CheckBox agreementCheckBox;
    private SmsCodeHelper smsCodeHelper;
    private LoginManager loginManager;

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_phone_login;
    }

    @Override
    public void initView() {
        setTitle("手机号登录");

        phoneInput = findViewById(R.id.et_dfp_bind_phone);
        authCodeButton = findViewById(R.id.tv_dr_get_prac);
        authCodeInput = findViewById(R.id.et_dr_authcode);

        agreementCheckBox = findViewById(R.id.cb_dr_choose_xieyi);
        TextView agreementTextView = findViewById(R.id.tv_dr_see_xieyi);
        Button loginBtn = findViewById(R.id.bt_dfp_submit);

        authCodeButton.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        AgreementHelper.setAgreementText(that, agreementTextView);
        AgreementHelper.presetAgreementChecked(agreementCheckBox);
    }

    @Override
    public void onBackPressed() {
        startActivity(666);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击获取验证码
            case R.id.tv_dr_get_prac:
                // The helper is created on the first tap and reused, so repeated taps go through
                // the same instance.
                if (null == smsCodeHelper) smsCodeHelper = new SmsCodeHelper();
                smsCodeHelper.requestCode(5, phoneInput.getText().toString(), authCodeButton);
                break;
            case R.id.bt_dfp_submit:
                // An unchecked box stops here without logging in. The reset runs before
                // validation, so a submit whose phone or code then fails the check still leaves
                // the box reset.
                if (!AgreementHelper.isAgreementChecked(agreementCheckBox)) return;
                AgreementHelper.resetAgreement(agreementCheckBox);
                submitLogin(); // 提交登录
                break;
        }
    }

    private void submitLogin() {
        String phone = phoneInput.getText().toString().trim();
        String codeStr = authCodeInput.getText().toString().trim();
        // 手机号及验证码填写校验
        if (LoginManager.validatePhoneAndCode(phone, codeStr)) {
            UserSession user = new UserSession();
            user.loginType = 3;
            user.isAutoLogin = true;
            user.mobile = phone;
            user.smsCode = codeStr;
            // One LoginManager, built around a UserDao, is kept for all later submissions from
            // this page.
            if (loginManager == null) loginManager = new LoginManager(new UserDao(that));
            loginManager.login(that, true, user);
        }
    }

    @Override
    public void onDestroyView() {
        // The helper exists only if the code button was tapped, hence the null check. Its
        // countdown is stopped before the views are torn down.
        if (null != smsCodeHelper) {
            smsCodeHelper.cancelCountDown();
            smsCodeHelper = null;
        }
        super.onDestroyView();
    }

}
