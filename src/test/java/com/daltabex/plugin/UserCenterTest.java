/*
 * Tests the user centre that the float ball opens and the pages reached from it: account details,
 * coin refresh, entry pages, logout, gift claiming and messages. Each test logs in a new player
 * through SdkTestCase, shapes the server with its add and give helpers or with fcm and app, then
 * drives pages by id and reads their text. entry, row and dialogText keep the checks short: entry
 * opens an item and returns with back, row finds a list row by its shown text, and dialogText
 * reads the latest dialog.
 */
package com.daltabex.plugin;

import android.app.AlertDialog;
import android.content.ComponentName;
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
import com.daltabex.plugin.fragment.GameGiftFragment;
import com.daltabex.plugin.fragment.SmrzFragment;
import com.daltabex.plugin.fragment.UserCenterFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends SdkTestCase {
    /** Opens a user-centre entry and comes back to the user centre with the back key. */
    private Class<?> entry(int id) throws Exception {
        tap(id);
        // The page is read before back, which must then return to the user centre.
        Class<?> page = top();
        back();
        assertEquals(UserCenterFragment.class, top());
        return page;
    }

    /** The list row whose text view id shows the text. */
    private static View row(ListView list, int id, String text) {
        // Only rows laid out in the ListView are searched, and null means no row shows the text.
        // Every row must hold a TextView with this id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String dialogText(int id) {
        // Throws a ClassCastException if the latest dialog is not an AlertDialog.
        return ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(id)).getText().toString();
    }

    @Test
    public void userCenterShowsTheAccountAndOpensItsEntries() throws Exception {
        DemoGameActivity game = login();
        tapBall();
        String name = KWSdk.cachedUserInfo.getUser_name();
        assertEquals(name, text(R.id.tv_auc_account));
        assertEquals("手机号：未绑定", text(R.id.tv_auc_bind_phone));
        assertEquals("已实名", text(R.id.tv_auc_smrz));
        // Coins given on the server show only after the refresh tap, so giving 30 shows "30 币".
        server.giveCoins(KWSdk.cachedUserInfo.getUser_id(), 30);
        tap(R.id.iv_auc_kwb_update);
        assertEquals("30 币", text(R.id.tv_auc_kwb_count));

        // Each entry is opened and left with back, so every entry starts from the user centre.
        assertEquals(AccountSafetyFgmt.class, entry(R.id.tv_auc_three));
        assertEquals(BindPhoneFragment.class, entry(R.id.tv_auc_bind_phone));
        assertEquals(SmrzFragment.class, entry(R.id.fl_auc_head_logo));
        assertEquals(GameGiftFragment.class, entry(R.id.tv_auc_two));
        assertEquals(WebFragmentLauncher.class, entry(R.id.tv_auc_seven));
        assertEquals(CustomerServiceFragment.class, entry(R.id.tv_contact_serve));
        // This entry is not open yet and only shows a toast.
        tap(R.id.fl_auc_five);
        assertEquals("暂未开通！", toast());
        tap(R.id.tv_auc_switch_account);
        // Switching account logs the player out, which the game receives as onLogOut.
        assertTrue(game.events.contains("onLogOut"));
    }

    @Test
    public void portraitGameShowsTheLabelledName() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), DemoGameActivity.class), 0);
        // Declaring the game activity portrait before login makes the account line carry the
        // "用户名：" label, while the first test expects the bare name.
        info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        login();
        tapBall();
        assertEquals("用户名：" + KWSdk.cachedUserInfo.getUser_name(), text(R.id.tv_auc_account));
    }

    @Test
    public void giftBannerAfterRealNameLeadsToACopyableCode() throws Exception {
        // is_open_guide 2 in gift_setting shows the gift banner after real-name, for this test
        // only.
        fcm("gift_setting", "is_open_guide", 2);
        // nanoTime makes the gift name unique, so rows left on the shared server by earlier tests
        // cannot match.
        String gift = "礼包" + System.nanoTime();
        server.addGift(gift, "钻石x10", 1);
        login();
        GiftDialog banner = shown(GiftDialog.class);
        ((ViewGroup) content(banner)).getChildAt(2).performClick();
        host.settle();
        assertNull(shown(GiftDialog.class));
        assertEquals(GameGiftFragment.class, top());

        View row = row(host.current().findViewById(R.id.lv_agg_gift), R.id.tv_igg_gift_type, gift);
        row.findViewById(R.id.bt_igg_get_gift).performClick();
        host.settle();
        assertEquals("领取成功", dialogText(R.id.tv_dt_title));
        // The code is whatever follows the "礼包码：" prefix in the dialog text.
        String code = dialogText(R.id.tv_dt_content).replace("礼包码：", "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(R.id.bt_dt_sure).performClick();
        assertEquals(code, clipboard());

        // Claiming again shows the already-claimed title with the same code, so each player gets a
        // code once.
        row.findViewById(R.id.bt_igg_get_gift).performClick();
        host.settle();
        assertEquals("您已领过该礼包", dialogText(R.id.tv_dt_title));
        assertEquals("礼包码：" + code, dialogText(R.id.tv_dt_content));
    }

    @Test
    public void giftBannerAfterPhoneBindingWhenConfigured() throws Exception {
        app("is_mobile_gift", 1);
        fcm("config", "open_at_login", 0);
        startAndAgree();
        registerNewPlayer();
        // Builds a unique phone: 139 followed by nanoTime mod 10^8, zero-padded to 8 digits, so a
        // remainder of 1234 gives 13900001234.
        bindPhone(String.format("139%08d", System.nanoTime() % 100000000));
        assertTrue(DemoHost.texts(content(shown(GiftDialog.class))).startsWith("手机绑定提交成功"));
    }

    @Test
    public void messageOpensMarkedReadAndDeletes() throws Exception {
        login();
        String uid = KWSdk.cachedUserInfo.getUser_id();
        // Two messages are added for this user, and both start unread.
        server.addMessage(uid, "维护公告", "<p>今晚维护</p>");
        server.addMessage(uid, "双倍经验", "<p>周末双倍</p>");
        open(680);
        ListView list = host.current().findViewById(R.id.lv_amm);
        View row = row(list, R.id.tv_imm_title, "双倍经验");
        // The circle marks an unread message.
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_imm_circle).getVisibility());
        // Clicking the item opens its detail and marks it read.
        list.performItemClick(row, list.indexOfChild(row), 0);
        host.settle();
        assertEquals(MessageDetailFragment.class, top());
        assertTrue(pageText().contains("双倍经验"));

        back();
        assertEquals(MyMessageFragment.class, top());
        // The list is looked up again after back, so the row reflects what the list now shows.
        list = host.current().findViewById(R.id.lv_amm);
        row = row(list, R.id.tv_imm_title, "双倍经验");
        assertEquals(View.GONE, row.findViewById(R.id.v_imm_circle).getVisibility());
        row.findViewById(R.id.iv_imm_delete_msg).performClick();
        // The page is finished and opened again, so the list loads anew and shows whether the
        // delete held.
        host.current().finish();
        open(680);
        list = host.current().findViewById(R.id.lv_amm);
        assertNull(row(list, R.id.tv_imm_title, "双倍经验"));
        // The other message is still unread, so reading one message did not mark the other.
        assertEquals(View.VISIBLE, row(list, R.id.tv_imm_title, "维护公告").findViewById(R.id.v_imm_circle).getVisibility());

        // A message deleted unread stays deleted too.
        row(list, R.id.tv_imm_title, "维护公告").findViewById(R.id.iv_imm_delete_msg).performClick();
        host.current().finish();
        open(680);
        assertNull(row(host.current().findViewById(R.id.lv_amm), R.id.tv_imm_title, "维护公告"));
    }
}
