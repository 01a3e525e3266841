/*
 * Opens every numbered SDK page through FgmtFactory and checks that it lands in the right proxy
 * activity showing the right fragment, then builds each dialog and the float ball and checks that
 * they show. The page test walks types 666 to 701. For each type it finds the expected fragment in
 * PAGES at type minus 666, picks ProxyLightAct for types in LIGHT and ProxyAct for the rest, and
 * takes the intent extras from extras(type). Failures are gathered per type, so one run reports
 * every broken page. Both tests run under Robolectric and idle the main looper before they read
 * views, so that posted work such as fragment commits has run.
 */
package com.daltabex.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.daltabex.example.DemoGameActivity;
import com.daltabex.example.DemoHost;
import com.daltabex.plugin.bean.UserInfo;
import com.daltabex.plugin.bean.YouhuiQuan;
import com.daltabex.plugin.dialog.CouponChooseDialog;
import com.daltabex.plugin.dialog.InfoDialogs;
import com.daltabex.plugin.dialog.ShareDialog;
import com.daltabex.plugin.dialog2.CaptchaDialog;
import com.daltabex.plugin.fgmt.LaunchPolicyFragment;
import com.daltabex.plugin.fgmt.MessageDetailFragment;
import com.daltabex.plugin.fgmt.MyMessageFragment;
import com.daltabex.plugin.fgmt.PhoneLoginFragment;
import com.daltabex.plugin.fgmt.QuickPayFragment;
import com.daltabex.plugin.floatball.DefaultFloatBall;
import com.daltabex.plugin.floatball.DragTipDialog;
import com.daltabex.plugin.floatball.FloatDialog;
import com.daltabex.plugin.floatball.FloatPopup;
import com.daltabex.plugin.floatball.GiftDialog;
import com.daltabex.plugin.fragment.*;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.screenshot.ScreenshotDialog;
import com.garneria.bgsdk.plugin.ProxyAct;
import com.garneria.bgsdk.plugin.ProxyLightAct;
import com.garneria.common.utils.CommonUtils;
import com.garneria.gamesdk.out.K9GamePayParams;
import com.garneria.gamesdk.out.K9GameRoleParams;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends SdkTestCase {
    /**
     * Expected fragment class for each page type, indexed by type minus 666, so the 36 entries
     * cover 666 through 701; for example 676 gives index 10, UserCenterFragment. A null entry
     * means that type must open its host with no fragment (686 and 701). GameGiftFragment is
     * listed twice, so two types open it.
     */
    private static final Class<?>[] PAGES = {LoginFragment.class, ForgetPasswordFragment.class, RegisterFragment.class,
            AutoOrQuickLoginFgmt.class, UpdateNoticeFgmt.class, UpdateFragment.class, RealNameAuthFragment.class,
            AccountSafetyFgmt.class, RecommendGameFragment.class, WebFragmentLauncher.class, UserCenterFragment.class,
            ChangePasswordFragment.class, BindPhoneFragment.class, GameGiftFragment.class, MyMessageFragment.class,
            MessageDetailFragment.class, PurchaseRecordFragment.class, RechargeFragment.class, PayFragment.class,
            ExitGameFragment.class, null, WxH5PayFgmt.class, PhoneLoginFragment.class, CustomerServiceFragment.class,
            NoticeDetailFgmt.class, NoticeOnlyPicFragment.class, GameGiftFragment.class, QuickPayFragment.class,
            RegistPhoneFragment.class, LaunchPolicyFragment.class, SmrzFragment.class, SmrzPopupFragment.class,
            SmrzChildWarnFragment.class, SmrzCloseWarnFragment.class, AccountDestroyFragment.class, null};
    /**
     * Page types hosted by ProxyLightAct instead of ProxyAct; for example 683 is index 17 in
     * PAGES, RechargeFragment.
     */
    private static final List<Integer> LIGHT = Arrays.asList(674, 675, 679, 683);

    /** Each numbered page opens through FgmtFactory in its host with the extras its callers pass, inflates and finds its views. */
    @Test
    public void everyPageOpensInItsHost() throws Exception {
        DemoGameActivity game = startAndAgree();
        registerNewPlayer();
        // A registered player must be cached before any page opens, so pages built in the loop
        // find a non-null KWSdk.cachedUserInfo.
        assertNotNull(KWSdk.cachedUserInfo);
        K9GamePayParams pay = new K9GamePayParams();
        pay.setProductName("60 钻石");
        pay.setPrice(600);
        // Stored under tempPayInfo before the loop, so the pay pages have pending pay params in
        // SdkConfigStore; their intent extras carry only an order number.
        SdkConfigStore.saveObject("tempPayInfo", pay);
        // Failures are gathered rather than thrown, so the final check fails once and lists every
        // broken type with its exception.
        StringBuilder failures = new StringBuilder();
        for (int type = 666; type <= 701; type++) {
            try {
                FgmtFactory.startFragmentWithIntent(game, type, extras(type));
                // Robolectric records the started activity instead of launching it; each
                // getNextStartedActivity call takes one intent off that record, so exactly one
                // start per type is read.
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Class<? extends Activity> hostClass = LIGHT.contains(type) ? ProxyLightAct.class : ProxyAct.class;
                assertEquals(hostClass.getName(), started.getComponent().getClassName());
                // setup drives the host through its create-to-resume lifecycle, and idling the
                // main looper then lets the fragment commit before DemoHost.fragment reads it.
                Activity page = Robolectric.buildActivity(hostClass, started).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                Fragment shown = DemoHost.fragment(page);
                // For example type 666 gives index 0, LoginFragment, and type 683 gives index 17,
                // RechargeFragment.
                Class<?> expected = PAGES[type - 666];
                if (expected == null) {
                    assertNull(shown);
                } else {
                    assertEquals(expected, shown.getClass());
                }
                // Only 666 gets a mobile extra, so this checks that the login page copies it into
                // the username field.
                if (type == 666) {
                    assertEquals("13800000001", ((EditText) page.findViewById(R.id.et_dcl_username)).getText().toString());
                }
            } catch (Throwable e) {
                // Throwable is caught so that assertion errors and crashes in page code are both
                // recorded, and the loop goes on to the next type.
                failures.append(type).append(": ").append(e).append('\n');
                e.printStackTrace();
            }
        }
        // An empty string means every type from 666 to 701 passed; otherwise the message names
        // each failing type.
        assertEquals("", failures.toString());
    }

    /**
     * Builds the intent extras that callers pass for each page type; types without a case get an
     * empty intent. The keys must match what each page reads, or the page will open without its
     * data.
     */
    private static Intent extras(int type) {
        Intent intent = new Intent();
        switch (type) {
            case 666:
                intent.putExtra("mobile", "13800000001");
                break;
            case 670:
                // updateInfo is a four-string array; the last element is the download link.
                intent.putExtra("updateInfo", new String[]{"0", "修复问题", "demo", "http://127.0.0.1/demo.apk"});
                break;
            case 671:
                intent.putExtra("gameName", "demo").putExtra("updateUrl", "http://127.0.0.1/demo.apk");
                break;
            case 672:
            case 697:
                // 672 and 697 take the same smrzWhen and isFromHeartBeat pair.
                intent.putExtra("smrzWhen", 1111).putExtra("isFromHeartBeat", false);
                break;
            case 675:
                intent.putExtra("keyOfUrl", "http://127.0.0.1/").putExtra("keyOfTitle", "网页").putExtra("keyOfFrom", -1);
                break;
            case 681:
                intent.putExtra("UnReadMsgInfo", new String[]{"1", "消息", "<p>内容</p>"});
                break;
            case 684:
                // kwbAndYhqMsg is Base64-encoded JSON giving 100 kwb and no coupons.
                intent.putExtra("sdkOrderNumber", "o1").putExtra("kwbAndYhqMsg", CommonUtils.strBase64Encode("{\"kwb\":100,\"coupon_num\":0}"));
                break;
            case 693:
                intent.putExtra("sdkOrderNumber", "o1");
                break;
            case 687:
                intent.putExtra("needData", new String[]{"http://127.0.0.1/show", "http://127.0.0.1/pay", "http://127.0.0.1/"}).putExtra("isPtbRecharge", false);
                break;
            case 689:
                // Passes whatever keFuInfo is currently stored; the value is not checked here.
                intent.putExtra("fromWhere", false).putExtra("serveInfo", SdkConfigStore.getString("keFuInfo"));
                break;
            case 690:
            case 691:
                // type minus 689 puts type 1 into the notice JSON for page 690 and type 2 for page
                // 691.
                intent.putExtra("noticeInfo", CommonUtils.strBase64Encode("{\"type\":" + (type - 689) + ",\"title\":\"公告\",\"content\":\"内容\"}")).putExtra("fromInit", true);
                break;
            case 673:
            case 677:
            case 678:
            case 679:
            case 692:
            case 696:
            case 700:
                // Every type in this group gets uiType 22 except 692, which gets 33; all of them
                // get whereFrom 676 and smrzWhen 2222.
                intent.putExtra("uiType", type == 692 ? 33 : 22).putExtra("whereFrom", 676).putExtra("smrzWhen", 2222);
                break;
        }
        return intent;
    }

    /** Each dialog and the float ball build their views and show, as their callers open them. */
    @Test
    public void dialogsAndFloatBallShow() throws Exception {
        // A plain Activity is enough to own every dialog here; no SDK host is needed.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty UserInfo is cached so that KWSdk.cachedUserInfo is non-null while the dialogs
        // build.
        KWSdk.cachedUserInfo = new UserInfo();
        // The coupon is worth 5 with a limit of 6, and CouponChooseDialog is given 6 as the
        // amount, so the coupon's limit is exactly met.
        YouhuiQuan coupon = new Gson().fromJson("{\"id\":\"c1\",\"money\":5,\"limit_money\":6,\"type\":1}", YouhuiQuan.class);
        K9GameRoleParams role = new K9GameRoleParams();
        role.setRoleName("勇者");
        // The constructed dialogs are not shown yet, while the DialogHelper ones come from show
        // methods and may already be showing.
        List<Dialog> dialogs = new ArrayList<>(Arrays.asList(new CouponChooseDialog(act, 6, Arrays.asList(coupon), null),
                new ShareDialog(act), new CaptchaDialog(act), new GiftDialog(act, "张三"), new DragTipDialog(act),
                new ScreenshotDialog(act, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), null),
                new DefaultFloatBall(act), new FloatPopup(act), (Dialog) DialogHelper.showLoading(act),
                DialogHelper.showPaySuccessDialog(act, null), DialogHelper.showSimpleWarnDialog(act, "提示"),
                DialogHelper.showPayIncompleteDialog(act, false, -1)));
        for (Dialog dialog : dialogs) {
            // The isShowing check keeps a dialog that a DialogHelper call already showed from
            // being shown a second time.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        // showRoleInfo and showAt return no dialog, so each is taken from
        // ShadowDialog.getLatestDialog right after its own call; swapping these steps would pick
        // up the wrong dialog.
        InfoDialogs.showRoleInfo(act, role);
        dialogs.add(ShadowDialog.getLatestDialog());
        new FloatDialog(act).showAt(48, 48, 0, 0, true);
        dialogs.add(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : dialogs) {
            // The simple class name is the failure message, so a dialog that does not show names
            // itself.
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        }
        // size minus 2 is the role-info dialog, because the FloatDialog was added last; its views
        // must contain the role name set above.
        assertTrue(DemoHost.texts(dialogs.get(dialogs.size() - 2).getWindow().getDecorView()).contains("勇者"));
    }
}
