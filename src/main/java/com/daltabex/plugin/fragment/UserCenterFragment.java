/*
 * Builds the account page from the cached user: name, real-name label, masked phone, coin count
 * and the auto-login setting stored in SPUtil. Two click handlers split the buttons: clickListener
 * serves the views wired in initView, and the fragment's own onClick serves those wired in
 * initExtra. Most entries that open another page also finish this one. refreshKwb runs the coin
 * refresh, swapping the refresh icon for a progress bar until the request ends, writing the new
 * count to the cached user, and keeping the request so onDestroyView can cancel it.
 */
package com.daltabex.plugin.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.KwbAndYhqInfo;
import com.daltabex.plugin.dialog.ShareDialog;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.dialog2.CustomerServiceOpener;
import com.daltabex.plugin.dialog2.LoginManager;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;

import org.xutils.common.Callback;

/**
 * 账号管理界面
 *
 * initExtra runs after the account fields are filled and before any listener is attached.
 */
public class UserCenterFragment extends BaseTitleFgmt implements View.OnClickListener {

    /**
     * Static, so it outlives this fragment: when it is true at initView the refresh starts at
     * once, and each finished refresh request, success or error, sets it false.
     */
    public static boolean refreshing;

    private CheckBox autoLoginBox;
    private TextView kwbCountView;
    private ImageView refreshButton;
    private ProgressBar refreshProgress;
    private Callback.Cancelable refreshRequest;

    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are dropped for every button handled here except the auto-login
            // box, whose every toggle is saved.
            if (R.id.cb_auc_al != v.getId() && AvoidMultipleClickUtil.isFastClick()) return;
            switch (v.getId()) {
                case R.id.iv_auc_kwb_update: //币刷新
                    refreshKwb();
                    break;
                case R.id.bt_auc_recharge: //充值
                    ToastUtil.showToast("暂未开通！");
                    break;
                case R.id.tv_auc_bind_phone: //绑定手机
                    // Opening the bind-phone, account-safety or guide page also finishes this
                    // screen, while the toasts keep it open.
                    BindPhoneFragment.start(that, 22, 676);
                    that.finish();
                    break;
                case R.id.cb_auc_al: //自动登录
                    // Saves the box state as it is after the click toggled it; initView reads it
                    // back with true as the default.
                    SPUtil.put("autoLogin", autoLoginBox.isChecked());
                    break;
                case R.id.tv_contact_serve: //联系客服
                    CustomerServiceOpener.openCustomerService(that, true);
                    break;
                case R.id.tv_auc_three: //账号安全
                    AccountSafetyFgmt.launch(that, 22, 676);
                    that.finish();
                    break;
                case R.id.tv_auc_six: //游戏礼包
                    ToastUtil.showToast("暂未开通！");
                    break;
                case R.id.tv_auc_seven: {
                    //跳转游戏攻略
                    String url = SPUtil.getString("gameHowPlayUrl");
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.showToast("链接为空！");
                    } else {
                        WebFragmentLauncher.launch(that, url, "游戏攻略", 676);
                        that.finish();
                    }
                }
                break;
                case R.id.tv_auc_switch_account: //切换账号
                    // The page closes before logout is requested.
                    that.finish();
                    KWSdk.getInstance().logout();
                    break;
            }
        }
    };

    public void initView() {
        setupTitleBar("用户中心");
        TextView realView = findViewById(R.id.tv_auc_smrz);
        TextView accountView = findViewById(R.id.tv_auc_account);
        TextView switchView = findViewById(R.id.tv_auc_switch_account);
        CommonUtils.addUnderLine(switchView);
        refreshProgress = findViewById(R.id.pb_auc_kwb_loading); //币刷新加载指示
        refreshButton = findViewById(R.id.iv_auc_kwb_update); //币刷新
        Button rechargeButton = findViewById(R.id.bt_auc_recharge); //充值
        kwbCountView = findViewById(R.id.tv_auc_kwb_count); //币数量
        TextView phoneView = findViewById(R.id.tv_auc_bind_phone); //绑定手机
        autoLoginBox = findViewById(R.id.cb_auc_al); //自动登录
        TextView serviceView = findViewById(R.id.tv_contact_serve); //联系客服
        TextView versionView = findViewById(R.id.tv_auc_sdk_version);
        versionView.setText("V7.0.310"); //显示 SDK 版本
        TextView security = findViewById(R.id.tv_auc_three); //账号安全
        TextView gift = findViewById(R.id.tv_auc_six); //游戏礼包
        TextView guide = findViewById(R.id.tv_auc_seven); //游戏攻略

        // The cached count is shown first; a refresh replaces it.
        setKwbText(kwbCountView, String.valueOf(KWSdk.cachedUserInfo.getKwb()));
        // Portrait adds a username label that landscape omits.
        if (!ScreenHelper.info.isLandscape) {
            accountView.setText("用户名：" + KWSdk.cachedUserInfo.getUser_name());
        } else {
            accountView.setText(KWSdk.cachedUserInfo.getUser_name());
        }
        // Real-name label trace: with is_real not 1, any cached ID card gives an enabled 已实名 and
        // none leaves a disabled 未实名. With is_real 1 only sm_status decides: 1 enabled verified, 2
        // in progress, 3 failed, and 0 or any other value keeps the disabled 未实名 even when an ID
        // card is cached.
        boolean needFcm = 1 == RealNameUtil.getFcmConfig().getIs_real();
        realView.setEnabled(false);
        realView.setText("未实名");
        if (!needFcm && !TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card())) {
            realView.setEnabled(true);
            realView.setText("已实名");
        }
        if (needFcm) {
            int smStatus = KWSdk.cachedUserInfo.getSm_status();
            if (1 == smStatus) { //已实名
                realView.setEnabled(true);
                realView.setText("已实名");
            } else if (2 == smStatus) {
                realView.setEnabled(false);
                realView.setText("实名中");
            } else if (3 == smStatus) {
                realView.setEnabled(false);
                realView.setText("实名失败");
            }
        }
        // An unbound phone shows 未绑定, and a bound one is masked by CommonUtils before display.
        if (TextUtils.isEmpty(KWSdk.cachedUserInfo.getMobile())) {
            setPhoneText(phoneView, "未绑定");
        } else {
            setPhoneText(phoneView, CommonUtils.hidePhoneNumber(KWSdk.cachedUserInfo.getMobile()));
        }
        autoLoginBox.setChecked(SPUtil.getBoolean("autoLogin", true));
        initExtra();
        switchView.setOnClickListener(clickListener); //切换账号
        refreshButton.setOnClickListener(clickListener); //币刷新
        rechargeButton.setOnClickListener(clickListener); //充值
        phoneView.setOnClickListener(clickListener); //绑定手机
        autoLoginBox.setOnClickListener(clickListener); //自动登录
        serviceView.setOnClickListener(clickListener); //联系客服
        security.setOnClickListener(clickListener); //账号安全
        gift.setOnClickListener(clickListener); //游戏礼包
        guide.setOnClickListener(clickListener); //游戏攻略
        // Runs after the listeners are set; when the static flag is still true, for example
        // because a refresh from an earlier instance had not finished, a new request starts here.
        if (refreshing) {
            refreshKwb();
        }
    }

    /**
     * Only the number is coloured: for kwbCount "25" the text is "25 币" and the span covers
     * characters 0 to 2.
     */
    protected void setKwbText(TextView countView, String kwbCount) {
        String tip = kwbCount + " 币";
        SpannableStringBuilder sb = new SpannableStringBuilder(tip);
        //设置币数量文字颜色
        sb.setSpan(new ForegroundColorSpan(getHighlightColor()), 0, kwbCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(sb);
    }

    private void setPhoneText(TextView phoneView, String phone) {
        SpannableStringBuilder sb = new SpannableStringBuilder("手机号：" + phone);
        //设置手机号颜色
        sb.setSpan(new ForegroundColorSpan(getWarnColor()), 4, phone.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneView.setText(sb);
    }

    @Override
    public void onBackPressed() {
        that.finish(); //返回游戏
    }

    /**
     * Clears the count and hides the refresh icon while the request runs so it cannot be pressed
     * again; both callbacks hide the progress bar, clear refreshing and show the icon again.
     */
    private void refreshKwb() { //币刷新
        kwbCountView.setText(""); //清空币数量
        refreshProgress.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        //请求币刷新接口
        refreshRequest = ApiRequests.queryKwbAndCoupons(that, 1, null, new LoadingCallback<BaseBeanResponse<KwbAndYhqInfo>>() {
            @Override
            public void onSuccess(BaseBeanResponse<KwbAndYhqInfo> result) {
                refreshProgress.setVisibility(View.GONE);
                refreshing = false;
                // On code 1 the new count is shown, stored on the cached user and persisted
                // through LoginManager.saveCachedUser. Any other code shows 刷新失败 in the highlight
                // colour and toasts the server message.
                if (1 == result.getCode()) {
                    int kwbCount = result.getData().getKwb();
                    setKwbText(kwbCountView, String.valueOf(kwbCount));
                    KWSdk.cachedUserInfo.setKwb(kwbCount);
                    LoginManager.saveCachedUser();
                } else {
                    kwbCountView.setText("刷新失败");
                    kwbCountView.setTextColor(getHighlightColor());
                    ToastUtil.showToast(result.getMsg());
                }
                refreshButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The superclass handler runs first; then the page shows the same failure text as
                // a non-1 code, but without a toast of its own.
                super.onError(ex, isOnCallback);
                refreshing = false;
                refreshProgress.setVisibility(View.GONE);
                kwbCountView.setText("刷新失败");
                kwbCountView.setTextColor(getHighlightColor());
                refreshButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels the last refresh request, if one was started, before the views are torn down.
        if (refreshRequest != null) {
            refreshRequest.cancel();
        }
        super.onDestroyView();
    }

    public int getLayoutResId() {
        // The layout follows the orientation recorded in ScreenHelper.info; initView uses the same
        // flag for the account text.
        return ScreenHelper.info.isLandscape ? R.layout.kw9665_lay_user_center_land : R.layout.kw9665_lay_user_center;
    }

    /**
     * Hides the rate and unread-count labels and routes the remaining extra views to this
     * fragment's onClick, not to clickListener.
     */
    public void initExtra() {
        FrameLayout flAucHeadLogo = findViewById(R.id.fl_auc_head_logo);
        FrameLayout flAucOne = findViewById(R.id.fl_auc_one);
        TextView tvAucReRate = findViewById(R.id.tv_auc_re_rate);
        tvAucReRate.setVisibility(View.INVISIBLE);
        TextView tvAucTwo = findViewById(R.id.tv_auc_two);
        TextView tvAucFour = findViewById(R.id.tv_auc_four);
        FrameLayout flAucFive = findViewById(R.id.fl_auc_five);
        TextView tvAucEight = findViewById(R.id.tv_auc_eight);
        TextView tvAucUnReadMsgCount = findViewById(R.id.tv_auc_un_read_msg_count);
        tvAucUnReadMsgCount.setVisibility(View.INVISIBLE);
        flAucHeadLogo.setOnClickListener(this);
        flAucOne.setOnClickListener(this);
        tvAucTwo.setOnClickListener(this);
        tvAucFour.setOnClickListener(this);
        flAucFive.setOnClickListener(this);
        tvAucEight.setOnClickListener(this);
    }

    /**
     * Used for the coin number and for the refresh failure text.
     */
    public int getHighlightColor() {
        return Color.parseColor("#ff7800");
    }

    /**
     * Used for the phone-number span on the bind-phone row.
     */
    public int getWarnColor() {
        return Color.parseColor("#025b93");
    }

    @Override
    public void onClick(View v) {
        // Unlike in clickListener, every view handled here is subject to the fast-click check.
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case R.id.fl_auc_one:
                ToastUtil.showToast("暂未开通！");
                break;
            case R.id.tv_auc_two:
                GameGiftFragment.launch(that, 22, 676, false);
                that.finish();
                break;
            case R.id.tv_auc_four:
                ToastUtil.showToast("暂未开通！");
                break;
            case R.id.fl_auc_five:
                ToastUtil.showToast("暂未开通！");
                break;
            case R.id.tv_auc_eight:
                // Shows the share dialog over this page without finishing it.
                new ShareDialog(that).show();
                break;
            case R.id.fl_auc_head_logo:
                // Opens the real-name page with whereFrom 676 and smrzWhen 2222. There,
                // onSpecialBack goes to the account-safety page because 2222 is not 6666, and
                // onSecondaryBack starts activity 676.
                SmrzFragment.startRealNameVerify(that, 22, 676, 2222);
                that.finish();
                break;
        }
    }
}
