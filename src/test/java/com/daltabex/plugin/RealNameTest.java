/*
 * Covers the real-name flow: the popup at login and at pay, the forced popup's rules link and
 * close warning, the status page with its polling, the heartbeat that blocks play when guest time
 * runs out, and IdCardParser. id() builds valid 18-digit ID numbers from a birth date and a
 * sequence, so each test can pick the age and gender it needs. Tests that change
 * server.realNameResult or server.guestSeconds have them restored in @After. SmrzHeartBeatManager
 * is destroyed before and after each test, so no heartbeat carries over. Time-based steps move the
 * main looper's clock with idleFor instead of sleeping.
 */
package com.daltabex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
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

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.StandinServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealNameTest extends SdkTestCase {
    @Before
    public void freshHeartBeat() {
        // Destroying the manager before each test starts the heartbeat from nothing, whatever a
        // previous test left behind.
        SmrzHeartBeatManager.destroy();
    }

    @After
    public void restoreServer() {
        server.realNameResult = 1;
        server.guestSeconds = 3600;
        SmrzHeartBeatManager.destroy();
    }

    @Test
    public void loginPopupRefusesBadIdThenKeepsAgeAndGender() throws Exception {
        startAndAgree();
        // Before anyone logs in, real-name info reports -1 for both age and gender.
        K9GameRealNameParams none = KWSdk.getInstance().getRealNameInfo();
        assertEquals(-1, none.getAge());
        assertEquals(-1, none.getGender());
        registerNewPlayer();
        assertEquals(SmrzPopupFragment.class, top());

        // The birth date is 25 years and 3 days ago, so the age is 25 whatever today's date is;
        // seq 13 is odd, so the gender is 1.
        String id = id(LocalDate.now().minusYears(25).minusDays(3), 13);
        // Flips the last digit to 1 if it was 0 and to 0 otherwise, so the number always differs
        // from the valid one and fails its check digit.
        submitRealName(id.substring(0, 17) + (id.charAt(17) == '0' ? '1' : '0'));
        assertEquals("身份证号码有误，请重新输入", toast());
        assertEquals(SmrzPopupFragment.class, top());

        // The valid number finishes login, and the server records smStatus 1.
        submitRealName(id);
        assertTrue(lastEvent().startsWith("onLoginSuccess"));
        K9GameRealNameParams info = KWSdk.getInstance().getRealNameInfo();
        assertEquals(25, info.getAge());
        assertEquals(1, info.getGender());
        assertEquals(1, user().smStatus);
    }

    @Test
    public void forcedPopupLinksRulesAndCloseOpensWarning() throws Exception {
        // With open_at_login set to 2, the login popup shows the rules link and close button used
        // below.
        fcm("config", "open_at_login", 2);
        startAndAgree();
        registerNewPlayer();
        TextView msg = host.current().findViewById(R.id.tv_asmrz_warn_msg);
        Spanned text = (Spanned) msg.getText();
        // Calls the first link span's onClick directly, as a tap on that text would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(msg);
        host.settle();
        assertEquals(SmrzChildWarnFragment.class, top());
        host.click(R.id.iv_csw_back);
        assertEquals(SmrzPopupFragment.class, top());

        // Closing the popup only opens a warning, and its OK leads back to the popup, so login is
        // not finished this way.
        host.click(R.id.iv_dnop_close);
        assertEquals(SmrzCloseWarnFragment.class, top());
        host.click(R.id.bt_dt_sure);
        assertEquals(SmrzPopupFragment.class, top());
    }

    @Test
    public void payPopupVerifiesThenCreatesOrder() throws Exception {
        fcm("config", "open_at_login", 0);
        DemoGameActivity game = loggedInWithoutRealName();
        // nanoTime gives a game order id that no earlier test has used.
        game.pay("60 钻石", "g-" + System.nanoTime(), 600);
        host.settle();
        assertEquals(SmrzPopupFragment.class, top());
        assertTrue(pageText().contains("根据国家规定，充值前需要完成实名认证"));
        // The count is taken before the submission, so exactly one new order shows that the pay
        // went on after verification.
        int orders = server.orders.size();

        submitRealName(id(LocalDate.of(1990, 5, 10), 24));
        assertEquals(orders + 1, server.orders.size());
    }

    @Test
    public void payWhileCheckingShowsAlertAndStatusPage() throws Exception {
        fcm("config", "open_at_pay", 2);
        // The server answers real-name submissions with result 2, and the status page below then
        // reads 认证中.
        server.realNameResult = 2;
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        submitRealName(id(LocalDate.of(1990, 5, 10), 35));
        assertTrue(lastEvent().startsWith("onLoginSuccess"));

        game.pay("60 钻石", "g-" + System.nanoTime(), 600);
        host.settle();
        // Choosing 查看状态 in the alert ends the pay with onPayFailure and opens the status page.
        clickDialogButton("查看状态");
        assertTrue(lastEvent().startsWith("onPayFailure"));
        assertEquals(SmrzFragment.class, top());
        assertEquals("认证中", text(R.id.tv_asmrz_state));

        // The server now holds status 1, so the next submit reads it, updates the cached user and
        // finishes the status page.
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
        submitRealName(id(LocalDate.of(1990, 5, 10), 57));
        // The status page pauses the polling; recreated as on a rotation, it still resumes it when closed.
        open(676);
        // From the user centre (676), the head logo opens the status page, which pauses the
        // polling.
        tap(R.id.fl_auc_head_logo);
        assertEquals(SmrzFragment.class, top());
        // Recreating the page, as a rotation would, must not lose the resume step that runs when
        // the page closes.
        host.recreate();
        back();
        server.setSmStatus(KWSdk.cachedUserInfo.getUser_id(), 3);

        // 60 s of looper time lets the resumed poll fetch the failed status 3 from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.settle();
        assertEquals(3, KWSdk.cachedUserInfo.getSm_status());
        // 去认证 in the failure dialog leads back to the real-name popup.
        clickDialogButton("去认证");
        assertEquals(SmrzPopupFragment.class, top());
    }

    @Test
    public void userCentrePageShowsFormThenStatus() throws Exception {
        fcm("config", "open_at_login", 0);
        loggedInWithoutRealName();
        open(676);
        host.click(R.id.fl_auc_head_logo);
        assertEquals(SmrzFragment.class, top());
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.bt_asmrz_submit_rmsz).getVisibility());
        type(R.id.et_small_smrz_name, "李四");
        type(R.id.et_small_smrz_sfid, id(LocalDate.of(1990, 5, 10), 46));
        host.click(R.id.bt_asmrz_submit_rmsz);
        assertEquals(1, user().smStatus);

        open(676);
        host.click(R.id.fl_auc_head_logo);
        assertEquals("已认证", text(R.id.tv_asmrz_state));
        assertEquals(View.GONE, host.current().findViewById(R.id.bt_asmrz_submit_rmsz).getVisibility());
    }

    @Test
    public void heartbeatAtIntervalBlocksPlayWhenTimeIsUp() throws Exception {
        // is_open 1 turns on the heartbeat checked below.
        fcm("config", "is_open", 1);
        loggedInWithoutRealName();
        assertNotNull(user().onlineDate);
        // With no guest time left, the next heartbeat reports the time as used up.
        server.guestSeconds = 0;
        Dialog before = ShadowDialog.getLatestDialog();

        // At 59 s the latest dialog is still the same instance, so no heartbeat has run yet; one
        // more second brings the time-up dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        host.settle();
        assertTrue(before == ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        assertTrue(DemoHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您今日的游戏时长已用完"));
        clickDialogButton("知道了");
        assertEquals(SmrzPopupFragment.class, top());
    }

    @Test
    public void idCardParserReadsAgeOnBirthdayAndGender() {
        LocalDate now = LocalDate.now();
        // Born 20 years ago today gives exactly 20, and even seq 2 gives gender 0; born one day
        // later gives 19, and odd seq 1 gives gender 1.
        assertArrayEquals(new int[]{20, 0}, IdCardParser.parseAgeAndGender(id(now.minusYears(20), 2)));
        assertArrayEquals(new int[]{19, 1}, IdCardParser.parseAgeAndGender(id(now.minusYears(20).plusDays(1), 1)));
        // A string too short to be an ID number gives -1 for both values.
        assertArrayEquals(new int[]{-1, -1}, IdCardParser.parseAgeAndGender("12345"));
    }

    /** Registers; with no real-name popup at login, the phone-binding page is put off ("下次再说"). */
    private DemoGameActivity loggedInWithoutRealName() throws Exception {
        // The helper asserts a login event, so a test using it fails here if the player never
        // logged in.
        DemoGameActivity game = newPlayer();
        assertTrue(lastEvent().startsWith("onLoginSuccess"));
        return game;
    }

    private StandinServer.User user() {
        return server.users.get(KWSdk.cachedUserInfo.getUser_id());
    }

    /** An 18-digit ID number with a right check digit; odd seq means male. */
    private static String id(LocalDate birth, int seq) {
        // 17 digits: the fixed six-digit prefix, the birth date as yyyyMMdd, and seq padded to
        // three digits. For 1990-05-10 and seq 24 this is 11010119900510024.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", seq);
        // Each of the 17 digits is multiplied by its weight; for the example the weighted sum is
        // 161.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * w[i];
        }
        // The sum modulo 11 picks the check character from this string; 161 mod 11 is 7, which
        // gives 5, so the example becomes 110101199005100245.
        return body + "10X98765432".charAt(sum % 11);
    }
}
