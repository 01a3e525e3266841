/*
 * Overrides SDK configuration and init data with values from DataUtil for local testing. Both
 * methods return at once when DataUtil.noData() is true, so they change nothing then; otherwise
 * each key with a non-empty value replaces one field. applyConfig edits the smrzConfig held by
 * KWSdk, while applyInitInfo edits the SdkInitInfo passed in and, for the upgrade and notice keys,
 * also clears those parts when the key is absent. Values are parsed with Integer.valueOf, so a
 * non-numeric value throws NumberFormatException.
 */
package com.daltabex.plugin.dialog2;

import android.text.TextUtils;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.SmrzGiftInfo;
import com.daltabex.plugin.helper.ScreenHelper;
import com.garneria.bgsdk.utils.DataUtil;
import com.garneria.common.utils.CLU;

/**
 * 调试工具：测试数据使用
 */
public class DebugDataApplier {
    public static final String TAG = "d";

    public static void applyConfig() {
        if (DataUtil.noData()) return;
        String openFcm = DataUtil.get("openFcm");
        if (!TextUtils.isEmpty(openFcm)) {
            KWSdk.getInstance().smrzConfig.getConfig().setIs_open(Integer.valueOf(openFcm));
        }
        String openSmrz = DataUtil.get("openSmrz");
        if (!TextUtils.isEmpty(openSmrz)) {
            KWSdk.getInstance().smrzConfig.setConfig(RealNameUtil.setConfigByMode(Integer.valueOf(openSmrz)));
        }

        String floatGift = DataUtil.get("floatGift");
        if (!TextUtils.isEmpty(floatGift)) {
            SmrzGiftInfo gift = new SmrzGiftInfo();
            // floatGift picks the popup style: 0 and 3 give popup type 1 with guide 1, 1 and 2
            // give type 2 with guide 2, and 4 gives type 3 with a sample gift option; any other
            // number still installs a gift object with none of these fields set.
            switch (Integer.valueOf(floatGift)) {
                case 0:
                case 3:
                    gift.setPopup_type(1);
                    gift.setIs_open_guide(1);
                    break;
                case 1:
                case 2:
                    gift.setPopup_type(2);
                    gift.setIs_open_guide(2);
                    break;
                case 4:
                    gift.setPopup_type(3);
                    gift.setIs_open_guide(2);
                    SmrzGiftInfo.OptionBean option = new SmrzGiftInfo.OptionBean();
                    option.setGift_content("本地礼包*1");
                    option.setGift_url("http://www.sdkvendor.example/uploadfile/2018/1015/20181015075206261.png");
                    gift.setOption(option);
                    break;
            }
            KWSdk.getInstance().smrzConfig.setGift_setting(gift);
        }
    }

    /**
     * 初始化信息：更新公告等
     *
     * @param nwInfo 初始化信息
     */
    public static void applyInitInfo(SdkInitInfo nwInfo) {
        if (DataUtil.noData()) return;
        CLU.w(TAG, "调试数据：" + DataUtil.dataMap);
        //调试礼包icon
        String floatGift = DataUtil.get("floatGift");
        if (!TextUtils.isEmpty(floatGift)) {
            // The same floatGift value also drives the gift button: 0 and 2 turn it off, 1 and 3
            // turn it on, and other values such as 4 leave the server value unchanged.
            switch (Integer.valueOf(floatGift)) {
                //关闭申请礼包按钮
                case 0:
                case 2:
                    nwInfo.getApp_info().setIs_mobile_gift(0);
                    break;
                //开启申请礼包按钮
                case 1:
                case 3:
                    nwInfo.getApp_info().setIs_mobile_gift(1);
                    break;
            }
        }

        //模拟器支持
        String disableEmulator = DataUtil.get("disableEmulator");
        if (!TextUtils.isEmpty(disableEmulator)) nwInfo.getApp_info().setLimit_simulator(Integer.valueOf(disableEmulator));

        String openSocket = DataUtil.get("openSocket");
        if (!TextUtils.isEmpty(openSocket)) nwInfo.getLong_connection().setStatus(Integer.valueOf(openSocket));

        String openSimpleUi = DataUtil.get("openSimpleUi");
        if (!TextUtils.isEmpty(openSimpleUi)) nwInfo.getApp_info().setSubject(Integer.valueOf(openSimpleUi));

        String openUpgrade = DataUtil.get("openUpgrade");
        // A present key builds a sample update whose is_force is the parsed value, while a missing
        // key removes any update the server sent.
        if (!TextUtils.isEmpty(openUpgrade)) {
            SdkInitInfo.UpdateBean update = new SdkInitInfo.UpdateBean();
            update.setContent("本地测试类容，有更新！");
            update.setUrl("http://download.sdkvendor.example/game/game_44");
            update.setName("test_1");

            update.setIs_force(Integer.valueOf(openUpgrade));
            nwInfo.setUpdate(update);
        } else {
            nwInfo.setUpdate(null);
        }

        String openNotice = DataUtil.get("openLoginNotice");
        if (!TextUtils.isEmpty(openNotice)) {
            SdkInitInfo.NoticeBean notice = new SdkInitInfo.NoticeBean();
            int type = Integer.valueOf(openNotice);
            // The notice fields depend on which digits the key string contains: "2" gives type 2,
            // not forced and not shown at init, while "6" gives type 1, forced and shown at init;
            // only type 5 gets a link URL.
            notice.setType("01356".contains(openNotice) ? 1 : 2);
            notice.setContent(" <div class=\"con1\"><p>充值未到账</p><span>我购买了优惠券，钱扣了但优惠券没到账</span></div>");
            notice.setTitle("调试公告");
            notice.setIs_force("346".contains(openNotice) ? 1 : 0);
            notice.setIs_init("06".contains(openNotice) ? 1 : 0);

            //不同屏幕加载不同背景
            notice.setImage_url(ScreenHelper.info.isLandscape ?
                    "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=254076286,1374267940&fm=26&gp=0.jpg" : "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2683108816,2639736102&fm=15&gp=0.jpg");
            if (5 == type) notice.setUrl("http://www.sdkvendor.example/");

            nwInfo.setNotice(notice);
        } else {
            nwInfo.setNotice(null);
        }
    }


}
