/*
 * Maps numeric fragment types to the fragments they build and to the proxy activity that hosts
 * them. Each start method stores the type under the "fgmtType" extra and picks a host:
 * ProxyLightAct for the types in lightActivityTypes, and ProxyAct for every other number. It then
 * starts that activity from the caller. getFgmt separately builds a new fragment for a type. The
 * same number therefore drives both the host choice and the fragment choice, and a type handled in
 * getFgmt without an entry in lightActivityTypes is hosted by ProxyAct.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;

import com.daltabex.plugin.fgmt.LaunchPolicyFragment;
import com.daltabex.plugin.fgmt.MessageDetailFragment;
import com.daltabex.plugin.fgmt.MyMessageFragment;
import com.daltabex.plugin.fgmt.PhoneLoginFragment;
import com.daltabex.plugin.fgmt.QuickPayFragment;
import com.garneria.bgsdk.plugin.KWSdkFragment;
import com.garneria.bgsdk.plugin.ProxyAct;
import com.garneria.bgsdk.plugin.ProxyLightAct;
import com.garneria.common.interf.KWSdkNotProgurd;

import java.util.ArrayList;
import java.util.List;

@KWSdkNotProgurd
public class FgmtFactory {
    // Fragment types hosted by ProxyLightAct instead of ProxyAct
    private static final List<Integer> lightActivityTypes = new ArrayList<>();

    static {
        // Filled once at class load. Lookups go through List.contains, which matches the boxed
        // Integer with equals, so passing a plain int works.
        lightActivityTypes.add(674);
        lightActivityTypes.add(675);
        lightActivityTypes.add(679);
        lightActivityTypes.add(683);
    }

    /**
     * Builds a fresh intent, so the target gets only the fgmtType extra. WebFragmentLauncher uses
     * this to return to its fromType screen.
     */
    public static void startFragment(Activity activity, int fgmtType) {
        Class activityClass = resolveActivityClass(fgmtType);
        activity.startActivity(new Intent(activity, activityClass).putExtra("fgmtType", fgmtType));
    }

    /**
     * Adds fgmtType to the caller's intent in place, overwriting any earlier value, and setClass
     * replaces any component already set. Extras such as those from AccountDestroyFragment.launch
     * or WebFragmentLauncher.launch travel along.
     */
    public static void startFragmentWithIntent(Activity activity, int fgmtType, Intent intent) {
        intent.putExtra("fgmtType", fgmtType);
        Class activityClass = resolveActivityClass(fgmtType);
        intent.setClass(activity, activityClass);
        activity.startActivity(intent);
    }

    /**
     * Same as startFragmentWithIntent, but finishes the caller right after starting, so the new
     * screen replaces it.
     */
    public static void startFragmentAndFinish(Activity activity, int fgmtType, Intent intent) {
        intent.putExtra("fgmtType", fgmtType);
        Class activityClass = resolveActivityClass(fgmtType);
        intent.setClass(activity, activityClass);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Example: 683 is in the list and resolves to ProxyLightAct, while 684 and any unlisted or
     * unknown type resolve to ProxyAct. Types 679 and 692 both build GameGiftFragment, yet only
     * 679 is hosted by ProxyLightAct.
     */
    private static Class<?> resolveActivityClass(int fgmtType) {
        Class activityClass;
        if (lightActivityTypes.contains(fgmtType)) {
            activityClass = ProxyLightAct.class;
        } else {
            activityClass = ProxyAct.class;
        }
        return activityClass;
    }

    /**
     * Returns a new instance on every call. It returns null for any type without a case, such as
     * 686, 701 or values outside 666..701. Types 679 and 692 both produce a GameGiftFragment.
     */
    @KWSdkNotProgurd
    public static KWSdkFragment getFgmt(int fgmtType) {
        KWSdkFragment fgmt = null;
        // Each case creates its fragment with the no-argument constructor. Screens that need input
        // read it later from the host intent's extras, as WebFragmentLauncher does with its url
        // and title.
        switch (fgmtType) {
            case 666:
                fgmt = new LoginFragment();
                break;
            case 667:
                fgmt = new ForgetPasswordFragment();
                break;
            case 668:
                fgmt = new RegisterFragment();
                break;
            case 669:
                fgmt = new AutoOrQuickLoginFgmt();
                break;
            case 670:
                fgmt = new UpdateNoticeFgmt();
                break;
            case 671:
                fgmt = new UpdateFragment();
                break;
            case 672:
                fgmt = new RealNameAuthFragment();
                break;
            case 673:
                fgmt = new AccountSafetyFgmt();
                break;
            case 674:
                fgmt = new RecommendGameFragment();
                break;
            case 675:
                fgmt = new WebFragmentLauncher();
                break;
            case 676:
                fgmt = new UserCenterFragment();
                break;
            case 677:
                fgmt = new ChangePasswordFragment();
                break;
            case 678:
                fgmt = new BindPhoneFragment();
                break;
            case 679:
                fgmt = new GameGiftFragment();
                break;
            case 680:
                fgmt = new MyMessageFragment();
                break;
            case 681:
                fgmt = new MessageDetailFragment();
                break;
            case 682:
                fgmt = new PurchaseRecordFragment();
                break;
            case 683:
                fgmt = new RechargeFragment();
                break;
            case 684:
                fgmt = new PayFragment();
                break;
            case 685:
                fgmt = new ExitGameFragment();
                break;
            case 687:
                fgmt = new WxH5PayFgmt();
                break;
            case 688:
                fgmt = new PhoneLoginFragment();
                break;
            case 689:
                fgmt = new CustomerServiceFragment();
                break;
            case 690:
                fgmt = new NoticeDetailFgmt();
                break;
            case 691:
                fgmt = new NoticeOnlyPicFragment();
                break;
            case 692:
                fgmt = new GameGiftFragment();
                break;
            case 693:
                fgmt = new QuickPayFragment();
                break;
            case 694:
                fgmt = new RegistPhoneFragment();
                break;
            case 695:
                fgmt = new LaunchPolicyFragment();
                break;
            case 696:
                fgmt = new SmrzFragment();
                break;
            case 697:
                fgmt = new SmrzPopupFragment();
                break;
            case 698:
                fgmt = new SmrzChildWarnFragment();
                break;
            case 699:
                fgmt = new SmrzCloseWarnFragment();
                break;
            case 700:
                fgmt = new AccountDestroyFragment();
                break;
        }
        return fgmt;
    }
}
