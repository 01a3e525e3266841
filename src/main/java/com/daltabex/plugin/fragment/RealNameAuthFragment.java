/*
 * Shows the real-name verification screen. It reads launch extras and the fcm config to decide
 * what each title-bar back action does, then fills the form either with editable fields or with
 * the cached name and ID card locked. The submit button either sends a new verification or
 * re-queries a pending one. The checking flag links initView, the click listener and smrzCallback:
 * it is true while the cached or queried sm_status is 2. The heartbeat query is paused in initView
 * and resumed in onDestroy under the same condition, and exitGame runs on every destroy.
 */
package com.daltabex.plugin.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.SmrzInfo;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.ContactHelper;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;
import com.garneria.loading.LoadingDlg;

public class RealNameAuthFragment extends TitleBarFragment {
    private EditText nameInput;
    private EditText idCardInput;
    private Button submitButton;
    /**
     * True while the verification status is 2; it is read by the submit listener and cleared or
     * set again by smrzCallback.
     */
    boolean checking;
    private TextView statusText;
    private boolean openAtLogin;
    private boolean openAtPay;
    private boolean fromHeartBeat;
    /**
     * Read from the smrzWhen extra and -1 when absent; it is compared against 1111, 3333 and 6666
     * to choose back behaviour and the popup report.
     */
    private int smrzWhen;
    /**
     * Built on the first QQ button click and reused on later clicks.
     */
    private String roleInfoText;
    private SdkInitInfo.KefuBean kefuInfo;
    /**
     * Created by showLoading and set back to null by hideLoading, so each query gets a new dialog.
     */
    private ILoading loadingDlg;

    @Override
    protected String getButtonText() {
        // Only a 1111 launch with login enforcement gets a leave label: exit game for heartbeat
        // launches, switch account otherwise; every other case offers verify later.
        if (smrzWhen == 1111 && openAtLogin) {
            return fromHeartBeat ? "退出游戏" : "切换账号";
        }
        return "稍后认证";
    }

    @Override
    protected String getTitleText() {
        return "实名认证";
    }

    @Override
    protected void onSpecialBack() {
        // A 6666 launch closes without reopening AccountSafetyFgmt.
        if (smrzWhen != 6666) {
            AccountSafetyFgmt.launch(that, 33, -1);
        }
        that.finish();
    }

    @Override
    protected void onSecondaryBack() {
        // whereFrom 673 reopens the account-safety page with 676 as its origin and finishes; 676
        // starts activity 676 without finishing this one.
        if (whereFrom == 673) {
            AccountSafetyFgmt.launch(that, 22, 676);
            that.finish();
        } else if (whereFrom == 676) {
            startActivity(676);
        } else {
            that.finish();
        }
    }

    @Override
    protected void onPrimaryBack() {
        // For 1111 with login enforcement the page cannot simply close: heartbeat launches ask to
        // exit and others start 666. Without enforcement it closes and, outside heartbeat, moves
        // on to phone binding. For any other smrzWhen, openAtPay decides between the required
        // dialog and closing with resumePay(false).
        if (1111 == smrzWhen) {
            if (openAtLogin) {
                if (fromHeartBeat) {
                    DialogHelper.showRealNameExitDialog(that);
                } else {
                    startActivity(666);
                }
            } else {
                that.finish();
                if (!fromHeartBeat) {
                    KWSdk.getInstance().bindPhone();
                }
            }
        } else {
            if (openAtPay) {
                DialogHelper.showRealNameRequiredDialog(that);
            } else {
                that.finish();
                KWSdk.getInstance().resumePay(false);
            }
        }
    }

