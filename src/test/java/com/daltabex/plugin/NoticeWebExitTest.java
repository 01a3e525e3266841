/*
 * Snapshots the server's notice, customer-service, exit and game-list settings before each test
 * and puts them back afterwards, so a test may replace them freely. Each test then drives a page
 * through the demo game and checks what the page shows, what it loads or copies, and which game
 * events follow.
 */
package com.daltabex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.plugin.fragment.CustomerServiceFragment;
import com.daltabex.plugin.fragment.ExitGameFragment;
import com.daltabex.plugin.fragment.NoticeDetailFgmt;
import com.daltabex.plugin.fragment.NoticeOnlyPicFragment;
import com.daltabex.plugin.fragment.UserCenterFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.daltabex.plugin.receiver.AppChangeReciver;
import com.daltabex.plugin.screenshot.ScreenshotDialog;
import com.daltabex.plugin.webview.upload.ImageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.daltabex.example.DemoHost.fragment;
import static com.daltabex.example.DemoHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandinServer.m;

/** Notices, web pages, customer service, recommended games, share, screenshot, device info and exit. */
public class NoticeWebExitTest extends SdkTestCase {
    private Map<String, Object> notice, kefu, logoutInfo;
    private List<Map<String, Object>> games;

    @Before
    public void saveConfig() {
        notice = server.notice;
        kefu = server.kefu;
        logoutInfo = server.logoutInfo;
        // A copy is needed because the restore clears the live list before adding these back.
        games = new ArrayList<>(server.games);
        // Real-name at login has its own tests; here a new player goes straight on to phone binding.
        fcm("config", "open_at_login", 0);
    }

    @After
    public void restoreConfig() {
        server.notice = notice;
        server.kefu = kefu;
        server.logoutInfo = logoutInfo;
        server.games.clear();
        server.games.addAll(games);
        // Drops the files that the download and exit tests serve.
        server.files.keySet().removeAll(Arrays.asList("star.apk", "exit.png"));
    }

    private static WebView webView(Activity page) {
        // The first WebView found anywhere in the page's view tree.
        return (WebView) find(page.getWindow().getDecorView(), WebView.class::isInstance);
    }

