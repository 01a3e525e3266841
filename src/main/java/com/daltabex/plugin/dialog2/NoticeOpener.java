/*
 * Starts a notice fragment, passing the notice bean as Base64-encoded JSON in the noticeInfo extra
 * with fromInit set. Type 1 selects one fragment id and any other type selects the second.
 */
package com.daltabex.plugin.dialog2;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.garneria.common.utils.CommonUtils;

public class NoticeOpener {

    public static void openNotice(Activity activity, SdkInitInfo.NoticeBean noticeBean) {
        String noticeJson = CommonUtils.strBase64Encode(new Gson().toJson(noticeBean));
        Intent params = new Intent();
        params.putExtra("noticeInfo", noticeJson);
        params.putExtra("fromInit", true);
        FgmtFactory.startFragmentWithIntent(activity, 1 == noticeBean.getType() ? 690 : 691, params);
    }
}
