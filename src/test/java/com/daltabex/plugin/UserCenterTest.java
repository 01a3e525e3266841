package com.daltabex.plugin;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.fgmt.MessageDetailFragment;
import com.daltabex.plugin.fgmt.MyMessageFragment;
import com.daltabex.plugin.floatball.GiftDialog;
import com.daltabex.plugin.fragment.AccountSafetyFgmt;
import com.daltabex.plugin.fragment.BindPhoneFragment;
import com.daltabex.plugin.fragment.CustomerServiceFragment;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.fragment.GameGiftFragment;
import com.daltabex.plugin.fragment.SmrzFragment;
import com.daltabex.plugin.fragment.UserCenterFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends SdkTestCase {
    private Object guide, mobileGift, atLogin;

    @After
    public void restore() {
        if (guide != null) fcm("gift_setting").put("is_open_guide", guide);
        if (atLogin != null) fcm("config").put("open_at_login", atLogin);
        if (mobileGift != null) server.appInfo.put("is_mobile_gift", mobileGift);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> fcm(String key) {
        return (Map<String, Object>) server.fcmConfig.get(key);
    }

    private Class<?> top() {
        return DemoHost.fragment(host.current()).getClass();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void tap(int id) throws Exception {
        Thread.sleep(510);
        host.click(id);
    }

    /** Opens a user-centre entry and comes back to the user centre with the back key. */
    private Class<?> entry(int id) throws Exception {
        tap(id);
        Class<?> page = top();
        host.current().onBackPressed();
        host.settle();
        assertEquals(UserCenterFragment.class, top());
        return page;
    }

    /** The list row whose text view id shows the text. */
    private static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String dialogText(int id) {
        return ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void userCenterShowsTheAccountAndOpensItsEntries() throws Exception {
        DemoGameActivity game = FloatBallTest.login(this);
        FloatBallTest.tapBall(host);
        String name = KWSdk.cachedUserInfo.getUser_name();
        assertEquals(name, text(R.id.tv_auc_account));
        assertEquals("手机号：未绑定", text(R.id.tv_auc_bind_phone));
        assertEquals("已实名", text(R.id.tv_auc_smrz));
        server.giveCoins(KWSdk.cachedUserInfo.getUser_id(), 30);
        tap(R.id.iv_auc_kwb_update);
        assertEquals("30 币", text(R.id.tv_auc_kwb_count));

        assertEquals(AccountSafetyFgmt.class, entry(R.id.tv_auc_three));
        assertEquals(BindPhoneFragment.class, entry(R.id.tv_auc_bind_phone));
        assertEquals(SmrzFragment.class, entry(R.id.fl_auc_head_logo));
        assertEquals(GameGiftFragment.class, entry(R.id.tv_auc_two));
        assertEquals(WebFragmentLauncher.class, entry(R.id.tv_auc_seven));
        assertEquals(CustomerServiceFragment.class, entry(R.id.tv_contact_serve));
        tap(R.id.fl_auc_five);
        assertEquals("暂未开通！", ShadowToast.getTextOfLatestToast());
        tap(R.id.tv_auc_switch_account);
        assertTrue(game.events.contains("onLogOut"));
    }

    @Test
    public void portraitGameShowsTheLabelledName() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), DemoGameActivity.class), 0);
        info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        FloatBallTest.login(this);
        FloatBallTest.tapBall(host);
        assertEquals("用户名：" + KWSdk.cachedUserInfo.getUser_name(), text(R.id.tv_auc_account));
    }

    @Test
    public void giftBannerAfterRealNameLeadsToACopyableCode() throws Exception {
        guide = fcm("gift_setting").put("is_open_guide", 2);
        String gift = "礼包" + System.nanoTime();
        server.addGift(gift, "钻石x10", 1);
        FloatBallTest.login(this);
        GiftDialog banner = FloatBallTest.shown(GiftDialog.class);
        ((ViewGroup) FloatBallTest.content(banner)).getChildAt(2).performClick();
        host.settle();
        assertNull(FloatBallTest.shown(GiftDialog.class));
        assertEquals(GameGiftFragment.class, top());

        View row = row(host.current().findViewById(R.id.lv_agg_gift), R.id.tv_igg_gift_type, gift);
        row.findViewById(R.id.bt_igg_get_gift).performClick();
        host.settle();
        assertEquals("领取成功", dialogText(R.id.tv_dt_title));
        String code = dialogText(R.id.tv_dt_content).replace("礼包码：", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.bt_dt_sure).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.bt_igg_get_gift).performClick();
        host.settle();
        assertEquals("您已领过该礼包", dialogText(R.id.tv_dt_title));
        assertEquals("礼包码：" + code, dialogText(R.id.tv_dt_content));
    }

    @Test
    public void giftBannerAfterPhoneBindingWhenConfigured() throws Exception {
        mobileGift = server.appInfo.put("is_mobile_gift", 1);
        atLogin = fcm("config").put("open_at_login", 0);
        startAndAgree();
        registerNewPlayer();
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        ((TextView) host.current().findViewById(R.id.et_dr_phone)).setText(phone);
        tap(R.id.tv_dr_get_prac);
        ((TextView) host.current().findViewById(R.id.et_dr_authcode)).setText(server.smsCode(phone, 2));
        tap(R.id.bt_dbp_submit);
        assertTrue(DemoHost.texts(FloatBallTest.content(FloatBallTest.shown(GiftDialog.class))).startsWith("手机绑定提交成功"));
    }

    @Test
    public void messageOpensMarkedReadAndDeletes() throws Exception {
        DemoGameActivity game = FloatBallTest.login(this);
        String uid = KWSdk.cachedUserInfo.getUser_id();
        server.addMessage(uid, "维护公告", "<p>今晚维护</p>");
        server.addMessage(uid, "双倍经验", "<p>周末双倍</p>");
        FgmtFactory.startFragment(game, 680);
        host.settle();
        ListView list = host.current().findViewById(R.id.lv_amm);
        View row = row(list, R.id.tv_imm_title, "双倍经验");
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_imm_circle).getVisibility());
        list.performItemClick(row, list.indexOfChild(row), 0);
        host.settle();
        assertEquals(MessageDetailFragment.class, top());
        assertTrue(DemoHost.texts(host.current().getWindow().getDecorView()).contains("双倍经验"));

        host.current().onBackPressed();
        host.settle();
        assertEquals(MyMessageFragment.class, top());
        list = host.current().findViewById(R.id.lv_amm);
        row = row(list, R.id.tv_imm_title, "双倍经验");
        assertEquals(View.GONE, row.findViewById(R.id.v_imm_circle).getVisibility());
        row.findViewById(R.id.iv_imm_delete_msg).performClick();
        host.current().finish();
        FgmtFactory.startFragment(game, 680);
        host.settle();
        list = host.current().findViewById(R.id.lv_amm);
        assertNull(row(list, R.id.tv_imm_title, "双倍经验"));
        assertEquals(View.VISIBLE, row(list, R.id.tv_imm_title, "维护公告").findViewById(R.id.v_imm_circle).getVisibility());
    }
}
