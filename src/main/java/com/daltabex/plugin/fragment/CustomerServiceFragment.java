/*
 * Builds a customer service screen from contact info passed as a serialized string in the
 * launching intent. initView parses it and hides each contact button whose value is empty; simple
 * UI mode also hides the online, phone and WeChat buttons. Each channel click opens that channel
 * and then closes the hosting activity. The copy-role text only copies to the clipboard. When
 * opened from a purchase, the role text is built and copied at once and cached in roleInfo.
 * start() builds the intent whose extras initView reads.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.fgmt.base.TitleBarFragment;
import com.daltabex.plugin.helper.ContactHelper;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;

/**
 * 客服中心
 */

public class CustomerServiceFragment extends TitleBarFragment implements View.OnClickListener {


    /**
     * Cached role text, built on a purchase launch or on the first copy tap and reused after that.
     */
    private String roleInfo;
    /**
     * Parsed from the serveInfo extra. The button texts and every click action read their values
     * from it.
     */
    private SdkInitInfo.KefuBean kefuInfo;

    public void initView() {
        // Set by start(); it defaults to false when the extra is missing.
        boolean isFromPurchase = getIntent().getBooleanExtra("fromWhere", false);
        String serveInfo = getIntent().getStringExtra("serveInfo");
        kefuInfo = SdkConfigStore.parseObject(serveInfo, SdkInitInfo.KefuBean.class);

        setupTitleBar("客服中心",false);


        Button bt_dcs_online_serve = findViewById(R.id.bt_dcs_online_serve);
        Button bt_dcs_call = findViewById(R.id.bt_dcs_call);
        Button bt_dcs_qq = findViewById(R.id.bt_dcs_qq);
        Button bt_dcs_weixin = findViewById(R.id.bt_dcs_weixin);
        TextView tv_dcs_copy_role = findViewById(R.id.tv_dcs_copy_role);

        //在线客服
        if (TextUtils.isEmpty(kefuInfo.getKefu_url()) || KWSdk.getInstance().simpleUi) {
            bt_dcs_online_serve.setVisibility(View.GONE);
        } else {
            // Only the online button gets its listener conditionally. The others are bound below
            // whether visible or not, since views set to GONE receive no clicks.
            bt_dcs_online_serve.setOnClickListener(this);
        }

        //电话号码
        if (TextUtils.isEmpty(kefuInfo.getPhone())) {
            bt_dcs_call.setVisibility(View.GONE);
        } else {
            bt_dcs_call.setText("客服电话：" + kefuInfo.getPhone());
        }

        //qq
        if (TextUtils.isEmpty(kefuInfo.getQq())) {
            bt_dcs_qq.setVisibility(View.GONE);
        } else {

            // The label text comes from ContactHelper rather than a fixed prefix like the other
            // buttons.
            bt_dcs_qq.setText(ContactHelper.formatQqLabel(kefuInfo.getQq()));
        }

        //微信
        if (TextUtils.isEmpty(kefuInfo.getWei_kefu())) {
            bt_dcs_weixin.setVisibility(View.GONE);
        } else {
            bt_dcs_weixin.setText("微信公众号：" + kefuInfo.getWei_kefu());
        }

        bt_dcs_call.setOnClickListener(this);
        bt_dcs_qq.setOnClickListener(this);
        bt_dcs_weixin.setOnClickListener(this);
        tv_dcs_copy_role.setOnClickListener(this);

        //隐藏电话客服；隐藏微信客服
        if (KWSdk.getInstance().simpleUi) {
            // This runs after the empty checks, so simple UI hides phone and WeChat even when they
            // have values. The online button was already covered by the condition above.
            bt_dcs_call.setVisibility(View.GONE);
            bt_dcs_weixin.setVisibility(View.GONE);
        }

        // A purchase launch copies the role info immediately and keeps the copy text visible for
        // copying again. Any other launch hides it.
        if (isFromPurchase) {
            roleInfo = ContactHelper.buildRoleInfoText();
            CommonUtils.copyText(that, roleInfo);
            ToastUtil.showLongToast("已为您复制角色信息到剪切板，可直接粘贴，发给客服！");
        } else {
            tv_dcs_copy_role.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the hosting activity rather than returning to an earlier fragment.
        that.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_dcs_online_serve:
                // Each contact action launches its target and then finishes the activity.
                WebFragmentLauncher.launch(that, kefuInfo.getKefu_url(), "在线客服");
                that.finish();
                break;
            case R.id.bt_dcs_call:
                CommonUtils.call(that, kefuInfo.getPhone());
                that.finish();
                break;
            case R.id.bt_dcs_qq:
                ContactHelper.openQqChatOrCopy(that, kefuInfo.getQq(), kefuInfo.getOpen_qq());
                that.finish();
                break;
            case R.id.bt_dcs_weixin:
                ContactHelper.openWeChatOfficial(that, kefuInfo.getWei_kefu());
                that.finish();
                break;

            case R.id.tv_dcs_copy_role:
                // The role text is built lazily only if it was not already built on a purchase
                // launch.
                if (roleInfo == null) {
                    roleInfo = ContactHelper.buildRoleInfoText();
                }
                CommonUtils.copyText(that, roleInfo);
                ToastUtil.showLongToast("已为您复制角色信息到剪切板，可直接粘贴，发给客服！");
                break;
        }

    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_kefu;
    }

    @Override
    public void applyResumeLayout() {
        // The window layout follows the simpleUi flag: square in simple mode, small common
        // otherwise.
        if (KWSdk.getInstance().simpleUi) {
            ScreenHelper.applySquareLayout(that);
        } else {
            ScreenHelper.applySmallCommonLayout(that);
        }

    }

    /**
     * Opens fragment 689 with extras that initView reads back. serveInfo is the serialized contact info
     * parsed there.
     */
    public static void start(Activity activity, boolean isFromPurchase, String serveInfo) {
        // The extra keys must match the ones initView reads ("fromWhere", "serveInfo").
        Intent dcsIntent = new Intent();
        dcsIntent.putExtra("fromWhere", isFromPurchase);
        dcsIntent.putExtra("serveInfo", serveInfo);
        FgmtFactory.startFragmentWithIntent(activity, 689, dcsIntent);
    }

}
