/*
 * Tests splash init from launch to the game's init callback: the policy page, the permission
 * request, the stored server config, init notices and update pages, and a refused init. Each test
 * sets the server's update, notice or closedMsg before startAndAgree, then reads which page is on
 * top and which events the game received. Tests that replace whole server maps rely on saveConfig
 * and restoreConfig, which capture those maps before each test and put them back after it, since
 * the server is shared.
 */
package com.daltabex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.plugin.fgmt.LaunchPolicyFragment;
import com.daltabex.plugin.fragment.NoticeDetailFgmt;
import com.daltabex.plugin.fragment.NoticeOnlyPicFragment;
import com.daltabex.plugin.fragment.RegisterFragment;
import com.daltabex.plugin.fragment.UpdateFragment;
import com.daltabex.plugin.fragment.UpdateNoticeFgmt;
import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.daltabex.plugin.helper.ContactHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.bean.SocketInfo;
import com.garneria.common.activity.StubOneActivity;
import com.garneria.common.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandinServer.m;

public class SplashInitTest extends SdkTestCase {
    private Map<String, Object> update, notice;

    @Before
    public void saveConfig() {
        update = server.update;
        notice = server.notice;
    }

    @After
    public void restoreConfig() {
        server.update = update;
        server.notice = notice;
        // closedMsg is cleared rather than restored, because a value left set would make every
        // later init fail.
        server.closedMsg = null;
    }

    @Test
    public void policyPageUntilAgreed() throws Exception {
        DemoGameActivity game = host.startGame();
        // Before agreement only the policy page shows, and the game hears nothing.
        assertEquals(LaunchPolicyFragment.class, top());
        assertTrue(game.events.isEmpty());
        TextView content = host.current().findViewById(R.id.tv_lp_content);
        // Clicks the second link in the policy text directly on its span, as a tap on that text
        // would.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        host.settle();
        assertEquals(WebFragmentLauncher.class, top());
        assertEquals("隐私政策", host.current().getIntent().getStringExtra("keyOfTitle"));
        // Leaving the policy page by finishing it must not count as agreement.
        host.current().finish();
        host.settle();
        assertFalse(SPUtil.getBoolean("isAgreePolicy"));
        // Only the confirm button sets isAgreePolicy; init then reports success and the first
        // login page opens.
        host.click(R.id.bt_dt_sure);
        assertTrue(SPUtil.getBoolean("isAgreePolicy"));
        assertTrue(game.events.contains("onInitSuccess"));
        assertEquals(RegisterFragment.class, top());
    }

