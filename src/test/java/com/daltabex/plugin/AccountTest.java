package com.daltabex.plugin;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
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
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.fragment.ForgetPasswordFragment;
import com.daltabex.plugin.fragment.LoginFragment;
import com.daltabex.plugin.fragment.RegistPhoneFragment;
import com.daltabex.plugin.fragment.RegisterFragment;
import com.daltabex.plugin.helper.AesCrypto;
import com.daltabex.plugin.message.UserDao;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends SdkTestCase {
    private static final AtomicLong PHONE = new AtomicLong(13800000000L + System.nanoTime() % 9000000L * 100);
    private Map<String, Object> fcmConfig;
    private DemoGameActivity game;

    /** Keeps the real-name popup out of the login chain: these tests are about the account pages. */
    @Before
    @SuppressWarnings("unchecked")
    public void noRealNameAtLogin() {
        fcmConfig = server.fcmConfig;
        Map<String, Object> config = new HashMap<>((Map<String, Object>) fcmConfig.get("config"));
        config.put("open_at_login", 0);
        server.fcmConfig = new HashMap<>(fcmConfig);
        server.fcmConfig.put("config", config);
    }

    @After
    public void restoreConfig() {
        server.fcmConfig = fcmConfig;
        server.appInfo.put("limit_simulator", 0);
    }

    private void start() throws Exception {
        game = startAndAgree();
    }

    /** Taps through AvoidMultipleClickUtil, which drops a second tap within 500 ms. */
    private void tap(int id) throws Exception {
        Thread.sleep(510);
        host.click(id);
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private Class<?> page() {
        return host.current() == null ? null : DemoHost.fragment(host.current()).getClass();
    }

    private String lastEvent() {
        return game.events.get(game.events.size() - 1);
    }

    /** The game got onLoginSuccess("01" + user_id, a live session of that user). */
    private void assertLoggedIn(String name) {
        StandinServer.User u = server.users.values().stream().filter(x -> x.name.equals(name)).findFirst().get();
        String event = lastEvent();
        assertTrue(event, event.startsWith("onLoginSuccess 01" + u.id + " "));
        assertEquals(u.id, server.sessions.get(event.substring(event.lastIndexOf(' ') + 1)));
    }

    private void agree() {
        host.current().findViewById(R.id.cb_dr_choose_xieyi).performClick();
    }

    /** The player asks for a code; the stand-in server logs it instead of sending it. */
    private void smsCode(int button, int field, String phone, int type) throws Exception {
        tap(button);
        type(field, server.smsCode(phone, type));
    }

    /** On 668: registers the generated account, waits out the screenshot of it, skips binding a phone, and returns the name. */
    private String registerGenerated() throws Exception {
        String name = text(R.id.et_dr_username);
        agree();
        tap(R.id.bt_dr_enter_game);
        later(3);
        assertEquals(BindPhoneFragment.class, page());
        tap(R.id.tv_notice_close);
        assertLoggedIn(name);
        return name;
    }

    private void relogin() throws Exception {
        KWSdk.getInstance().logout();
        assertEquals("onLogOut", lastEvent());
        KWSdk.getInstance().login();
        host.settle();
    }

    @Test
    public void newPlayerRegistersAndIsRememberedEncrypted() throws Exception {
        start();
        String password = text(R.id.et_dr_psw);
        String name = registerGenerated();
        Cursor c = new UserDbHelper(game, CommonUtils.haveSdPermission(game)).getReadableDatabase()
                .rawQuery("select ux2 from tb_kwuserxx where ux1=?", new String[]{name});
        assertTrue(c.moveToFirst());
        assertNotEquals(password, c.getString(0));
        assertEquals(password, AesCrypto.decryptFromHex(c.getString(0), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"));
        c.close();

        // Next login with only the local user table: 669 logs in after 3 s with the decrypted password.
        SPUtil.put("cachedUserInfo", null);
        relogin();
        assertEquals(AutoOrQuickLoginFgmt.class, page());
        assertEquals("当前账号:" + name, text(R.id.tv_daoql_account));
        later(4);
        assertEquals(BindPhoneFragment.class, page());
        tap(R.id.tv_notice_close);
        assertLoggedIn(name);

        // Logging in again without a logout: the bind page is skipped until its third turn.
        KWSdk.getInstance().login();
        host.settle();
        later(4);
        assertLoggedIn(name);
        assertTrue(game.events.get(game.events.size() - 2).startsWith("onLoginSuccess"));
    }

    @Test
    public void wrongInputShowsTheMessageAndStays() throws Exception {
        start();
        tap(R.id.tv_dr_back_login);
        assertEquals(LoginFragment.class, page());
        agree();
        type(R.id.et_dcl_username, "");
        tap(R.id.bt_dcl_login);
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        type(R.id.et_dcl_username, "nobody" + PHONE.incrementAndGet());
        type(R.id.et_dcl_psw, "123456");
        tap(R.id.bt_dcl_login);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginFragment.class, page());

        tap(R.id.bt_dcl_regist);
        ((RadioButton) ((RadioGroup) host.current().findViewById(R.id.rg_dr)).getChildAt(1)).performClick();
        type(R.id.et_dr_phone, String.valueOf(PHONE.incrementAndGet()));
        type(R.id.et_dr_authcode, "000000");
        agree();
        for (int i = 0; i < 3; i++) {
            tap(R.id.bt_dr_enter_game);
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(RegisterFragment.class, page());
        assertFalse(game.events.toString().contains("onLoginSuccess"));
        // The third failure asks for the local captcha, which only its own code closes.
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha instanceof CaptchaDialog && captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.et_dcc)).setText("0000");
        captcha.findViewById(R.id.bt_dcc_sure).performClick();
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.et_dcc)).setText(CaptchaGenerator.getInstance().getCode());
        captcha.findViewById(R.id.bt_dcc_sure).performClick();
        assertFalse(captcha.isShowing());

        // Five accounts first saved today on this device: registering is refused.
        for (int i = 0; i < 5; i++) {
            new UserDao(game).saveUser(new User("today" + PHONE.incrementAndGet(), "123456"));
        }
        tap(R.id.tv_dr_back_login);
        tap(R.id.bt_dcl_regist);
        agree();
        tap(R.id.bt_dr_enter_game);
        assertEquals("今天注册账号过多，请明天再来~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void limitedEmulatorRegistersByPhoneThenLogsInBySession() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:15/release-keys");
        server.appInfo.put("limit_simulator", 1);
        start();
        assertEquals(RegistPhoneFragment.class, page());
        String phone = String.valueOf(PHONE.incrementAndGet());
        type(R.id.et_dr_phone, phone);
        smsCode(R.id.tv_dr_get_prac, R.id.et_dr_authcode, phone, 4);
        agree();
        tap(R.id.bt_dr_enter_game);
        assertLoggedIn(phone);
        String first = lastEvent();

        relogin();
        assertEquals("当前账号:" + phone, text(R.id.tv_daoql_account));
        later(4);
        assertEquals(first, lastEvent());
    }

    @Test
    public void phoneCodeLoginThenForgotPassword() throws Exception {
        start();
        tap(R.id.tv_dr_back_login);
        tap(R.id.tv_dcl_pclogin);
        assertEquals(PhoneLoginFragment.class, page());
        String phone = String.valueOf(PHONE.incrementAndGet());
        type(R.id.et_dfp_bind_phone, phone);
        smsCode(R.id.tv_dr_get_prac, R.id.et_dr_authcode, phone, 5);
        agree();
        tap(R.id.bt_dfp_submit);
        assertLoggedIn(phone);

        relogin();
        tap(R.id.bt_daoql);
        tap(R.id.tv_dcl_forget_psw);
        assertEquals(ForgetPasswordFragment.class, page());
        type(R.id.et_dr_phone, phone);
        smsCode(R.id.tv_dr_get_prac, R.id.et_dr_authcode, phone, 1);
        type(R.id.et_dfp_new_psw, "newpass1");
        tap(R.id.bt_dfp_submit);
        assertEquals(LoginFragment.class, page());
        assertEquals(phone, text(R.id.et_dcl_username));
        type(R.id.et_dcl_psw, "newpass1");
        agree();
        tap(R.id.bt_dcl_login);
        assertLoggedIn(phone);
    }

    @Test
    public void quickLoginPicksFromSavedAccounts() throws Exception {
        start();
        String first = registerGenerated();
        relogin();
        tap(R.id.bt_daoql);
        tap(R.id.bt_dcl_regist);
        String second = registerGenerated();
        // The user centre turns auto-login off and switches account, which logs out.
        FgmtFactory.startFragment(game, 676);
        host.settle();
        tap(R.id.cb_auc_al);
        tap(R.id.tv_auc_switch_account);
        assertEquals("onLogOut", lastEvent());

        KWSdk.getInstance().login();
        host.settle();
        assertEquals(second, text(R.id.rb_daoql_account_list));
        tap(R.id.rb_daoql_account_list);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pw_lv);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(first, text(R.id.rb_daoql_account_list));
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.iv_ic_delete_account).performClick();
        assertNull(new UserDao(game).findUser2(first));
        tap(R.id.bt_daoql);
        tap(R.id.tv_notice_close);
        assertLoggedIn(first);
    }

    @Test
    public void accountPagesFromUserCentre() throws Exception {
        start();
        String name = registerGenerated();
        FgmtFactory.startFragment(game, 676);
        host.settle();
        tap(R.id.tv_auc_three);
        assertEquals(AccountSafetyFgmt.class, page());
        tap(R.id.bt_acs_bind_phone);
        assertEquals(BindPhoneFragment.class, page());
        String phone = String.valueOf(PHONE.incrementAndGet());
        type(R.id.et_dr_phone, phone);
        smsCode(R.id.tv_dr_get_prac, R.id.et_dr_authcode, phone, 2);
        tap(R.id.bt_dbp_submit);
        assertEquals(phone, KWSdk.cachedUserInfo.getMobile());

        AccountSafetyFgmt.launch(game, 22, 676);
        host.settle();
        assertTrue(text(R.id.bt_acs_bind_phone).contains("已绑定"));
        tap(R.id.bt_acs_destroy_account);
        assertEquals(AccountDestroyFragment.class, page());
        tap(R.id.tv_lad_serve);
        assertEquals(CustomerServiceFragment.class, page());
        host.current().finish();
        tap(R.id.iv_htwb_back);
        tap(R.id.bt_acs_change_psw);
        assertEquals(ChangePasswordFragment.class, page());
        type(R.id.et_acp_old_psw, new UserDao(game).findUser2(name).getPassword());
        type(R.id.et_acp_new_psw, "changed1");
        type(R.id.et_acp_sure_psw, "changed1");
        tap(R.id.bt_acp_submit);
        assertEquals("onLogOut", lastEvent());
        assertEquals("changed1", new UserDao(game).findUser2(name).getPassword());

        KWSdk.getInstance().login();
        host.settle();
        later(4);
        assertLoggedIn(name);
    }
}
