/*
 * Helpers for the real-name check, reading the shared SDK config and the cached user's record.
 * When the config's is_real is 1, the decision rests on the user's sm_status code; otherwise it
 * rests only on whether an ID card number is stored. The SDK's realNameDone flag short-circuits
 * isRealNameDone and needsRealName. setConfigByMode rewrites the login and pay switches in place.
 */
package com.daltabex.plugin.dialog2;

import android.text.TextUtils;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.SmrzConfigInfo;
import com.daltabex.plugin.bean.SmrzGiftInfo;
import com.garneria.common.utils.ToastUtil;

public class RealNameUtil {

    public static boolean checkRealNameInput(String name, String id) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入真实姓名！");
            return false;
        }
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToast("请输入身份证号码！");
            return false;
        }
        // Only a minimum length is checked: a 14-character ID fails, while any ID of 15 or more
        // characters passes, whatever its characters.
        if (id.length() < 15) {
            ToastUtil.showToast("请输入正确的身份证号码！");
            return false;
        }
        return true;
    }

    /**
     * Links fresh config, error-message and gift objects holding their default field values;
     * nothing is read from the SDK.
     */
    public static SmrzConfigInfo createDefaultConfig() {
        SmrzConfigInfo.FcmConfigBean configBean = new SmrzConfigInfo.FcmConfigBean();
        SmrzConfigInfo.SmErrorMsgBean errorMsgBean = new SmrzConfigInfo.SmErrorMsgBean();
        SmrzGiftInfo giftInfo = new SmrzGiftInfo();
        SmrzConfigInfo smrzConfigInfo = new SmrzConfigInfo();
        smrzConfigInfo.setConfig(configBean);
        smrzConfigInfo.setSm_error_msg(errorMsgBean);
        smrzConfigInfo.setGift_setting(giftInfo);
        return smrzConfigInfo;
    }

    public static SmrzConfigInfo.FcmConfigBean getFcmConfig() {
        return KWSdk.getInstance().smrzConfig.getConfig();
    }

    public static void setSmStatus(int status) {
        KWSdk.cachedUserInfo.setSm_status(status);
        // Updates the in-memory cached user first, then persists it.
        LoginManager.saveCachedUser();
    }

    public static boolean isRealNameDone() {
        if (KWSdk.getInstance().realNameDone) return true;
        if (1 == KWSdk.getInstance().smrzConfig.getConfig().getIs_real()) {
            return 1 == KWSdk.cachedUserInfo.getSm_status();
        } else {
            return !TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card());
        }
    }

    /**
     * Index 0 is set for statuses -1, 0 and 3, or whenever index 1 is set. Index 1 is set for
     * status 2 when open_at_pay is 2. For example, is_real 1 with status 2 gives {true, true} when
     * open_at_pay is 2 and {false, false} when it is 1. When is_real is not 1, index 1 stays
     * false.
     */
    public static boolean[] getSmrzFlags() {
        boolean[] smrzFlags = new boolean[]{false, false};
        int smStatus = KWSdk.cachedUserInfo.getSm_status();
        int payControl = KWSdk.getInstance().smrzConfig.getConfig().getOpen_at_pay();
        boolean atPay = 2 == payControl;
        if (1 == KWSdk.getInstance().smrzConfig.getConfig().getIs_real()) {
            smrzFlags[1] = 2 == smStatus && atPay;
            smrzFlags[0] = -1 == smStatus || 0 == smStatus || 3 == smStatus || smrzFlags[1];
        } else {
            smrzFlags[0] = TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card());
        }
        return smrzFlags;

    }

    /**
     * When is_real is 1, status 2 or any value outside -1, 0, 1 and 3 makes both this and
     * isRealNameDone return false.
     */
    public static boolean needsRealName() {
        if (KWSdk.getInstance().realNameDone) return false;
        if (1 == KWSdk.getInstance().smrzConfig.getConfig().getIs_real()) {
            int smStatus = KWSdk.cachedUserInfo.getSm_status();
            return -1 == smStatus || 0 == smStatus || 3 == smStatus;
        } else {
            return TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card());
        }
    }

    public static boolean isLoginOpen() {
        int control = KWSdk.getInstance().smrzConfig.getConfig().getOpen_at_login();
        return 2 == control;
    }


    /**
     * Sets open_at_login and open_at_pay of the current config from a mode value (0-5).
     *
     * @param mode real-name mode
     */
    public static SmrzConfigInfo.FcmConfigBean setConfigByMode(int mode) {
        // Changes the shared config object in place and returns that same object. Modes 1 and 2
        // leave open_at_pay untouched, and values outside 0-5 change nothing. For example, mode 5
        // sets both switches to 2, and mode 4 sets both to 1.
        SmrzConfigInfo.FcmConfigBean configBean = KWSdk.getInstance().smrzConfig.getConfig();
        switch (mode) {
            case 0:
                configBean.setOpen_at_login(0);
                configBean.setOpen_at_pay(0);
                break;
            case 1:
            case 3:
            case 4:
                configBean.setOpen_at_login(1);
                break;
            case 2:
            case 5:
                configBean.setOpen_at_login(2);
                break;
        }
        switch (mode) {
            case 4:
                configBean.setOpen_at_pay(1);
                break;
            case 3:
            case 5:
                configBean.setOpen_at_pay(2);
                break;
        }
        return configBean;
    }
}
