/*
 * Resets a forgotten password by phone. The user requests an SMS code through a lazily created
 * SmsCodeHelper, then submit checks phone and code, then the new password, with LoginManager's
 * static validators before calling ApiRequests.resetPassword. All clicks pass through
 * AvoidMultipleClickUtil first. The helper's countdown is cancelled and the helper dropped when
 * the view is destroyed.
 */
package com.daltabex.plugin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog2.CustomerServiceOpener;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.SmsCodeHelper;
import com.daltabex.plugin.helper.ApiRequests;
import com.garneria.common.utils.AvoidMultipleClickUtil;

/**
 * 找回密码
 */
public class ForgetPasswordFragment extends HeaderFragment implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private TextView getCodeView;
    private EditText newPasswordEdit;
    /**
     * Created on the first code request and reused afterwards, so repeated taps drive the same
     * countdown; null again after onDestroyView.
     */
    private SmsCodeHelper getCodeHelper;

    public ForgetPasswordFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_forget_psw;
    }

    @Override
    public void initView() {
        setTitle("找回密码");
        phoneEdit = findViewById(R.id.et_dr_phone);
        getCodeView = findViewById(R.id.tv_dr_get_prac);
        authCodeEdit = findViewById(R.id.et_dr_authcode);
        newPasswordEdit = findViewById(R.id.et_dfp_new_psw);
        Button submitButton = findViewById(R.id.bt_dfp_submit);
        TextView contactView = findViewById(R.id.tv_contact_serve);
        getCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        contactView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back opens page 666 instead of finishing the host.
        startActivity(666);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before dispatch, on every button including contact
        // service.
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_contact_serve://联系客服
                CustomerServiceOpener.openCustomerService(that, false);
                break;
            case R.id.bt_dfp_submit://提交
                submitReset();
                break;
            case R.id.tv_dr_get_prac:
                if (getCodeHelper == null) {
                    getCodeHelper = new SmsCodeHelper();
                }
                // Passes the phone text untrimmed, unlike submitReset, which trims it; the 1 is
                // passed through unchanged.
                getCodeHelper.requestCode(1, phoneEdit.getText().toString(), getCodeView);
                break;
        }
    }

    /**
     * 提交
     */
    private void submitReset() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        String authCode = authCodeEdit.getText().toString().trim();

        // A false result stops the submit; the new password is read and checked only after phone
        // and code pass.
        if (!LoginManager.validatePhoneAndCode(phoneNumber, authCode)) {
            return;
        }

        String newPassword = newPasswordEdit.getText().toString().trim();
        if (!LoginManager.validatePassword(newPassword)) {
            return;
        }
        ApiRequests.resetPassword(that, phoneNumber, authCode, newPassword);
    }

    @Override
    public void onDestroyView() {
        // Cancels the countdown before the view is torn down and clears the field, so a later view
        // builds a fresh helper.
        if (getCodeHelper != null) {
            getCodeHelper.cancelCountDown();
            getCodeHelper = null;
        }
        super.onDestroyView();
    }
}//end