    private String loadedUrl() {
        return shadowOf(webView(host.current())).getLastLoadedUrl();
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 RGB image encoded as PNG, served as the exit panel's picture.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void registerSavesAccountScreenshotThenLoginGoesOn() throws Exception {
        startAndAgree();
        host.click(R.id.cb_dr_choose_xieyi);
        host.click(R.id.bt_dr_enter_game);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScreenshotDialog);
        // The screenshot's first insert goes to the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(host.game.getContentResolver()).getInsertStatements().get(0).getUri());
        later(2);
        // Two seconds later the dialog reports the save, and the bind-phone page follows.
        assertEquals("已将您的账号密码生成截屏保存到系统相册中！", toast());
        assertTrue(pageText().contains("绑定手机"));
    }

    @Test
    public void loginAdShowsNoticeTextAndItsLinkThenLoginSucceeds() throws Exception {
        server.notice = m("type", 1, "is_force", 0, "is_init", 0, "jumpType", 2, "title", "开服公告", "content", "<p>七日登录送好礼</p>", "url", base + "/page/article");
        DemoGameActivity game = newPlayer();
        Activity ad = host.current();
        // This notice opens as a text notice, and the login success is held back until it is
        // closed.
        assertEquals(NoticeDetailFgmt.class, fragment(ad).getClass());
        assertTrue(shadowOf(webView(ad)).getLastLoadDataWithBaseURL().data.contains("七日登录送好礼"));
        assertFalse(game.events.toString().contains("onLoginSuccess"));

        host.click(R.id.tv_dn_details);
        assertEquals(WebFragmentLauncher.class, top());
        // The details link opens the notice's url in the web page launcher.
        assertEquals(base + "/page/article", loadedUrl());
        back();

        host.click(R.id.iv_dnop_close);
        assertTrue(game.events.toString().contains("onLoginSuccess"));
    }

    @Test
    public void forcedInitNoticeHasOnlyTheCloseButtonAndEndsTheGame() throws Exception {
        server.notice = m("type", 2, "is_force", 1, "is_init", 1, "title", "停服维护", "image_url", base + "/file/notice.png");
        DemoGameActivity game = startAndAgree();
        assertEquals(NoticeOnlyPicFragment.class, top());
        // A forced notice at init hides the close icon, leaving only the close text, which exits
        // the game.
        assertEquals(View.GONE, host.current().findViewById(R.id.iv_dnop_close).getVisibility());
        host.click(R.id.tv_notice_close);
        assertTrue(game.events.contains("onExitGame"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void guideOpensWebPageAndBackReturnsToUserCentre() throws Exception {
        newPlayer();
        open(676);
        host.click(R.id.tv_auc_seven);
        assertEquals(WebFragmentLauncher.class, top());
        assertTrue(pageText().contains("游戏攻略"));
        assertEquals(base + "/page/article", loadedUrl());
        back();
        assertEquals(UserCenterFragment.class, top());
    }

    @Test
    public void customerServiceShowsInitContactsAndCopiesRole() throws Exception {
        // Empty qq and WeChat entries keep those lines off the page, while the phone line shows.
        server.kefu = m("kefu_url", base + "/page/kefu", "qq", "", "phone", "4008-123-456", "wei_kefu", "", "open_qq", "");
        newPlayer();
        open(676);
        host.click(R.id.tv_contact_serve);
        Activity page = host.current();
        assertEquals(CustomerServiceFragment.class, fragment(page).getClass());
        String shown = pageText();
        assertTrue(shown, shown.contains("客服电话：4008-123-456"));
        assertFalse(shown.contains("微信公众号"));
        // Opening the page has already copied the user's name to the clipboard.
        assertTrue(clipboard().contains(KWSdk.cachedUserInfo.getUser_name()));
        host.click(R.id.bt_dcs_online_serve);
        assertEquals(base + "/page/kefu", loadedUrl());
        // The online-service button loads kefu_url and finishes the service page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareDialogCopiesShareUrlAndReportsMissingApp() throws Exception {
        newPlayer();
        open(676);
        host.click(R.id.tv_auc_eight);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_wx_share).performClick();
        // With no app to share to, a toast appears and the dialog closes; the url option copies
        // the share link instead.
        assertEquals("该应用未安装！", toast());
        assertFalse(share.isShowing());
        host.click(R.id.tv_auc_eight);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_url_share).performClick();
        assertEquals(base + "/page/share", clipboard());
    }

    @Test
    public void deviceInfoDialogFromLoginPageCopiesItsText() throws Exception {
        startAndAgree();
        host.click(R.id.tv_dr_back_login);
        // Five clicks on the account icon of the login page open the device-info dialog.
        for (int i = 0; i < 5; i++) {
            host.click(R.id.iv_lcl_accountp);
        }
        Dialog info = ShadowDialog.getLatestDialog();
        TextView text = info.findViewById(R.id.tv_ldsi_dinfo);
        assertTrue(texts(info.getWindow().getDecorView()).contains("设备信息"));
        assertTrue(text.getText().toString().contains("插件V7.0.310"));
        text.performClick();
        // Tapping the info text copies it exactly.
        assertEquals(text.getText().toString(), clipboard());
    }

    @Test
    public void recommendedGamesListAndDownloadFromServer() throws Exception {
        // A 40000-byte file served as the game's apk; the saved file must have the same length
        // once the button reads 安装.
        byte[] apk = new byte[40000];
        server.files.put("star.apk", apk);
        server.addGame("g" + System.nanoTime(), "星际远征", base + "/file/none.png", base + "/file/star.apk", "12", "太空策略");
        startAndAgree();
        Activity page = open(674);
        assertTrue(pageText().contains("星际远征"));
        page.findViewById(R.id.bt_irg_download).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dt_sure).performClick();
        await(() -> texts(page.getWindow().getDecorView()).contains("下载完成"));
        TextView button = page.findViewById(R.id.bt_irg_download);
        assertEquals("安装", button.getText().toString());
        File saved = new File(com.daltabex.plugin.download.DownloadManager.getInstance().getTaskByUrl(base + "/file/star.apk").getFileSavePath());
        assertEquals(apk.length, saved.length());
    }

    @Test
    public void pickedImageMustExistAndIsScaledDown() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Intent picked = new Intent().setData(Uri.fromFile(new File(dir, "missing.png")));
        // A file uri to a file that does not exist gives no path.
        assertNull(ImageUtil.retrieveImagePath(RuntimeEnvironment.getApplication(), ImageUtil.createPickImageIntent(), picked));
        File square = new File(dir, "square.png");
        ImageIO.write(new BufferedImage(2160, 2160, BufferedImage.TYPE_INT_RGB), "png", square);
        // A 2160-pixel square image comes back 720 wide, a third of its size.
        assertEquals(720, ImageUtil.loadScaledBitmap(square.getPath()).getWidth());
    }

    @Test
    public void recommendedGamesShowLoadFailure() throws Exception {
        startAndAgree();
        // A system proxy makes HttpPoster refuse to send, answering onError.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Both properties are needed; the finally block clears them, and the static label, for the
        // tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            Activity page = open(674);
            TextView empty = page.findViewById(R.id.tv_agg_no_data);
            assertTrue(empty.isShown());
            assertEquals("加载失败...", empty.getText().toString());
            // An install that lands while the list is missing leaves the page as it is.
            AppChangeReciver.installedAppLabel = "星际远征";
            fragment(page).onResume();
        } finally {
            AppChangeReciver.installedAppLabel = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void exitPanelShowsInitAdAndConfirmingEndsTheGame() throws Exception {
        server.files.put("exit.png", png());
        server.logoutInfo = m("title", "新游推荐", "pic_url", base + "/file/exit.png", "pic_link", base + "/page/float", "down_link", base + "/page/share");
        DemoGameActivity game = startAndAgree();
        KWSdk.getInstance().exit();
        host.settle();
        assertEquals(ExitGameFragment.class, top());
        // Polls for up to twenty seconds while the panel loads its picture.
        for (int i = 0; i < 20 && !pageText().contains("新游推荐"); i++) {
            later(1);
        }
        assertTrue(pageText().contains("新游推荐"));
        host.click(R.id.bt_deg_out);
        // Confirming reports onExitGame exactly once and finishes the game.
        assertEquals(1, Collections.frequency(game.events, "onExitGame"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void cancellingExitReturnsToTheGame() throws Exception {
        DemoGameActivity game = startAndAgree();
        KWSdk.getInstance().exit();
        host.settle();
        Activity panel = host.current();
        // The other button only closes the panel: the game gets no exit event and keeps running.
        host.click(R.id.bt_deg_operate);
        assertTrue(panel.isFinishing());
        assertFalse(game.events.contains("onExitGame"));
        assertFalse(game.isFinishing());
    }
}
