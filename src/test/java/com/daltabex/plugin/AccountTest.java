/*
 * Robolectric tests that drive the account pages of the demo game against StandinServer. They
 * cover registering a generated account, input errors and the limits on registering, phone-only
 * registration on an emulator, phone-code login with a password reset, picking between saved
 * accounts, and the account safety pages. Each test starts the game through inherited helpers. It
 * then taps views by id and checks the top page, toasts and the game's event log. Logins are
 * checked against the server's user and session tables, so the token the game receives must map
 * back to the right user.
 */
package com.daltabex.plugin;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.db.UserDbHelper;
import com.daltabex.plugin.dialog2.CaptchaDialog;
import com.daltabex.plugin.dialog2.CaptchaGenerator;
import com.daltabex.plugin.fgmt.PhoneLoginFragment;
import com.daltabex.plugin.fragment.AccountDestroyFragment;
import com.daltabex.plugin.fragment.AccountSafetyFgmt;
import com.daltabex.plugin.fragment.AutoOrQuickLoginFgmt;
import com.daltabex.plugin.fragment.BindPhoneFragment;
import com.daltabex.plugin.fragment.ChangePasswordFragment;
import com.daltabex.plugin.fragment.CustomerServiceFragment;
import com.daltabex.plugin.fragment.ForgetPasswordFragment;
import com.daltabex.plugin.fragment.LoginFragment;
import com.daltabex.plugin.fragment.RegistPhoneFragment;
import com.daltabex.plugin.fragment.RegisterFragment;
import com.daltabex.plugin.helper.AesCrypto;
import com.daltabex.plugin.message.UserDao;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicLong;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends SdkTestCase {
    /**
     * Starts at 13800000000 plus a multiple of 100 below 900000000 that depends on when the test
     * runs, so numbers stay 11 digits. For example, an offset of 1234567 gives 13923456700. Each
     * incrementAndGet then hands out a number that no earlier call in this run has used.
     */
    private static final AtomicLong PHONE = new AtomicLong(13800000000L + System.nanoTime() % 9000000L * 100);

    /** Keeps the real-name popup out of the login chain: these tests are about the account pages. */
    @Before
    public void noRealNameAtLogin() {
        fcm("config", "open_at_login", 0);
    }

    /** The game got onLoginSuccess("01" + user_id, a live session of that user). */
    private void assertLoggedIn(String name) {
        // get() throws when no server user has that name, which fails the test.
        StandinServer.User u = server.users.values().stream().filter(x -> x.name.equals(name)).findFirst().get();
        String event = lastEvent();
        // The event reads "onLoginSuccess 01<id> <token>"; the text after the last space is the
        // session token, which must map to that user's id on the server.
        assertTrue(event, event.startsWith("onLoginSuccess 01" + u.id + " "));
        assertEquals(u.id, server.sessions.get(event.substring(event.lastIndexOf(' ') + 1)));
    }

    private void agree() {
        // Clicks the agreement checkbox on the current page; each test calls this before pressing
        // enter or login.
        host.current().findViewById(R.id.cb_dr_choose_xieyi).performClick();
    }

    /** On 668: registers the generated account, waits out the screenshot of it, skips binding a phone, and returns the name. */
    private String registerGenerated() throws Exception {
        // The name is read first, because the page fills this field with the generated account
        // before registering.
        String name = text(R.id.et_dr_username);
        registerNewPlayer();
        assertEquals(BindPhoneFragment.class, top());
        tap(R.id.tv_notice_close);
        assertLoggedIn(name);
        return name;
    }

    private void relogin() throws Exception {
        KWSdk.getInstance().logout();
        // Checks that logout reported onLogOut before login starts again.
        assertEquals("onLogOut", lastEvent());
        KWSdk.getInstance().login();
        host.settle();
    }

    @Test
    public void newPlayerRegistersAndIsRememberedEncrypted() throws Exception {
        DemoGameActivity game = startAndAgree();
        String password = text(R.id.et_dr_psw);
        String name = registerGenerated();
        // Reads the stored password column for the new account straight from the SDK's local user
        // table.
        Cursor c = new UserDbHelper(game, CommonUtils.haveSdPermission(game)).getReadableDatabase()
                .rawQuery("select ux2 from tb_kwuserxx where ux1=?", new String[]{name});
        assertTrue(c.moveToFirst());
        // The stored value is not the typed password, yet decrypting it from hex with the key and
        // IV given here returns that password.
        assertNotEquals(password, c.getString(0));
        assertEquals(password, AesCrypto.decryptFromHex(c.getString(0), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"));
        c.close();

        // Next login with only the local user table: 669 logs in after 3 s with the decrypted password.
        SPUtil.put("cachedUserInfo", null);
        // With the cached user info cleared, this relogin can only use the local table, so the
        // auto-login page names the account.
        relogin();
        assertEquals(AutoOrQuickLoginFgmt.class, top());
        assertEquals("当前账号:" + name, text(R.id.tv_daoql_account));
        // Four seconds take the auto-login past its 3 s delay.
        later(4);
        assertEquals(BindPhoneFragment.class, top());
        tap(R.id.tv_notice_close);
        assertLoggedIn(name);

        // Logging in again without a logout: the bind page is skipped until its third turn.
        KWSdk.getInstance().login();
        host.settle();
        later(4);
        assertLoggedIn(name);
        // The event just before the latest one is also onLoginSuccess, which shows that no logout
        // came between the two logins.
        assertTrue(game.events.get(game.events.size() - 2).startsWith("onLoginSuccess"));
    }

    @Test
    public void wrongInputShowsTheMessageAndStays() throws Exception {
        DemoGameActivity game = startAndAgree();
        tap(R.id.tv_dr_back_login);
        assertEquals(LoginFragment.class, top());
        agree();
        type(R.id.et_dcl_username, "");
        tap(R.id.bt_dcl_login);
        assertEquals("用户名不能为空！", toast());
        type(R.id.et_dcl_username, "nobody" + PHONE.incrementAndGet());
        type(R.id.et_dcl_psw, "123456");
        tap(R.id.bt_dcl_login);
        assertEquals("用户名或密码错误", toast());
        assertEquals(LoginFragment.class, top());

        tap(R.id.bt_dcl_regist);
        ((RadioButton) ((RadioGroup) host.current().findViewById(R.id.rg_dr)).getChildAt(1)).performClick();
        type(R.id.et_dr_phone, String.valueOf(PHONE.incrementAndGet()));
        type(R.id.et_dr_authcode, "000000");
        agree();
        // Three wrong codes in a row each show the server's message.
        for (int i = 0; i < 3; i++) {
            tap(R.id.bt_dr_enter_game);
            assertEquals("验证码错误", toast());
        }
        assertEquals(RegisterFragment.class, top());
        assertFalse(game.events.toString().contains("onLoginSuccess"));
        // The third failure asks for the local captcha, which only its own code closes.
        Dialog captcha = ShadowDialog.getLatestDialog();
        // The captcha dialog stays open after a wrong code and closes only with the generator's
        // current code.
        assertTrue(captcha instanceof CaptchaDialog && captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.et_dcc)).setText("0000");
        captcha.findViewById(R.id.bt_dcc_sure).performClick();
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.et_dcc)).setText(CaptchaGenerator.getInstance().getCode());
        captcha.findViewById(R.id.bt_dcc_sure).performClick();
        assertFalse(captcha.isShowing());

        // Five accounts first saved today on this device: registering is refused.
        for (int i = 0; i < 5; i++) {
            // Five accounts saved today through UserDao make the next registration on this device
            // be refused.
            new UserDao(game).saveUser(new User("today" + PHONE.incrementAndGet(), "123456"));
        }
        tap(R.id.tv_dr_back_login);
        tap(R.id.bt_dcl_regist);
        agree();
        tap(R.id.bt_dr_enter_game);
        assertEquals("今天注册账号过多，请明天再来~", toast());
    }

    @Test
    public void limitedEmulatorRegistersByPhoneThenLogsInBySession() throws Exception {
        // A generic emulator fingerprint together with limit_simulator makes the first page phone
        // registration only.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/release-keys");
        app("limit_simulator", 1);
        startAndAgree();
        assertEquals(RegistPhoneFragment.class, top());
        String phone = String.valueOf(PHONE.incrementAndGet());
        type(R.id.et_dr_phone, phone);
        smsCode(phone, 4);
        agree();
        tap(R.id.bt_dr_enter_game);
        assertLoggedIn(phone);
        String first = lastEvent();

        relogin();
        assertEquals("当前账号:" + phone, text(R.id.tv_daoql_account));
        later(4);
        // After relogin and the auto-login delay, the event text, session token included, matches
        // the first login, so the stored session is used again.
        assertEquals(first, lastEvent());
    }

    @Test
    public void phoneCodeLoginThenForgotPassword() throws Exception {
        startAndAgree();
        tap(R.id.tv_dr_back_login);
        tap(R.id.tv_dcl_pclogin);
        assertEquals(PhoneLoginFragment.class, top());
        String phone = String.valueOf(PHONE.incrementAndGet());
        type(R.id.et_dfp_bind_phone, phone);
        smsCode(phone, 5);
        agree();
        tap(R.id.bt_dfp_submit);
        assertLoggedIn(phone);

        relogin();
        tap(R.id.bt_daoql);
        tap(R.id.tv_dcl_forget_psw);
        assertEquals(ForgetPasswordFragment.class, top());
        type(R.id.et_dr_phone, phone);
        smsCode(phone, 1);
        // Once the first countdown ends, a second code request disables the button again.
        later(61);
        smsCode(phone, 1);
        // Requesting a code after the first countdown has run out disables the button again.
        assertFalse(host.current().findViewById(R.id.tv_dr_get_prac).isClickable());
        type(R.id.et_dfp_new_psw, "newpass1");
        tap(R.id.bt_dfp_submit);
        // A successful reset returns to the login page with the phone number already filled in as
        // the username.
        assertEquals(LoginFragment.class, top());
        assertEquals(phone, text(R.id.et_dcl_username));
        type(R.id.et_dcl_psw, "newpass1");
        agree();
        tap(R.id.bt_dcl_login);
        assertLoggedIn(phone);
    }

    @Test
    public void quickLoginPicksFromSavedAccounts() throws Exception {
        DemoGameActivity game = startAndAgree();
        String first = registerGenerated();
        relogin();
        tap(R.id.bt_daoql);
        tap(R.id.bt_dcl_regist);
        String second = registerGenerated();
        // The user centre turns auto-login off and switches account, which logs out.
        open(676);
        tap(R.id.cb_auc_al);
        tap(R.id.tv_auc_switch_account);
        assertEquals("onLogOut", lastEvent());

        KWSdk.getInstance().login();
        host.settle();
        // After the switch, the quick-login page shows the account that registered last.
        assertEquals(second, text(R.id.rb_daoql_account_list));
        tap(R.id.rb_daoql_account_list);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the older account, which moves the selection to the first name.
        list.performItemClick(null, 1, 1);
        assertEquals(first, text(R.id.rb_daoql_account_list));
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.iv_ic_delete_account).performClick();
        // Deleting that row removes the account from the local table, but the selection already
        // made still logs it in below.
        assertNull(new UserDao(game).findUser(first));
        tap(R.id.bt_daoql);
        tap(R.id.tv_notice_close);
        assertLoggedIn(first);
    }

    @Test
    public void accountPagesFromUserCentre() throws Exception {
        DemoGameActivity game = startAndAgree();
        String name = registerGenerated();
        open(676);
        tap(R.id.tv_auc_three);
        assertEquals(AccountSafetyFgmt.class, top());
        tap(R.id.bt_acs_bind_phone);
        assertEquals(BindPhoneFragment.class, top());
        String phone = String.valueOf(PHONE.incrementAndGet());
        bindPhone(phone);
        assertEquals(phone, KWSdk.cachedUserInfo.getMobile());

        // The safety page is opened again so its bind button reads the phone that was just bound.
        AccountSafetyFgmt.launch(game, 22, 676);
        host.settle();
        assertTrue(text(R.id.bt_acs_bind_phone).contains("已绑定"));
        tap(R.id.bt_acs_destroy_account);
        assertEquals(AccountDestroyFragment.class, top());
        tap(R.id.tv_lad_serve);
        assertEquals(CustomerServiceFragment.class, top());
        // Closes the customer-service page and backs out of the web page to return to account
        // safety.
        host.current().finish();
        tap(R.id.iv_htwb_back);
        tap(R.id.bt_acs_change_psw);
        assertEquals(ChangePasswordFragment.class, top());
        // The old password comes from the local table, because the generated one was never typed
        // by the test.
        type(R.id.et_acp_old_psw, new UserDao(game).findUser(name).getPassword());
        type(R.id.et_acp_new_psw, "changed1");
        type(R.id.et_acp_sure_psw, "changed1");
        tap(R.id.bt_acp_submit);
        // Changing the password logs the game out and updates the stored password to the new one.
        assertEquals("onLogOut", lastEvent());
        assertEquals("changed1", new UserDao(game).findUser(name).getPassword());

        KWSdk.getInstance().login();
        host.settle();
        // The auto-login then succeeds with the changed password.
        later(4);
        assertLoggedIn(name);
    }
}