    private void setWarnText(TextView textView) {
        SpannableStringBuilder allText = new SpannableStringBuilder();

        SpannableStringBuilder firstText = new SpannableStringBuilder("根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，");
        allText.append(firstText);

        SpannableStringBuilder secondText = new SpannableStringBuilder("网络游戏用户必须使用有效身份信息登记");
        // The span is set on secondText before appending, so its range of 0 to its own length
        // stays relative to that piece and colors only the middle sentence.
        secondText.setSpan(new ForegroundColorSpan(Color.parseColor("#708ffb")), 0, secondText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        allText.append(secondText);

        SpannableStringBuilder lastText = new SpannableStringBuilder("。请尽快完成实名认证，您的身份信息只用于实名认证，不做其他用途。");
        allText.append(lastText);

        textView.setText(allText);
    }


    @Override
    public void initView() {
        smrzWhen = getIntent().getIntExtra("smrzWhen", -1);
        fromHeartBeat = getIntent().getBooleanExtra("isFromHeartBeat", false);
        // Login and pay enforcement count as on only when the config value equals 2.
        openAtLogin = 2 == RealNameUtil.getFcmConfig().getOpen_at_login();
        openAtPay = 2 == RealNameUtil.getFcmConfig().getOpen_at_pay();
        super.initView();
        // Only a non-heartbeat 1111 launch with login enforcement gets the transparent close
        // button with grey text.
        if (!fromHeartBeat && smrzWhen == 1111 && openAtLogin) {
            closeView.setBackgroundColor(Color.TRANSPARENT);
            closeView.setTextColor(Color.parseColor("#cecece"));
        }
        setWarnText((TextView) findViewById(R.id.tv_asmrz_warn_msg));

        View smrzStatusLayout = findViewById(R.id.ll_smrz_status);
        nameInput = findViewById(R.id.et_small_smrz_name);
        idCardInput = findViewById(R.id.et_small_smrz_sfid);
        submitButton = findViewById(R.id.bt_asmrz_submit_rmsz);

        TextView serveMsg = findViewById(R.id.tv_asmrz_serve_msg);
        TextView goQqServeBtn = findViewById(R.id.tv_asmrz_go_qq_serve);
        kefuInfo = SdkConfigStore.getObject("keFuInfo", SdkInitInfo.KefuBean.class);
        // With no stored kefuInfo, the whole contact row is hidden through serveMsg's parent
        // layout.
        if (kefuInfo != null) {
            String qq = kefuInfo.getQq();
            String msg = "如有问题，请联系";
            // Numbers starting with 400 or 800 are labeled as a QQ official account, others as a
            // support QQ.
            if (!(qq.startsWith("400") || qq.startsWith("800"))) {
                msg += "客服QQ：";
            } else {
                msg += "QQ公众号：";
            }
            serveMsg.setText(msg);
            goQqServeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roleInfoText == null) {
                        roleInfoText = ContactHelper.buildRoleInfoText();
                    }
                    // The role info is copied to the clipboard before the QQ chat is opened or the
                    // number copied.
                    CommonUtils.copyText(that, roleInfoText);
                    ContactHelper.openQqChatOrCopy(that, kefuInfo.getQq(), kefuInfo.getOpen_qq());
                }
            });
            goQqServeBtn.setText(qq);
            goQqServeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            goQqServeBtn.getPaint().setAntiAlias(true);
        } else {
            LinearLayout linearLayout = (LinearLayout) serveMsg.getParent();
            linearLayout.setVisibility(View.GONE);
        }

        // True when the fields stay editable for a fresh submission.
        boolean displayNameInput = false;
        // uiType 11 hides the status row, leaving statusText null and the fields empty and
        // editable.
        if (uiType == 11) {
            smrzStatusLayout.setVisibility(View.GONE);
        } else {
            statusText = findViewById(R.id.tv_asmrz_state);
            // An empty cached ID card leaves the form editable and the status text unset.
            if (!TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card())) {
                statusText.setText("已认证");
                statusText.setTextColor(Color.parseColor("#01d101"));
                // When is_real is 1 the cached sm_status overrides the verified label: for example
                // 3 sets displayNameInput true and shows verification failed in red, and 0 shows
                // unverified; both keep the form editable.
                if (1 == RealNameUtil.getFcmConfig().getIs_real()) {
                    int smStatus = KWSdk.cachedUserInfo.getSm_status();
                    displayNameInput = 0 == smStatus || 3 == smStatus;
                    if (displayNameInput) {
                        statusText.setText("未认证");
                        statusText.setTextColor(Color.RED);
                        if (3 == smStatus) {
                            statusText.setText("认证失败");
                        }
                    }
                    // Status 2 switches the button into re-query mode. statusText is only assigned
                    // in this branch, so it is non-null whenever checking is true.
                    if (2 == smStatus) {
                        //认证中
                        checking = true;
                        statusText.setTextColor(Color.parseColor("#ff8c00"));
                        statusText.setText("认证中");
                        submitButton.setText("重新查询认证状态");
                    }
                }
                // Otherwise the cached name and ID fill the fields with label prefixes and can no
                // longer take focus.
                if (!displayNameInput) {
                    nameInput.setText("真实姓名：" + KWSdk.cachedUserInfo.getId_name());
                    nameInput.setFocusable(false);
                    nameInput.setFocusableInTouchMode(false);
                    idCardInput.setText("身份证码：" + KWSdk.cachedUserInfo.getId_card());
                    idCardInput.setFocusable(false);
                    idCardInput.setFocusableInTouchMode(false);
                }
                // The button hides only for a verified record that is not pending; status 2 keeps
                // it visible for re-querying.
                if (!displayNameInput && !checking) {
                    submitButton.setVisibility(View.GONE);
                }
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // while verification is pending the button re-queries the status
                if (checking) {
                    showLoading();
                    ApiRequests.querySmrzInfo(smrzCallback);
                    return;
                }
                String name = nameInput.getText().toString().trim();
                String sfid = idCardInput.getText().toString().trim();
                // Invalid input stops here before any request is sent.
                if (!RealNameUtil.checkRealNameInput(name, sfid)) {
                    return;
                }
                ApiRequests.verifyRealName(that, name, sfid, smrzWhen, fromHeartBeat, null);
            }
        });
        // The same condition guards continueQuery in onDestroy, so pause and resume
        // pair up.
        if (1111 != smrzWhen || fromHeartBeat) {
            SmrzHeartBeatManager.stopQuery();
        }
        // The popup is reported only for uiType 11, passing whether smrzWhen is 3333.
        if (uiType == 11) {
            ApiRequests.reportRealNamePopup(3333 == smrzWhen);
        }

    }


    /**
     * Handles re-query results. Status 0 or 3 resets the form through showSmrzFailure, 1 destroys
     * the heartbeat manager and closes the page, and 2 keeps the button in re-query mode.
     */
    LoadingCallback<BaseBeanResponse<SmrzInfo>> smrzCallback = new LoadingCallback<BaseBeanResponse<SmrzInfo>>() {
        @Override
        public void onSuccess(BaseBeanResponse<SmrzInfo> response) {
            hideLoading();
            // A code other than 1 leaves checking unchanged, so the button keeps re-querying.
            if (1 == response.getCode()) {
                // checking is cleared first, so only status 2 sets it again; the new status goes
                // to both the heartbeat manager and RealNameUtil before branching.
                checking = false;
                ToastUtil.showToast(response.getData().getMsg());
                int smStatus = response.getData().getSm_status();
                SmrzHeartBeatManager.setQueryStatus(smStatus);
                RealNameUtil.setSmStatus(smStatus);
                if (smStatus == 0) {
                    showSmrzFailure("未实名");
                } else if (1 == smStatus) {
                    SmrzHeartBeatManager.destroy();
                    that.finish();
                } else if (2 == smStatus) {
                    checking = true;
                } else if (3 == smStatus) {
                    showSmrzFailure("认证失败");
                }
            } else {
                ToastUtil.showToast(response.getMsg());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            CLU.e("实名认证状态查询异常：" + ex);
            // Errors close the loading dialog but leave checking set, so the next click retries
            // the query.
            hideLoading();
            ToastUtil.showToast("查询失败！！！");
        }
    };

    /**
     * Turns the locked, pending form into an empty editable one with a submit label; checking is
     * already false, so the next click sends a new verification.
     */
    private void showSmrzFailure(String msg) {
        statusText.setTextColor(Color.RED);
        statusText.setText(msg);
        submitButton.setText("提交");
        nameInput.setFocusableInTouchMode(true);
        nameInput.setFocusable(true);
        nameInput.setText("");
        idCardInput.setFocusableInTouchMode(true);
        idCardInput.setFocusable(true);
        idCardInput.setText("");
        nameInput.requestFocus();
    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_smrz2;
    }


    private void showLoading() {
        try {
            if (loadingDlg == null) {
                loadingDlg = new LoadingDlg(that);
            }
            loadingDlg.show();
        } catch (Throwable e) {
            Log.e("showLoading", "showLoading: error:" + e);
        }
    }


    private void hideLoading() {
        CommonUtils.closeLoadingDlg(loadingDlg);
        // Nulled so that showLoading builds a new dialog next time.
        loadingDlg = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When an exit was requested, only the heartbeat close is skipped; exitGame
        // still runs.
        if (!KWSdk.getInstance().isExitRequested()) {
            // Resumes the heartbeat query that initView paused, under the same condition.
            if (1111 != smrzWhen || fromHeartBeat) {
                SmrzHeartBeatManager.continueQuery();
            }
        }
        // Runs on every destroy, whatever the launch extras.
        KWSdk.getInstance().exitGame();
    }
}