    @Test
    public void permissionRequestGoesOnThroughActivityResult() throws Exception {
        // Agreement is already stored, so launch skips the policy page and goes straight to the
        // permission request.
        SPUtil.put("isAgreePolicy", true);
        DemoGameActivity game = host.game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
        // Launch starts StubOneActivity for a result; its request code is what receiveResult must
        // match below.
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(StubOneActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(600066, request.requestCode);
        // Clearing the started activities keeps this request from being read again by later
        // lookups.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host.settle();
        assertTrue(game.events.isEmpty());
        // A cancelled result is enough to let init go on, so refused permissions do not block the
        // game.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        host.settle();
        assertTrue(game.events.contains("onInitSuccess"));
    }

    @Test
    public void initStoresServerConfig() throws Exception {
        app("subject", 1);
        app("limit_simulator", 2);
        startAndAgree();
        // Each flag is checked both on the live KWSdk and in preferences, where it outlasts the
        // instance.
        assertTrue(KWSdk.getInstance().simpleUi && SPUtil.getBoolean("sdkUiSimple"));
        assertTrue(KWSdk.getInstance().limitEmulator && SPUtil.getBoolean("limitK9Emulator"));
        // limit_simulator 2 both turns emulator limiting on and is stored as emulatorNetType.
        assertEquals(2, SPUtil.getInt("emulatorNetType", 0));
        // The server's float URL lies under its base URL.
        assertEquals(base + "/page/float", SPUtil.getString("floatUrl"));
        assertTrue(SPUtil.getBoolean("launchSucc"));
        assertNotNull(SdkConfigStore.getObject("longSocketInfo", SocketInfo.class));
    }

    @Test
    public void splashReportsInitOnceAndInitRefusesNull() throws Exception {
        DemoGameActivity game = host.startGame();
        // This is a second splash init call before agreement; the checks below show it adds no
        // second page 695 and no event beyond the one from the game's own init.
        KWSdk.getInstance().splashActInit(game, game);
        host.click(R.id.bt_dt_sure);
        // once from splash init, once from the game's own init()
        assertEquals(Arrays.asList("onInitSuccess", "onInitSuccess"), game.events);
        assertEquals(1, host.pages.stream().filter(p -> p.getIntent().getIntExtra("fgmtType", -1) == 695).count());
        // init checks both arguments itself and rejects a null with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> KWSdk.getInstance().init(null, game));
        assertThrows(IllegalArgumentException.class, () -> KWSdk.getInstance().init(game, null));
    }

    @Test
    public void forcedUpdateDownloadsApkForInstaller() throws Exception {
        Properties config = new Properties();
        // Robolectric's test config names a real APK, so the download and installer steps handle a
        // real package file.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        server.files.put("game_v2.apk", Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk"))));
        server.update = m("is_force", 1, "content", "<p>新版本</p>", "name", "game_v2", "url", base + "/file/game_v2.apk");
        DemoGameActivity game = startAndAgree();
        assertEquals(UpdateNoticeFgmt.class, top());
        // A forced update offers exit in place of later; the label carries a tab between its two
        // characters.
        assertTrue(pageText().contains("退\t出"));
        // The first confirm opens a dialog whose own confirm button starts the download.
        host.click(R.id.bt_dt_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dt_sure).performClick();
        host.settle();
        assertEquals(UpdateFragment.class, top());
        // The download runs within settle, so the page already shows 100%.
        assertEquals("已下载:100%", text(R.id.tv_dd_progress));
        File apk = new File(ContactHelper.getGameDirectory(), "game_v2.apk");
        // remove also drops the file from the shared server, and its length must match the saved
        // APK's length.
        assertEquals(server.files.remove("game_v2.apk").length, apk.length());
        // After a finished download, this button hands the file to the installer, seen as an
        // intent with the APK MIME type.
        host.current().findViewById(R.id.bt_dd_redownload).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A forced update never lets init report success.
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void laterUpdateFinishesSplashInit() throws Exception {
        // is_force 0 lets the player put the update off with cancel, which then finishes splash
        // init.
        server.update = m("is_force", 0, "content", "<p>优化</p>", "name", "game_v3", "url", base + "/file/game_v3.apk");
        DemoGameActivity game = startAndAgree();
        assertEquals(UpdateNoticeFgmt.class, top());
        assertTrue(game.events.isEmpty());
        host.click(R.id.bt_dt_cancel);
        assertTrue(game.events.contains("onInitSuccess"));
    }

    @Test
    public void textInitNoticeThenPendingUpdate() throws Exception {
        // With an init notice and an update both pending, the notice shows first and closing it
        // leads to the update page.
        server.notice = m("type", 1, "is_init", 1, "is_force", 0, "title", "开服公告", "content", "<p>欢迎</p>");
        server.update = m("is_force", 0, "content", "<p>优化</p>", "name", "game_v3", "url", base + "/file/game_v3.apk");
        DemoGameActivity game = startAndAgree();
        assertEquals(NoticeDetailFgmt.class, top());
        host.click(R.id.iv_dnop_close);
        assertEquals(UpdateNoticeFgmt.class, top());
        host.click(R.id.bt_dt_cancel);
        assertTrue(game.events.contains("onInitSuccess"));
    }

    @Test
    public void pictureInitNoticeClosesIntoInit() throws Exception {
        // type 2 shows a picture-only notice, and init waits until it is closed.
        server.notice = m("type", 2, "is_init", 1, "is_force", 0, "image_url", base + "/file/notice.png");
        DemoGameActivity game = startAndAgree();
        assertEquals(NoticeOnlyPicFragment.class, top());
        assertTrue(game.events.isEmpty());
        host.click(R.id.iv_dnop_close);
        assertTrue(game.events.contains("onInitSuccess"));
    }

    @Test
    public void refusedInitFails() throws Exception {
        // A closedMsg makes init fail, and the game gets only the failure event carrying that
        // message.
        server.closedMsg = "服务器维护中";
        DemoGameActivity game = startAndAgree();
        assertEquals(Collections.singletonList("onInitFailure 服务器维护中"), game.events);
    }
}
