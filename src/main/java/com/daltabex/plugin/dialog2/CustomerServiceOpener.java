/*
 * Opens customer service from the stored keFuInfo JSON. It shows a toast when that JSON is absent,
 * and a web page in simple-UI mode when the parsed URL is non-empty. Otherwise it opens the
 * customer-service fragment, passing the raw JSON and the useFgmtForCs flag.
 */
package com.daltabex.plugin.dialog2;

import android.app.Activity;
import android.text.TextUtils;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.fragment.CustomerServiceFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.garneria.common.utils.ToastUtil;

public class CustomerServiceOpener {

    public static void openCustomerService(Activity activity, boolean useFgmtForCs) {
        String kefuInfo = SdkConfigStore.getString("keFuInfo");
        if (kefuInfo == null) {
            ToastUtil.showToast("暂无客服信息！");
        } else {
            SdkInitInfo.KefuBean kefu = SdkConfigStore.parseObject(kefuInfo, SdkInitInfo.KefuBean.class);
            if (KWSdk.getInstance().simpleUi && !TextUtils.isEmpty(kefu.getKefu_url())) {
                WebFragmentLauncher.launch(activity, kefu.getKefu_url(), "客服中心");
            } else {
                CustomerServiceFragment.start(activity, useFgmtForCs, kefuInfo);
            }
        }
    }
}
