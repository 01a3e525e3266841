/*
 * Maps a menu index to a screen opened on the SDK's current activity: 0 opens account safety, 1
 * game gifts, 2 a web page whose URL comes from stored settings, and 3 customer service. Any other
 * index does nothing.
 */
package com.daltabex.plugin.floatball;

import android.graphics.Color;
import android.text.TextUtils;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.dialog2.CustomerServiceOpener;
import com.daltabex.plugin.fragment.AccountSafetyFgmt;
import com.daltabex.plugin.fragment.GameGiftFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;

public class FloatMenuActions {
    /**
     * Parsed as ARGB, this is black with alpha 0xe0, which is 224 of 255.
     */
    public final static int MASK_COLOR = Color.parseColor("#e0000000");

    public static void runMenuAction(int menuId) {
        switch (menuId) {
            case 0:
                AccountSafetyFgmt.launch(KWSdk.getInstance().getActivity(),33,-1);
                break;
            case 1:
                GameGiftFragment.launch(KWSdk.getInstance().getActivity(),33,-1,true);
                break;
            case 2:
                String gameHowPlayUrl = SPUtil.getString("gameHowPlayUrl");
                // A null or empty stored URL shows a toast instead of opening a web page.
                if(TextUtils.isEmpty(gameHowPlayUrl)){
                    ToastUtil.showToast("链接为空！");
                }else{
                    WebFragmentLauncher.launch(KWSdk.getInstance().getActivity(),gameHowPlayUrl,"游戏攻略");
                }
                break;
            case 3:
                CustomerServiceOpener.openCustomerService(KWSdk.getInstance().getActivity(),true);
                break;
        }
    }
}
