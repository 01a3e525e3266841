package com.daltabex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.fragment.SmrzChildWarnFragment;
import com.daltabex.plugin.fragment.SmrzCloseWarnFragment;
import com.daltabex.plugin.fragment.SmrzFragment;
import com.daltabex.plugin.fragment.SmrzPopupFragment;
import com.daltabex.plugin.helper.IdCardParser;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.garneria.gamesdk.out.K9GameRealNameParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import standin.StandinServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealNameTest extends SdkTestCase {
    private Map<String, Object> config;
    private Map<String, Object> saved;

    @Before
    @SuppressWarnings("unchecked")
    public void saveConfig() {
        SmrzHeartBeatManager.destroy();
        config = (Map<String, Object>) server.fcmConfig.get("config");
        saved = new HashMap<>(config);
    }

    @After
    public void restoreConfig() {
        config.putAll(saved);
        server.realNameResult = 1;
        server.guestSeconds = 3600;
        SmrzHeartBeatManager.destroy();
    }

    @Test
    public void loginPopupRefusesBadIdThenKeepsAgeAndGender() throws Exception {
        DemoGameActivity game = startAndAgree();
        K9GameRealNameParams none = KWSdk.getInstance().getRealNameInfo();
        assertEquals(-1, none.getAge());
        assertEquals(-1, none.getGender());
        registerNewPlayer();
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());

        String id = id(LocalDate.now().minusYears(25).minusDays(3), 13);
        submitPopup(id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        assertEquals("身份证号码有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());

        submitPopup(id);
        assertTrue(game.events.get(game.events.size() - 1).startsWith("onLoginSuccess"));
        K9GameRealNameParams info = KWSdk.getInstance().getRealNameInfo();
        assertEquals(25, info.getAge());
        assertEquals(1, info.getGender());
        assertEquals(1, user().smStatus);
    }

    @Test
    public void forcedPopupLinksRulesAndCloseOpensWarning() throws Exception {
        config.put("open_at_login", 2);
        startAndAgree();
        registerNewPlayer();
        TextView msg = host.current().findViewById(R.id.tv_asmrz_warn_msg);
        Spanned text = (Spanned) msg.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(msg);
        host.settle();
        assertEquals(SmrzChildWarnFragment.class, fragmentOnTop());
        host.click(R.id.iv_csw_back);
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());

        host.click(R.id.iv_dnop_close);
        assertEquals(SmrzCloseWarnFragment.class, fragmentOnTop());
        host.click(R.id.bt_dt_sure);
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());
    }

    @Test
    public void payPopupVerifiesThenCreatesOrder() throws Exception {
        config.put("open_at_login", 0);
        DemoGameActivity game = loggedInWithoutRealName();
        game.pay("60 钻石", "g-" + System.nanoTime(), 600);
        host.settle();
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());
        assertTrue(DemoHost.texts(host.current().getWindow().getDecorView()).contains("根据国家规定，充值前需要完成实名认证"));
        int orders = server.orders.size();

        submitPopup(id(LocalDate.of(1990, 5, 10), 24));
        assertEquals(orders + 1, server.orders.size());
    }

    @Test
    public void payWhileCheckingShowsAlertAndStatusPage() throws Exception {
        config.put("open_at_pay", 2);
        server.realNameResult = 2;
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        submitPopup(id(LocalDate.of(1990, 5, 10), 35));
        assertTrue(game.events.get(game.events.size() - 1).startsWith("onLoginSuccess"));

        game.pay("60 钻石", "g-" + System.nanoTime(), 600);
        host.settle();
        clickDialogButton("查看状态");
        assertTrue(game.events.get(game.events.size() - 1).startsWith("onPayFailure"));
        assertEquals(SmrzFragment.class, fragmentOnTop());
        assertEquals("认证中", ((TextView) host.current().findViewById(R.id.tv_asmrz_state)).getText().toString());

        server.setSmStatus(KWSdk.cachedUserInfo.getUser_id(), 1);
        Activity page = host.current();
        host.click(R.id.bt_asmrz_submit_rmsz);
        assertEquals(1, KWSdk.cachedUserInfo.getSm_status());
        assertTrue(page.isFinishing());
    }

    @Test
    public void checkingStatusIsPolledUntilItFails() throws Exception {
        server.realNameResult = 2;
        startAndAgree();
        registerNewPlayer();
        submitPopup(id(LocalDate.of(1990, 5, 10), 57));
        server.setSmStatus(KWSdk.cachedUserInfo.getUser_id(), 3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.settle();
        assertEquals(3, KWSdk.cachedUserInfo.getSm_status());
        clickDialogButton("去认证");
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());
    }

    @Test
    public void userCentrePageShowsFormThenStatus() throws Exception {
        config.put("open_at_login", 0);
        DemoGameActivity game = loggedInWithoutRealName();
        FgmtFactory.startFragment(game, 676);
        host.settle();
        host.click(R.id.fl_auc_head_logo);
        assertEquals(SmrzFragment.class, fragmentOnTop());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.bt_asmrz_submit_rmsz).getVisibility());
        ((EditText) host.current().findViewById(R.id.et_small_smrz_name)).setText("李四");
        ((EditText) host.current().findViewById(R.id.et_small_smrz_sfid)).setText(id(LocalDate.of(1990, 5, 10), 46));
        host.click(R.id.bt_asmrz_submit_rmsz);
        assertEquals(1, user().smStatus);

        FgmtFactory.startFragment(game, 676);
        host.settle();
        host.click(R.id.fl_auc_head_logo);
        assertEquals("已认证", ((TextView) host.current().findViewById(R.id.tv_asmrz_state)).getText().toString());
        assertEquals(View.GONE, host.current().findViewById(R.id.bt_asmrz_submit_rmsz).getVisibility());
    }

    @Test
    public void heartbeatAtIntervalBlocksPlayWhenTimeIsUp() throws Exception {
        config.put("is_open", 1);
        loggedInWithoutRealName();
        assertNotNull(user().onlineDate);
        server.guestSeconds = 0;
        Dialog before = ShadowDialog.getLatestDialog();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        host.settle();
        assertTrue(before == ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        assertTrue(DemoHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您今日的游戏时长已用完"));
        clickDialogButton("知道了");
        assertEquals(SmrzPopupFragment.class, fragmentOnTop());
    }

    @Test
    public void idCardParserReadsAgeOnBirthdayAndGender() {
        LocalDate now = LocalDate.now();
        assertArrayEquals(new int[]{20, 0}, IdCardParser.parseAgeAndGender(id(now.minusYears(20), 2)));
        assertArrayEquals(new int[]{19, 1}, IdCardParser.parseAgeAndGender(id(now.minusYears(20).plusDays(1), 1)));
        assertArrayEquals(new int[]{-1, -1}, IdCardParser.parseAgeAndGender("12345"));
    }

    /** Registers; with no real-name popup at login, the phone-binding page is put off ("下次再说"). */
    private DemoGameActivity loggedInWithoutRealName() throws Exception {
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        host.click(R.id.tv_notice_close);
        assertTrue(game.events.get(game.events.size() - 1).startsWith("onLoginSuccess"));
        return game;
    }

    private void submitPopup(String id) throws Exception {
        ((EditText) host.current().findViewById(R.id.et_small_smrz_name)).setText("张三");
        ((EditText) host.current().findViewById(R.id.et_small_smrz_sfid)).setText(id);
        Thread.sleep(500); // the submit's fast-click guard counts real time
        host.click(R.id.bt_asmrz_submit_rmsz);
    }

    private void clickDialogButton(String text) throws Exception {
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        host.settle();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Class<?> fragmentOnTop() {
        return DemoHost.fragment(host.current()).getClass();
    }

    private StandinServer.User user() {
        return server.users.get(KWSdk.cachedUserInfo.getUser_id());
    }

    /** An 18-digit ID number with a right check digit; odd seq means male. */
    private static String id(LocalDate birth, int seq) {
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", seq);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
