/*
 * Drives the pay flow against server (a StandinServer): argument checks, quick pay through Alipay
 * and the WeChat H5 page, coin and coupon pay on PayFragment, the top-up and purchase-record
 * pages, and the record list's load-more. Each test logs in a player, calls pay, and then reads
 * the top page, the last callback event, toasts and the server's orders for the cached user.
 * Before each test, the real-name gate is turned off at login and at pay, and EventReporter is
 * reset.
 */
package com.daltabex.plugin;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.plugin.event.cache.EventReporter;
import com.daltabex.plugin.fgmt.QuickPayFragment;
import com.daltabex.plugin.fragment.PayFragment;
import com.daltabex.plugin.fragment.PurchaseRecordFragment;
import com.daltabex.plugin.fragment.RechargeFragment;
import com.daltabex.plugin.fragment.WxH5PayFgmt;
import com.daltabex.plugin.view.LoadMoreListView;
import com.daltabex.plugin.webview.views.PluginWebview;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestCase {
    /** No real-name gate at login or pay here (the real-name tests own it); events go to this test's database. */
    @Before
    public void noRealNameGate() {
        EventReporter.reset();
        fcm("config", "open_at_login", 0);
        fcm("config", "open_at_pay", 0);
    }

    private void pay(String orderId) throws Exception {
        // The price is 600, which the record page later shows as ￥6 and which costs 6 coins.
        host.game.pay("60 钻石", orderId, 600);
        // settle lets the page opened by the pay call appear before the test reads it.
        host.settle();
    }

    private void assertShows(String part) {
        // The whole page text is the failure message, so a failed check shows what the page
        // actually said.
        String page = pageText();
        assertTrue(page, page.contains(part));
    }

    /** pay-order for coins or a coupon: PayQueryTask holds its answer 3 s, then the success dialog's OK. */
    private void confirmCardPay() throws Exception {
        // Advances the main looper's clock by 3 s without real waiting, so the held answer is
        // delivered and its success dialog exists before the OK button is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dkps_sure).performClick();
        host.settle();
    }

    /**
     * Returns the last order for the cached user in server.orders iteration order, or null when
     * that user has none.
     */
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
        pay("g1");
        // A pay before any login must fail at once, with the login message.
        assertEquals("onPayFailure 请先登录！", lastEvent());
        registerNewPlayer();
        host.click(R.id.tv_notice_close);
        // Each row holds product name, order id, price and the expected failure: empty name, empty
        // id, a price of 0, and 650, which is not a multiple of 100.
        String[][] bad = {{"", "g1", "600", "订单名不能为空"}, {"60 钻石", "", "600", "订单id不能为空"},
                {"60 钻石", "g1", "0", "订单价格必须大于0"}, {"60 钻石", "g1", "650", "支付价格需为100分的整数倍"}};
        for (String[] p : bad) {
            game.pay(p[0], p[1], Integer.parseInt(p[2]));
            assertEquals("onPayFailure " + p[3], lastEvent());
        }
        // After four rejected calls, a valid pay still opens QuickPayFragment, so rejected checks
        // do not leave pay blocked.
        pay("g1");
        assertEquals(QuickPayFragment.class, top());
        assertEquals("60 钻石", lastOrder().desc);
    }

    @Test
    public void alipayOnQuickPayAnswersUnpaid() throws Exception {
        newPlayer();
        pay("g2");
        assertEquals(QuickPayFragment.class, top());
        // The slots are filled by sort: WeChat (sort 2) in ll_klqp_zfb, Alipay in ll_klqp_wx.
        tap(R.id.ll_klqp_wx);
        assertEquals("onPayFailure 支付取消！", lastEvent());
        // The Alipay tap still created an order, with payId 1, and it stays unpaid.
        assertEquals(1, lastOrder().payId);
        assertFalse(lastOrder().paid);
    }

    @Test
    public void wechatOpensTheH5PageInTheWebView() throws Exception {
        DemoGameActivity game = newPlayer();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registers WeChat's package with the shadow package manager before pay, so that the slot
        // tapped below opens WxH5PayFgmt.
        shadowOf(game.getPackageManager()).installPackage(wx);
        pay("g3");
        assertEquals(QuickPayFragment.class, top());
        tap(R.id.ll_klqp_zfb);
        assertEquals(WxH5PayFgmt.class, top());
        FrameLayout container = host.current().findViewById(R.id.fl_wxh5wv_container);
        WebView web = ((PluginWebview) container.getChildAt(0)).getWebView();
        // The web view must load the H5 pay URL for the order just created, matched by its order
        // number.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/h5?order=" + lastOrder().number));
        // Closing the H5 page reports a failure, and the order stays unpaid.
        host.click(R.id.iv_htwd_delete);
        assertEquals("onPayFailure 支付失败！", lastEvent());
        assertFalse(lastOrder().paid);
    }

    @Test
    public void coinsPayTheOrderAndTheUserCentreRefreshes() throws Exception {
        newPlayer();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        // With 10 coins and a price of 600, which costs 6 coins, the balance checked below is 10
        // minus 6, or 4.
        server.giveCoins(uid, 10);
        pay("g4");
        assertEquals(PayFragment.class, top());
        tap(R.id.rl_youhuijuan);
        tap(R.id.bt_acpw_pay_now);
        confirmCardPay();
        assertEquals("onPaySuccess", lastEvent());
        assertEquals(4, server.users.get(uid).kwb);
        assertTrue(lastOrder().paid);
        // The event list is read under the server's lock, the same lock sent() takes in the socket
        // tests.
        synchronized (server) {
            assertTrue(server.events.stream().anyMatch(e -> "d_fp".equals(e.get("point_id").getAsString())
                    && uid.equals(e.get("user_id").getAsString())));
        }
        // Page 676 is the user centre; it must show the balance left after pay.
        open(676);
        assertShows("4 币");
    }

    @Test
    public void couponChooserListsCouponsAndAFullCouponPays() throws Exception {
        newPlayer();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        // 3 coins are fewer than the 6 needed, so the first tap below gives the 余额不足 toast.
        server.giveCoins(uid, 3);
        server.giveCoupon(uid, 10, 8);
        // Only this coupon can cover the order; its id is kept so the paid order can be matched to
        // it.
        String full = server.giveCoupon(uid, 6, 0);
        pay("g5");
        assertEquals(PayFragment.class, top());
        tap(R.id.rl_youhuijuan);
        assertEquals("余额不足！", toast());
        tap(R.id.rl_agp_lkf_djq);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_cyhq_list);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0, the coupon given with 8, is refused, and the toast names 8 as the amount not
        // reached by this order.
        shadowOf(list).performItemClick(0);
        assertEquals("支付金额未满：8", toast());
        // Item 1 is the coupon kept in full; choosing it lets pay go ahead.
        shadowOf(list).performItemClick(1);
        tap(R.id.bt_acpw_pay_now);
        confirmCardPay();
        assertEquals("onPaySuccess", lastEvent());
        assertEquals(full, lastOrder().couponId);
        // Of the two coupons given, only the unused one is left after pay.
        assertEquals(1, server.users.get(uid).coupons.size());
    }

    @Test
    public void topUpAndRecordPagesShowTheServersOrders() throws Exception {
        newPlayer();
        pay("g6");
        assertEquals(QuickPayFragment.class, top());
        StandinServer.Order bought = lastOrder();
        open(683);
        assertEquals(RechargeFragment.class, top());
        // This value is larger than Integer.MAX_VALUE, and the page refuses it with a toast before
        // any order is made.
        type(R.id.et_ar_pay_money, "99999999999");
        tap(R.id.bt_ar_pay_now);
        assertEquals("请输入正确的充值额度！", toast());
        type(R.id.et_ar_pay_money, "10");
        tap(R.id.bt_ar_pay_now);
        StandinServer.Order topUp = lastOrder();
        // The 10 typed in becomes the order's money, and the order is unpaid until the server
        // marks it paid below.
        assertEquals(10, topUp.money);
        assertFalse(topUp.paid);
        // The order is marked paid on the server, so the record tab shows a success state for it.
        server.markPaid(topUp.number);
        open(682);
        assertEquals(PurchaseRecordFragment.class, top());
        assertShows("60 钻石 | ￥6 | 订单号：" + bought.number);
        ((RadioGroup) host.current().findViewById(R.id.rg_ar_record)).getChildAt(1).performClick();
        // settle lets the page load the second tab's list before its text is read.
        host.settle();
        assertShows("平台币充值 | ￥10 | 订单号：" + topUp.number);
        assertShows("状态:支付宝支付成功");
    }

    @Test
    public void recordListAsksForOnePageAtATime() {
        // The list is built on its own, with no adapter or page, so only its load-more logic runs.
        LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication());
        int[] asked = {0};
        list.setOnLoadMoreListener(() -> asked[0]++);
        list.findViewById(R.id.footer_tv_loading).performClick();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A footer tap followed by an idle scroll state yields only one request, so a second
        // trigger while a load is pending asks for nothing.
        assertEquals(1, asked[0]);
    }
}
