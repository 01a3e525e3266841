/*
 * Runs the account login page. Setup creates a UserDao over the host, fills the fields from the
 * "mobile" extra or from KWSdk.cachedUserInfo, and then watches the username field so a known
 * account fills its saved password. The login button requires the agreement box, validates the
 * trimmed input, and hands a UserSession with loginType 0 to a lazily created LoginManager. The
 * other buttons open pages through startActivity codes; register picks 694 instead of 668 when
 * KWSdk reports an emulator limit. Every fifth tap on the account icon opens a device info dialog.
 */
package com.daltabex.plugin.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.dialog.InfoDialogs;
import com.daltabex.plugin.dialog2.AccountDropdown;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.user.UserSession;
import com.daltabex.plugin.helper.AgreementHelper;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.SPUtil;

/**
 * 登录
 */
public class LoginFragment extends HeaderFragment implements View.OnClickListener {

    /**
     * Created at the start of initView and shared by the username watcher, the account dropdown
     * and the LoginManager.
     */
    private UserDao userStore;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private RadioButton accountListButton;
    private AccountDropdown accountListPopup;

    private LinearLayout accountRow;

    private CheckBox agreementCheck;
    private LoginManager loginValidator;
    /**
     * Starts at 1 and is incremented after the check, so the device info dialog opens on the 5th,
     * 10th, 15th tap.
     */
    private int clickCount = 1;//点击次数

    public LoginFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_common_login;
    }

    @Override
    public void initView() {
        userStore = new UserDao(that);

        // The back control is turned off here, and onBackPressed below also does nothing.
        setBackAndTitle(false, "账号登陆");
        accountRow = findViewById(R.id.ll_show_pw);

        View accountIcon = findViewById(R.id.iv_lcl_accountp);
        accountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每点击第5次时弹出设备信息
                if (clickCount % 5 == 0) {
                    InfoDialogs.showDeviceInfo(that);
                }
                clickCount++;
            }
        });

        usernameEdit = findViewById(R.id.et_dcl_username);
        passwordEdit = findViewById(R.id.et_dcl_psw);
        accountListButton = findViewById(R.id.rb_dcl_account_list);
        TextView forgetView = findViewById(R.id.tv_dcl_forget_psw);
        agreementCheck = findViewById(R.id.cb_dr_choose_xieyi);
        CheckBox passwordCheck = findViewById(R.id.cb_psw_eye);
        passwordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    //显示为正常文本
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        TextView agreementView = findViewById(R.id.tv_dr_see_xieyi);
        Button loginButton = findViewById(R.id.bt_dcl_login);
        Button registButton = findViewById(R.id.bt_dcl_regist);
        TextView pcLoginView = findViewById(R.id.tv_dcl_pclogin);

        // A non-empty "mobile" extra takes precedence over cached info: the field gets the mobile,
        // the password is cleared and focus moves to it. Without the extra and without cached info
        // the fields keep their layout defaults.
        String prefillMobile = getIntent().getStringExtra("mobile");
        if (TextUtils.isEmpty(prefillMobile)) {
            if (KWSdk.cachedUserInfo != null) {
                //默认填充之前登录过的用户信息
                String userName = KWSdk.cachedUserInfo.getUser_name();
                String phoneAutoLoginName = SPUtil.getString("phoneAutoLoginUserName", "");
                // When the stored phone-auto-login name matches the cached user name, the mobile
                // is shown instead if it is non-empty; for example, with both names "abc" and a
                // mobile set, the field shows the mobile, and with an empty mobile it stays "abc".
                if (phoneAutoLoginName.equals(userName)) {
                    userName = !TextUtils.isEmpty(KWSdk.cachedUserInfo.getMobile()) ? KWSdk.cachedUserInfo.getMobile() : userName;
                }
                usernameEdit.setText(userName);
                passwordEdit.setText(KWSdk.cachedUserInfo.getPassword());
                // Puts the cursor after the last character of whichever name was filled in.
                usernameEdit.setSelection(userName.length());// 将光标移到最后
            }
        } else {
            usernameEdit.setText(prefillMobile);
            passwordEdit.setText("");
            passwordEdit.requestFocus();
        }

        accountListButton.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        pcLoginView.setOnClickListener(this);
        // Registered only after the prefill above, so those setText calls don't trigger the
        // watcher and the cached password isn't overwritten by a UserDao lookup.
        usernameEdit.addTextChangedListener(usernameWatcher);

        AgreementHelper.setAgreementText(that, agreementView);
        AgreementHelper.presetAgreementChecked(agreementCheck);
    }

    @Override
    public void onClick(View v) {
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rb_dcl_account_list:
                // Created on first use and reused for later opens.
                if (accountListPopup == null) {
                    accountListPopup = new AccountDropdown();
                }
                accountListPopup.showAccountDropdown(that, userStore, accountRow, accountListButton, usernameEdit, passwordEdit, false, null);
                break;
            case R.id.tv_dcl_forget_psw:
                startActivity(667);
                break;
            case R.id.bt_dcl_login:
                // An unchecked agreement ends the click. resetAgreement runs before validation, so
                // it runs even when validateAccount then fails.
                if (!AgreementHelper.isAgreementChecked(agreementCheck)) {
                    return;
                }
                AgreementHelper.resetAgreement(agreementCheck);

                if (loginValidator == null) {
                    loginValidator = new LoginManager(userStore);
                }

                // Both values are trimmed before validation and before going into the session.
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (LoginManager.validateAccount(username, password, false)) {
                    // loginType 0 is the value this account-and-password path sets; the remember
                    // flag passed to login is true.
                    UserSession userSession = new UserSession();
                    userSession.loginType = 0;
                    userSession.accountName = username;
                    userSession.password = password;

                    loginValidator.login(that, true, userSession);
                }
                break;
            case R.id.bt_dcl_regist:
                // The emulator limit decides whether register opens 694 or 668.
                if (KWSdk.getInstance().isEmulatorLimited()) {
                    startActivity(694);
                } else {
                    startActivity(668);
                }
                break;
            case R.id.tv_dcl_pclogin:
                startActivity(688);
                break;
            default:
                break;
        }
    }

    private TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the username also clears the password.
            if (TextUtils.isEmpty(s)) {
                passwordEdit.setText("");
                return;
            }
            // Looks up the exact text typed; a match fills that user's password and moves the
            // cursor to its end. No match clears the password, so editing a prefilled name into
            // one not in the store empties the password field.
            User target = userStore.findUser(s.toString());
            if (target != null) {
                passwordEdit.setText(target.getPassword());
                int len = target.getPassword().length();
                passwordEdit.setSelection(len);// 将光标移到最后
            } else {
                passwordEdit.setText("");
            }
        }
    };

    /**
     * Back does nothing on the login page, so this handler never leaves it.
     */
    @Override
    public void onBackPressed() {
    }

}//end
