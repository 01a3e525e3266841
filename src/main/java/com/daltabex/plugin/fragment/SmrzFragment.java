/*
 * Shows the full-screen real-name verification page: it fills its state label, inputs and submit
 * button from the cached user and the real-name config. It then lets the user either submit a name
 * and ID number or, while verification is pending, re-query its status. The checking flag decides
 * which of those two actions a button press takes, and queryCallback and showStatus flip it and
 * reset the inputs as results arrive. The heartbeat status query is stopped while the page is
 * built and continued in onDestroy.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.BaseBeanResponse;
import com.daltabex.plugin.bean.SmrzInfo;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;
import com.garneria.loading.LoadingDlg;

public class SmrzFragment extends TitleBarFragment {
    private EditText nameInput;
    private EditText idCardInput;
    private TextView stateText;
    private Button submitButton;
    //处于哪个流程会调用实名认证，1111 表示登录流程
    private int smrzWhen;


    /**
     * Packs the three values as intent extras and opens fragment 696 through FgmtFactory; initView
     * reads smrzWhen back, with -1 when it is absent.
     */
    public static void startRealNameVerify(Activity activity, int uiType, int whereFrom, int smrzWhen) {
        Intent intent = new Intent();
        intent.putExtra("uiType", uiType);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("smrzWhen", smrzWhen);
        FgmtFactory.startFragmentWithIntent(activity, 696, intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_smrz;
    }

    public void initView() {
        // The -1 default is treated by onSpecialBack like any other value that is not 6666.
        smrzWhen = getIntent().getIntExtra("smrzWhen", -1);
        super.initView();

        final TextView warnView = findViewById(R.id.tv_asmrz_warn_msg);
        // An empty default message leaves the layout's own warning text in place.
        String defaultWarnMsg = KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_default();
        if (!TextUtils.isEmpty(defaultWarnMsg))
            warnView.setText(defaultWarnMsg);

        nameInput = findViewById(R.id.et_small_smrz_name);
        idCardInput = findViewById(R.id.et_small_smrz_sfid);
        submitButton = findViewById(R.id.bt_asmrz_submit_rmsz);
        stateText = findViewById(R.id.tv_asmrz_state);
        // The status block runs only when the cached user already has an ID card. With none, the
        // inputs stay editable, the button stays visible and checking stays false, so a press
        // submits.
        if (!TextUtils.isEmpty(KWSdk.cachedUserInfo.getId_card())) {
            stateText.setText("已认证");
            stateText.setTextColor(Color.parseColor("#01d101"));
            // needShow ends true only when is_real is 1 and sm_status is 0 or 3, which keeps the
            // inputs editable for a new submission. Example: is_real 1 with sm_status 2 gives
            // needShow false, so the fields are locked with the cached values, but checking is
            // true, so the button stays visible as a re-query button.
            boolean needShow = (1 == RealNameUtil.getFcmConfig().getIs_real());
            if (needShow) {
                int smStatus = KWSdk.cachedUserInfo.getSm_status();
                //0未实名 及 3认证失败 需要显示出来
                boolean show = (0 == smStatus || 3 == smStatus);
                if (show) {
                    stateText.setText("未认证");
                    stateText.setTextColor(Color.RED);
                    if (3 == smStatus) {
                        stateText.setText("认证失败");
                    }
                }
                if (2 == smStatus) {
                    checking = true;
                    stateText.setTextColor(Color.parseColor("#ff8c00"));
                    stateText.setText("认证中");
                    submitButton.setText("重新查询认证状态");
                }
                needShow = show;
            } else {
                needShow = false;
            }


            if (!needShow) {
                nameInput.setText(KWSdk.cachedUserInfo.getId_name());
                nameInput.setFocusable(false);
                nameInput.setFocusableInTouchMode(false);
                idCardInput.setText(KWSdk.cachedUserInfo.getId_card());
                idCardInput.setFocusable(false);
                idCardInput.setFocusableInTouchMode(false);
            }
            // The button is hidden only when there is nothing to submit and nothing to re-query:
            // for example sm_status 1 with is_real 1, or any cached ID card when is_real is not 1.
            if (!needShow && !checking)
                submitButton.setVisibility(View.GONE);
        }

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a check is pending, a press only re-queries the status; queryCallback
                // hides the loading dialog and decides the next state.
                if (checking) {
                    showLoading();
                    ApiRequests.querySmrzInfo(queryCallback);
                    return;
                }
                String nameStr = nameInput.getText().toString().trim();
                String idCardStr = idCardInput.getText().toString().trim();
                // Nothing is sent unless RealNameUtil accepts both values; this page passes false
                // for the heartbeat flag and no failure listener.
                if (RealNameUtil.checkRealNameInput(nameStr, idCardStr)) {
                    ApiRequests.verifyRealName(that, nameStr, idCardStr, smrzWhen, false, null);
                }
            }
        });

        // Paused here and resumed in onDestroy.
        SmrzHeartBeatManager.stopQuery();

    }

    boolean checking;

    LoadingCallback<BaseBeanResponse<SmrzInfo>> queryCallback = new LoadingCallback<BaseBeanResponse<SmrzInfo>>() {
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            CLU.e("实名认证状态查询异常：" + throwable);
            hideLoading();
            ToastUtil.showToast("查询失败！！！");
        }

        @Override
        public void onSuccess(BaseBeanResponse<SmrzInfo> res) {
            hideLoading();
            // On any code other than 1, only the server message is shown and checking keeps its
            // value, so the next press queries again.
            if (1 == res.getCode()) {
                checking = false; //设置为结束了
                ToastUtil.showToast(res.getData().getMsg());
                int smrzStatus = res.getData().getSm_status();
                // The new status is pushed to both the heartbeat manager and RealNameUtil before
                // the page reacts to it.
                SmrzHeartBeatManager.setQueryStatus(smrzStatus);
                RealNameUtil.setSmStatus(smrzStatus);
                // Status 0 and 3 reopen the form through showStatus, 1 destroys the heartbeat
                // manager and closes the page, and 2 sets checking back to true so the button
                // keeps re-querying. Any other value changes nothing further.
                if (smrzStatus == 0) {
                    //未实名
                    showStatus("未实名");
                } else if (1 == smrzStatus) {
                    SmrzHeartBeatManager.destroy();
                    //认证成功
                    that.finish();
                } else if (2 == smrzStatus) {
                    //认证中
                    checking = true;
                } else if (3 == smrzStatus) {
                    showStatus("认证失败");
                }
            } else {
                ToastUtil.showToast(res.getMsg());
            }
        }
    };

    @Override
    protected String getTitleText() {
        return "实名认证";

    }

    @Override
    protected String getButtonText() {
        return "稍后认证";
    }

    @Override
    protected void onPrimaryBack() {
    }

    @Override
    protected void onSpecialBack() {
        // Every smrzWhen except 6666, including the -1 default, goes on to the account-safety page
        // before this page closes.
        if (smrzWhen != 6666) {
            AccountSafetyFgmt.launch(that, 33, -1);
        }
        that.finish();
    }

    @Override
    protected void onSecondaryBack() {
        // whereFrom 673 goes back through the account-safety page and closes, 676 starts activity
        // 676 without finishing, and anything else just closes.
        if (whereFrom == 673) {
            AccountSafetyFgmt.launch(that, 22, 676);
            that.finish();
        } else if (whereFrom == 676) {
            startActivity(676);
        } else {
            that.finish();
        }
    }

    /**
     * Returns the page to submit mode after a status of 0 or 3 by unlocking and clearing both
     * inputs and relabelling the button. queryCallback has already set checking to false, so the
     * next press submits.
     */
    private void showStatus(String state) {
        stateText.setTextColor(Color.RED);
        stateText.setText(state);
        submitButton.setText("提交");
        nameInput.setFocusableInTouchMode(true);
        nameInput.setFocusable(true);
        nameInput.setText("");
        idCardInput.setFocusableInTouchMode(true);
        idCardInput.setFocusable(true);
        idCardInput.setText("");
        nameInput.requestFocus();
    }


    private ILoading loadingDialog;

    /**
     * Creates the dialog lazily and reuses it until hideLoading drops it; a failure to show it is
     * only logged, so the query still proceeds.
     */
    private void showLoading() {
        try {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDlg(that);
            }
            loadingDialog.show();

        } catch (Throwable throwable) {
            Log.e("showLoading", "showLoading: error:" + throwable);
        }
    }

    /**
     * Clearing the field makes the next showLoading build a fresh dialog.
     */
    private void hideLoading() {
        CommonUtils.closeLoadingDlg(loadingDialog);
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resumes the heartbeat query that was stopped at the end of initView.
        SmrzHeartBeatManager.continueQuery();
    }
}
