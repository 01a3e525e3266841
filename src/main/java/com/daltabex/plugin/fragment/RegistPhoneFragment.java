/*
 * Phone-number registration screen. The user requests an SMS code, ticks the agreement and
 * submits, and the fragment turns this into a new-account UserSession for LoginManager. A daily
 * registration limit, read once from UserDao, blocks both the code request and the submit.
 * Requesters and the captcha dialog are created lazily on first use and dropped in onDestroyView,
 * and every third failure callback shows the captcha dialog.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.listener.CompleteListener;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.dialog2.CaptchaDialog;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.SmsCodeHelper;
import com.daltabex.plugin.user.UserSession;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;

public class RegistPhoneFragment extends HeaderFragment implements View.OnClickListener {
    private static final String LOG_TAG = "z";
    private LoginManager registerRequester;//用于执行注册操作
    private SmsCodeHelper authCodeRequester;//请求验证码
    private UserDao registLimitChecker;//注册限制，今日注册数
    /**
     * Valid only after initLimitChecker has run; it is read once, when the UserDao is created, and
     * never refreshed.
     */
    private boolean registLimited;
    private EditText phoneInput;//手机号
    private EditText authCodeInput;//验证码
    private TextView authCodeButton;//获取验证码
    private CheckBox agreementCheckBox;
    /**
     * Starts at 1, so the logged count is the number of the current failure.
     */
    private int failCount = 1;//失败次数记录
    private CaptchaDialog captchaDialog;//验证码控件

    public void initView() {
        setBackAndTitle(true, "注册账号");
        phoneInput = findViewById(R.id.et_dr_phone);
        authCodeInput = findViewById(R.id.et_dr_authcode);
        authCodeButton = findViewById(R.id.tv_dr_get_prac);
        agreementCheckBox = findViewById(R.id.cb_dr_choose_xieyi);
        TextView viewXieyi = findViewById(R.id.tv_dr_see_xieyi);
        Button registerButton = findViewById(R.id.bt_dr_enter_game);
        TextView backToLoginView = findViewById(R.id.tv_dr_back_login);

        authCodeButton.setOnClickListener(this);
        viewXieyi.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backToLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //防止重复点击
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_dr_back_login:
                //返回登录
                onBackPressed();
                break;

            case R.id.tv_dr_get_prac:
                //获取短信验证码
                initLimitChecker();
                if (registLimited) {
                    ToastUtil.showToast("今天注册账号过多，请明天再来~");
                    return;
                }
                if (authCodeRequester == null) {
                    authCodeRequester = new SmsCodeHelper();
                }
                // Passes the button along; onDestroyView cancels the helper's countdown.
                authCodeRequester.requestCode(4, phoneInput.getText().toString(), authCodeButton);
                break;
            case R.id.tv_dr_see_xieyi:
                //观看注册协议
                String registUrl = SPUtil.getString("registRuleUrl", "");
                if (TextUtils.isEmpty(registUrl)) {
                    ToastUtil.showToast("url is empty！");
                    return;
                }
                WebFragmentLauncher.launch(that, registUrl, "注册协议");
                break;
            case R.id.bt_dr_enter_game:
                //注册
                if (agreementCheckBox.isChecked()) {
                    doRegister();
                } else {
                    ToastUtil.showToast("请阅读并同意注册协议！");
                }

                break;
        }
    }

    /**
     * Registered on the LoginManager, this counts each onComplete as one failure. With failCount
     * starting at 1, the captcha dialog is shown on the 3rd, 6th and 9th calls and so on. The
     * keyboard is hidden first, and the same dialog instance is reused until the view is
     * destroyed.
     */
    private CompleteListener failureCallback = new CompleteListener() {
        @Override
        public void onComplete() {
            CLU.i(LOG_TAG, "失败" + failCount + "次");
            if (failCount % 3 == 0) {
                CommonUtils.forceHideSoftInput(that);
                if (captchaDialog == null) {
                    captchaDialog = new CaptchaDialog(that);
                }
                captchaDialog.show();
            }

            failCount++;
        }
    };

    /**
     * 初始化注册请求器
     */
    private void initRegisterRequester() {
        // Creates the limit checker first, because the LoginManager is built around it.
        initLimitChecker();
        if (registerRequester == null) {
            registerRequester = new LoginManager(registLimitChecker);
            registerRequester.setListener(failureCallback);
        }
    }

    private void initLimitChecker() {
        if (registLimitChecker == null) {
            registLimitChecker = new UserDao(that);
            registLimited = registLimitChecker.isDailyLimitReached();
        }
    }

    private void doRegister() {
        // This also initialises the limit checker, so registLimited is set before the check below.
        initRegisterRequester();
        if (registLimited) {
            ToastUtil.showToast("今天注册账号过多，请明天再来~");
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        String authCode = authCodeInput.getText().toString().trim();

        // When validation fails, no request is sent.
        if (LoginManager.validatePhoneAndCode(phone, authCode)) {
            UserSession session=new UserSession();
            // Fills the session with the trimmed phone and code, flagged as a new account with
            // auto login and loginType 2.
            session.loginType=2;
            session.isAutoLogin=true;
            session.isNewAccount=true;
            session.mobile=phone;
            session.smsCode=authCode;
            registerRequester.login(that,true, session);

        }
    }

    @Override
    public void onDestroyView() {
        // The limit checker, registLimited and failCount are kept, so a recreated view reuses the
        // limit read earlier and continues the failure count.
        registerRequester = null;
        if (authCodeRequester != null) {
            authCodeRequester.cancelCountDown();
            authCodeRequester = null;
        }

        captchaDialog = null;
        super.onDestroyView();
    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_regist_phone;
    }


    @Override
    public void onBackPressed() {
        // The back-to-login text also calls this, so both exits go through startActivity(666).
        startActivity(666);
    }
}
