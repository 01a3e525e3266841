package com.daltabex.plugin;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.fgmt.QuickPayFragment;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.fragment.PayFragment;
import com.daltabex.plugin.fragment.PurchaseRecordFragment;
import com.daltabex.plugin.fragment.RechargeFragment;
import com.daltabex.plugin.fragment.WxH5PayFgmt;
import com.daltabex.plugin.webview.views.PluginWebview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestCase {
    private Map<String, Object> savedFcm;

    /** No real-name gate at login or pay here (the real-name tests own it); events go to this test's database. */
    @Before
    public void noRealNameGate() {
        EventReporter.flush();
        savedFcm = server.fcmConfig;
        Map<String, Object> config = new LinkedHashMap<>((Map<String, Object>) savedFcm.get("config"));
        config.put("open_at_login", 0);
        config.put("open_at_pay", 0);
        server.fcmConfig = new LinkedHashMap<>(savedFcm);
        server.fcmConfig.put("config", config);
    }

    @After
    public void restore() {
        server.fcmConfig = savedFcm;
    }

    /** A new player registers through page 668 and skips binding a phone. */
    private void register() throws Exception {
        host.click(R.id.cb_dr_choose_xieyi);
        tap(R.id.bt_dr_enter_game);
        // The account screenshot dialog closes itself after 1 s and its animation; then page 678 opens.
        for (int i = 0; i < 40 && (host.current() == null || host.current().findViewById(R.id.tv_notice_close) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            host.settle();
        }
        host.click(R.id.tv_notice_close);
    }

    /** settle() stops while an HTTP answer is still on its way, so wait for what the answer brings. */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            host.settle();
        }
    }

    private void awaitPage(Class<?> page) throws Exception {
        await(() -> host.current() != null && DemoHost.fragment(host.current()).getClass() == page);
        assertEquals(page, DemoHost.fragment(host.current()).getClass());
    }

    private void awaitEvent(DemoGameActivity game, String event) throws Exception {
        await(() -> game.events.contains(event));
        assertEquals(event, game.events.get(game.events.size() - 1));
    }

    private void awaitText(String part) throws Exception {
        await(() -> host.current() != null && DemoHost.texts(host.current().getWindow().getDecorView()).contains(part));
        String page = DemoHost.texts(host.current().getWindow().getDecorView());
        assertTrue(page, page.contains(part));
    }

    /** Taps through AvoidMultipleClickUtil, which drops a second tap within 500 ms. */
    private void tap(int id) throws Exception {
        Thread.sleep(510);
        host.click(id);
    }

    /** pay-order for coins or a coupon: PayQueryTask holds its answer 3 s, then the success dialog's OK. */
    private void confirmCardPay() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_dkps_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dkps_sure).performClick();
        host.settle();
    }

    private StandinServer.Order lastOrder() {
        StandinServer.Order last = null;
        for (StandinServer.Order o : server.orders.values()) {
            if (o.userId.equals(KWSdk.cachedUserInfo.getUser_id())) last = o;
        }
        return last;
    }

    @Test
    public void payChecksFailAndDoNotBlockTheNextPay() throws Exception {
        DemoGameActivity game = startAndAgree();
        game.pay("60 钻石", "g1", 600);
        awaitEvent(game, "onPayFailure 请先登录！");
        register();
        String[][] bad = {{"", "g1", "600", "订单名不能为空"}, {"60 钻石", "", "600", "订单id不能为空"},
                {"60 钻石", "g1", "0", "订单价格必须大于0"}, {"60 钻石", "g1", "650", "支付价格需为100分的整数倍"}};
        for (String[] p : bad) {
            game.pay(p[0], p[1], Integer.parseInt(p[2]));
            awaitEvent(game, "onPayFailure " + p[3]);
        }
        game.pay("60 钻石", "g1", 600);
        awaitPage(QuickPayFragment.class);
        assertEquals("60 钻石", lastOrder().desc);
    }

    @Test
    public void alipayOnQuickPayAnswersUnpaid() throws Exception {
        DemoGameActivity game = startAndAgree();
        register();
        game.pay("60 钻石", "g2", 600);
        awaitPage(QuickPayFragment.class);
        // The slots are filled by sort: WeChat (sort 2) in ll_klqp_zfb, Alipay in ll_klqp_wx.
        tap(R.id.ll_klqp_wx);
        awaitEvent(game, "onPayFailure 支付取消！");
        assertEquals(1, lastOrder().payId);
        assertFalse(lastOrder().paid);
    }

    @Test
    public void wechatOpensTheH5PageInTheWebView() throws Exception {
        DemoGameActivity game = startAndAgree();
        register();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wx);
        game.pay("60 钻石", "g3", 600);
        awaitPage(QuickPayFragment.class);
        tap(R.id.ll_klqp_zfb);
        awaitPage(WxH5PayFgmt.class);
        FrameLayout container = host.current().findViewById(R.id.fl_wxh5wv_container);
        WebView web = ((PluginWebview) container.getChildAt(0)).getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/h5?order=" + lastOrder().number));
        host.click(R.id.iv_htwd_delete);
        awaitEvent(game, "onPayFailure 支付失败！");
        assertFalse(lastOrder().paid);
    }

    @Test
    public void coinsPayTheOrderAndTheUserCentreRefreshes() throws Exception {
        DemoGameActivity game = startAndAgree();
        register();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        server.giveCoins(uid, 10);
        game.pay("60 钻石", "g4", 600);
        awaitPage(PayFragment.class);
        tap(R.id.rl_youhuijuan);
        tap(R.id.bt_acpw_pay_now);
        confirmCardPay();
        awaitEvent(game, "onPaySuccess");
        assertEquals(4, server.users.get(uid).kwb);
        assertTrue(lastOrder().paid);
        BooleanSupplier reported = () -> {
            synchronized (server) {
                return server.events.stream().anyMatch(e -> "d_fp".equals(e.get("point_id").getAsString())
                        && uid.equals(e.get("user_id").getAsString()));
            }
        };
        await(reported);
        assertTrue(reported.getAsBoolean());
        FgmtFactory.startFragment(game, 676);
        awaitText("4 币");
    }

    @Test
    public void couponChooserListsCouponsAndAFullCouponPays() throws Exception {
        DemoGameActivity game = startAndAgree();
        register();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        server.giveCoins(uid, 3);
        server.giveCoupon(uid, 10, 8);
        String full = server.giveCoupon(uid, 6, 0);
        game.pay("60 钻石", "g5", 600);
        awaitPage(PayFragment.class);
        tap(R.id.rl_youhuijuan);
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        tap(R.id.rl_agp_lkf_djq);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cyhq_list);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("支付金额未满：8", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(1);
        tap(R.id.bt_acpw_pay_now);
        confirmCardPay();
        awaitEvent(game, "onPaySuccess");
        assertEquals(full, lastOrder().couponId);
        assertEquals(1, server.users.get(uid).coupons.size());
    }

    @Test
    public void topUpAndRecordPagesShowTheServersOrders() throws Exception {
        DemoGameActivity game = startAndAgree();
        register();
        game.pay("60 钻石", "g6", 600);
        awaitPage(QuickPayFragment.class);
        StandinServer.Order bought = lastOrder();
        FgmtFactory.startFragment(game, 683);
        awaitPage(RechargeFragment.class);
        tap(R.id.bt_ar_pay_now);
        await(() -> "recharge".equals(lastOrder().kind));
        StandinServer.Order topUp = lastOrder();
        assertEquals(10, topUp.money);
        assertFalse(topUp.paid);
        server.markPaid(topUp.number);
        FgmtFactory.startFragment(game, 682);
        awaitPage(PurchaseRecordFragment.class);
        awaitText("60 钻石 | ￥6 | 订单号：" + bought.number);
        ((RadioGroup) host.current().findViewById(R.id.rg_ar_record)).getChildAt(1).performClick();
        awaitText("平台币充值 | ￥10 | 订单号：" + topUp.number);
        awaitText("状态:支付宝支付成功");
    }
}
