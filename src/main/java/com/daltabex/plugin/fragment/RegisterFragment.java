/*
 * Registration screen with two modes chosen by a radio group. Username mode pre-fills a random
 * name and a six-digit password; phone mode takes a number and an SMS code. Both getting a code
 * and submitting first check a daily limit, read once through a lazily created UserDao. Submitting
 * builds a new-account UserSession and passes it to a lazily created LoginManager. Its listener
 * counts calls and shows a captcha dialog on every third one. onDestroyView drops the login
 * helper, code helper and dialog.
 */
package com.daltabex.plugin.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog2.CaptchaDialog;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.SmsCodeHelper;
import com.daltabex.plugin.helper.AgreementHelper;
import com.daltabex.plugin.listener.CompleteListener;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.user.UserSession;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;

import java.security.SecureRandom;

/**
 * 注册
 */

public class RegisterFragment extends HeaderFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "af";

    /**
     * One shared SecureRandom produces both the random username and the password.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private EditText et_phone;
    private EditText et_authcode;
    private TextView tv_get_code;
    private LinearLayout ll_phone_regist;
    private LinearLayout ll_account_regist;
    private EditText et_username;
    private EditText et_psw;
    private CheckBox cb_xieyi;
    private CaptchaDialog captchaDialog;

    public int getLayoutResId() {
        return R.layout.kw9665_lay_regist;
    }

    /**
     * Created on the first code request or submit and shared with the LoginManager. tooManyToday
     * is read only at that creation.
     */
    private UserDao limitChecker;
    private LoginManager registerHelper;
    private boolean tooManyToday;

    public void initView() {
        setBackAndTitle(true, "注册账号");

        RadioGroup rg_dr = findViewById(R.id.rg_dr);
        ll_phone_regist = findViewById(R.id.ll_phone_regist);
        et_phone = findViewById(R.id.et_dr_phone);
        et_authcode = findViewById(R.id.et_dr_authcode);
        tv_get_code = findViewById(R.id.tv_dr_get_prac);
        ll_account_regist = findViewById(R.id.ll_account_regist);
        et_username = findViewById(R.id.et_dr_username);
        et_psw = findViewById(R.id.et_dr_psw);
        cb_xieyi = findViewById(R.id.cb_dr_choose_xieyi);
        TextView tv_see_xieyi = findViewById(R.id.tv_dr_see_xieyi);

        Button bt_reg = findViewById(R.id.bt_dr_enter_game);
        TextView tv_back = findViewById(R.id.tv_dr_back_login);

        // The listener is registered before the first radio button is checked below. That check
        // therefore runs onCheckedChanged, which sets accountType and the username mode pre-fill;
        // reversing the order skips this.
        rg_dr.setOnCheckedChangeListener(this);
        tv_get_code.setOnClickListener(this);
        bt_reg.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        AgreementHelper.setAgreementText(that, tv_see_xieyi);
        AgreementHelper.presetAgreementChecked(cb_xieyi);


        // The layout's first child of the group must be a RadioButton for this cast.
        View child = rg_dr.getChildAt(0);
        RadioButton radioButton = (RadioButton) child;
        radioButton.setChecked(true);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View radioButton = group.findViewById(checkedId);
        // The mode is chosen by position, not id: index 0 is username mode, and any other index is
        // phone mode.
        int index = group.indexOfChild(radioButton);
        if (index == 0) {
            accountType = 111;
            ll_phone_regist.setVisibility(View.GONE);
            ll_account_regist.setVisibility(View.VISIBLE);

            //赋值一个用户名和密码
            String username = randomAccount();
            et_username.setText(username);
            //密码6位随机数
            et_psw.setText(String.valueOf(100000 + RANDOM.nextInt(900000)));
            // Places the cursor after the generated name.
            et_username.setSelection(username.length());
        } else {
            accountType = 11;
            ll_account_regist.setVisibility(View.GONE);
            ll_phone_regist.setVisibility(View.VISIBLE);

            et_phone.requestFocus();
        }
    }

    /*
     * 注册方式：111 用户名注册，11 手机注册
     */
    private int accountType;

    @Override
    public void onClick(View v) {

        // Rapid repeated clicks are dropped before any branch runs.
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.tv_dr_get_prac:

                // The daily limit is checked before an SMS code is requested, not only on submit.
                initLimitChecker();
                if (tooManyToday) {
                    ToastUtil.showToast("今天注册账号过多，请明天再来~");
                    return;
                }

                // Created once and reused across taps until onDestroyView cancels its countdown
                // and clears it.
                if (codeHelper == null) {
                    codeHelper = new SmsCodeHelper();
                }
                codeHelper.requestCode(4, et_phone.getText().toString(), tv_get_code);

                break;

            case R.id.bt_dr_enter_game:

                // Registration stops here while the agreement box is unchecked; after the check
                // the box is reset through AgreementHelper.
                if (!AgreementHelper.isAgreementChecked(cb_xieyi)) {
                    return;
                }
                AgreementHelper.resetAgreement(cb_xieyi);

                submitRegister();
                break;
            case R.id.tv_dr_back_login:
                onBackPressed();
                break;
        }
    }



    /**
     * Set as registerHelper's listener. failCount starts at 1 and is raised after the test, so the
     * captcha shows on the 3rd, 6th, 9th call: calls 1 and 2 see counts 1 and 2 and skip, and call
     * 3 sees 3 and shows it.
     */
    private CompleteListener failureListener = new CompleteListener() {
        @Override
        public void onComplete() {
            CLU.i(TAG, "失败" + failCount + "次");
            if (failCount % 3 == 0) {
                //每失败3次，弹框验证
                CommonUtils.forceHideSoftInput(that);
                // The dialog is built once and reused; onDestroyView clears it.
                if (captchaDialog == null) {
                    captchaDialog = new CaptchaDialog(that);
                }
                captchaDialog.show();
            }
            failCount++;
        }
    };

    private int failCount = 1;


    private void initRegisterHelper() {

        // This must run first so the LoginManager below receives a non-null limitChecker.
        initLimitChecker();

        if (registerHelper == null) {
            registerHelper = new LoginManager(limitChecker);
            registerHelper.setListener(failureListener);
        }
    }

    private void initLimitChecker() {
        if (limitChecker == null) {

            limitChecker = new UserDao(that);
            // Read only here, so later changes to the daily count are not seen. limitChecker
            // survives onDestroyView, so recreating the view does not refresh it either.
            tooManyToday = limitChecker.isDailyLimitReached();
        }
    }

    private SmsCodeHelper codeHelper;

    private void submitRegister() {

        initRegisterHelper();

        // Checked again at submit, since the helper may have just been created with a fresh limit
        // reading.
        if (tooManyToday) {
            ToastUtil.showToast("今天注册账号过多，请明天再来~");
            return;
        }

        // Both modes send this new-account session through the same registerHelper.login call.
        UserSession session = new UserSession();
        session.isNewAccount = true;

        if (accountType == 11) {
            String mobile = et_phone.getText().toString().trim();
            String code = et_authcode.getText().toString().trim();

            // Invalid input returns without any request; validation belongs to LoginManager.
            if (!LoginManager.validatePhoneAndCode(mobile, code)) {
                return;
            }

            // Phone registration sends loginType 2 with auto-login. Username registration below
            // sends loginType 1 with the name and password.
            session.loginType = 2;
            session.isAutoLogin = true;
            session.mobile = mobile;
            session.smsCode = code;

            registerHelper.login(that, true, session);
        } else {

            String username = et_username.getText().toString().trim();
            String psw = et_psw.getText().toString().trim();

            if (!LoginManager.validateAccount(username, psw, true)) {
                return;
            }

            session.loginType = 1;
            session.accountName = username;
            session.password = psw;

            registerHelper.login(that, true, session);
        }

    }

    @Override
    public void onDestroyView() {
        // The next submit creates a fresh LoginManager, but limitChecker and tooManyToday are
        // kept.
        registerHelper = null;
        if (codeHelper != null) {
            // Stops the code countdown before the helper is dropped.
            codeHelper.cancelCountDown();
            codeHelper = null;
        }
        captchaDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        startActivity(666);
    }

    /**
     * Two random lowercase letters followed by 100000000 + nextInt(900000000), a number from
     * 100000000 to 999999999, so always 11 characters. For example, letters k and q with a draw of
     * 5 give "kq100000005".
     */
    private String randomAccount() {
        // 生成随机英文字母（小写），共两位
        String account = "";
        String letters = "abcdefghijklmnopqrstuvwxyz";
        int letterCount = letters.length();
        account = account + letters.charAt(RANDOM.nextInt(letterCount));
        account = account + letters.charAt(RANDOM.nextInt(letterCount));
        // 再拼接9位随机数字
        account = account + (100000000 + RANDOM.nextInt(900000000));
        return account;
    }

}
