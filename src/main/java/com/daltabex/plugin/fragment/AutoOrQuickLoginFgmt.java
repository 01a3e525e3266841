/*
 * Shows one of two login screens for the cached account, chosen by the "autoLogin" preference
 * (default true). In auto mode a SwitchAccountTimer counts down on the button and calls
 * submitLogin when it finishes, unless a tap on the button first cancels it and opens the 666
 * screen. In quick mode the user can pick from an AccountDropdown, toggle auto-login or open the
 * 666 screen, and the button calls submitLogin. submitLogin builds a UserSession from accountInfo
 * and passes it to the LoginManager created in initView around a UserDao.
 */
package com.daltabex.plugin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.dialog2.AccountDropdown;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.SwitchAccountTimer;
import com.daltabex.plugin.user.UserSession;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;

/**
 * 自动登录或快速登录界面
 */
@SuppressWarnings({"deprecation", "all"})
public class AutoOrQuickLoginFgmt extends HeaderFragment implements View.OnClickListener {

    public static final String TAG = "c";

    // Assigned only in quick mode, the only mode where its listener is set, so the cb_daoql click
    // case always finds it non-null.
    private CheckBox autoLoginCheck;
    private RadioButton accountListButton;
    private boolean autoLogin;
    // True when the stored "phoneAutoLoginUserName" equals accountInfo[0]. The screen then shows
    // the cached mobile, if one exists, instead of the name, and submitLogin may use loginType 5.
    private boolean phoneAutoLogin;
    // Filled from KWSdk.cachedUserInfo when the fragment instance is created: [0] is the user name
    // and [1] the password. The same array is handed to the dropdown.
    private String[] accountInfo = {KWSdk.cachedUserInfo.getUser_name(), KWSdk.cachedUserInfo.getPassword()};
    private AccountDropdown accountListDialog;
    private UserDao loginController;
    private LoginManager loginHelper;
    private SwitchAccountTimer countDownTimer;

    @Override
    public void initView() {
        loginController = new UserDao(that);
        loginHelper = new LoginManager(loginController);
        setBackAndTitle(false, "快速登录");
        TextView accountNameView = findViewById(R.id.tv_daoql_account);
        LinearLayout daoQLAutoLogin = findViewById(R.id.ll_daoql_auto_login);
        LinearLayout daoQLQuickLogin = findViewById(R.id.ll_daoql_quick_login);
        accountListButton = findViewById(R.id.rb_daoql_account_list);
        Button daoqlBt = findViewById(R.id.bt_daoql);

        LinearLayout daoQLAuto = findViewById(R.id.ll_daoql_auto);

        String phoneAuto = SPUtil.getString("phoneAutoLoginUserName", "");
        phoneAutoLogin = phoneAuto.equals(accountInfo[0]);
        String showName = accountInfo[0];
        if (phoneAutoLogin && !TextUtils.isEmpty(KWSdk.cachedUserInfo.getMobile())) {
            showName = KWSdk.cachedUserInfo.getMobile();
        }
        // The default of true matches AccountSafetyFgmt's read of the same key, so an unset
        // preference means auto mode.
        autoLogin = SPUtil.getBoolean("autoLogin", true);
        if (autoLogin) {
            daoQLQuickLogin.setVisibility(View.GONE);
            daoQLAuto.setVisibility(View.GONE);
            accountNameView.setText(String.format("当前账号:%s", showName));
            daoqlBt.setText("切换账号(剩余3S)");
            // The timer drives the button text; its onFinish runs the parent's onFinish first and
            // then logs in.
            countDownTimer = new SwitchAccountTimer(daoqlBt) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    submitLogin();
                }
            };
            countDownTimer.start();
        } else {
            daoQLAutoLogin.setVisibility(View.GONE);
            accountListButton.setText(showName);
            daoqlBt.setText("进入游戏");
            autoLoginCheck = findViewById(R.id.cb_daoql);
            TextView changeAccount = findViewById(R.id.tv_daoql_change_account);
            CommonUtils.addUnderLine(changeAccount);
            accountListButton.setOnClickListener(this);
            autoLoginCheck.setOnClickListener(this);
            changeAccount.setOnClickListener(this);
        }
        daoqlBt.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_auto_or_quick_login;
    }

    // Cancelling the timer here stops onFinish from submitting a login after the view is gone. The
    // dropdown popup is also reset and released.
    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (accountListDialog != null) {
            accountListDialog.resetPopup();
            accountListDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs, except on the auto-login box.
        if (R.id.cb_daoql != v.getId() && AvoidMultipleClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cb_daoql: {
                SPUtil.put("autoLogin", autoLoginCheck.isChecked());
                break;
            }
            case R.id.tv_daoql_change_account: {
                startActivity(666);
                break;
            }
            case R.id.rb_daoql_account_list: {
                // The dropdown is created on the first tap and reused on later taps.
                if (accountListDialog == null) {
                    accountListDialog = new AccountDropdown();
                }
                accountListDialog.showAccountDropdown(that, loginController, accountListButton, accountListButton, null, null, true, accountInfo);
                break;
            }
            case R.id.bt_daoql: {
                // In auto mode the button acts as a switch-account action: it stops the countdown
                // so no login fires, then opens 666.
                if (autoLogin) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startActivity(666);
                } else {
                    submitLogin();
                }
                break;
            }
        }
    }

    // isAutoLogin also requires accountInfo[0] to equal the cached user name at the moment of the
    // call; a mismatch falls back to name-and-password login. Example: stored phone user "abc",
    // accountInfo[0] "abc" and cached name "abc" give loginType 5.
    private void submitLogin() {
        UserSession session = new UserSession();
        session.isAutoLogin = phoneAutoLogin && accountInfo[0].equals(KWSdk.cachedUserInfo.getUser_name());
        // Phone auto-login sends the cached mobile and session id with loginType 5. The other path
        // sends the account name and password with loginType 0.
        if (session.isAutoLogin) {
            session.loginType = 5;
            session.mobile = KWSdk.cachedUserInfo.getMobile();
            session.sessionId = KWSdk.cachedUserInfo.getSession_id();
        } else {
            session.loginType = 0;
            session.accountName = accountInfo[0];
            session.password = accountInfo[1];
        }
        loginHelper.login(that, false, session);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
