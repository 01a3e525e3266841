/*
 * Shows the change-password page for the account held in KWSdk.cachedUserInfo and sends the change
 * to ApiRequests.changePassword only after local checks pass. Setup fills the account label, wires
 * the submit button and, 300 ms later, warns that a successful change requires logging in again.
 * Tapping the account label every fifth time opens a dialog with the stored game role info. The
 * back handlers either do nothing or relaunch AccountSafetyFgmt with their own codes and then
 * finish the host.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.dialog.InfoDialogs;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.garneria.common.utils.ToastUtil;
import com.garneria.gamesdk.out.K9GameRoleParams;

/**
 * 修改密码
 */
public class ChangePasswordFragment extends TitleBarFragment {
    /**
     * Starts at 1 and is incremented after the check, so the dialog opens on the 5th, 10th, 15th
     * tap: tap 5 sees 5 % 5 == 0, then the counter becomes 6.
     */
    private int clickCount = 1;//点击次数

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    public ChangePasswordFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_change_psw;
    }

    /**
     * Packs uiType and whereFrom into Intent extras and asks FgmtFactory for page 677; neither
     * value is checked here.
     */
    public static void launch(Activity activity, int uiType, int whereFrom) {
        Intent data = new Intent();
        data.putExtra("uiType", uiType);
        data.putExtra("whereFrom", whereFrom);
        FgmtFactory.startFragmentWithIntent(activity, 677, data);
    }

    /**
     * The primary back route does nothing on this page, so the page stays open.
     */
    @Override
    protected void onPrimaryBack() {
    }

    /**
     * Opens the account safety page before finishing the host, so that page replaces this one
     * instead of leaving an empty screen; onSecondaryBack does the same with different codes.
     */
    @Override
    protected void onSpecialBack() {
        AccountSafetyFgmt.launch(that, 33, -1);
        that.finish();
    }

    @Override
    protected void onSecondaryBack() {
        AccountSafetyFgmt.launch(that, 22, 676);
        that.finish();
    }

    @Override
    public void initView() {
        super.initView();
        TextView accountText = findViewById(R.id.tv_acp_account);
        oldPasswordEdit = findViewById(R.id.et_acp_old_psw);
        newPasswordEdit = findViewById(R.id.et_acp_new_psw);
        confirmPasswordEdit = findViewById(R.id.et_acp_sure_psw);
        Button submitButton = findViewById(R.id.bt_acp_submit);

        // The label shows the cached user name after the "Account:" prefix.
        accountText.setText("账户:" + KWSdk.cachedUserInfo.getUser_name());
        accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每点击第5次时弹出角色信息
                if (clickCount % 5 == 0) {
                    // Whatever role object is stored under "gameRoleInfo" is passed to the dialog
                    // as is.
                    K9GameRoleParams roleParams = SdkConfigStore.getObject("gameRoleInfo", K9GameRoleParams.class);
                    InfoDialogs.showRoleInfo(that, roleParams);
                }
                clickCount++;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });

        // Posted with a 300 ms delay so the warning appears after initView returns and the page is
        // on screen, not during setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showSimpleWarnDialog(that, "密码修改成功后需要重新登录！");
            }
        }, 300);

    }

    /**
     * 提交修改密码
     */
    private void submitPasswordChange() {
        // Each field is trimmed before its checks, so leading or trailing spaces don't count
        // toward the length. Checks run in order old, new, confirm, and the first failure shows
        // one toast and returns; for example a 5-character old password stops at the old-length
        // check even if the new field is empty.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToast("请输入旧密码!");
            return;
        }
        // Bounds are inclusive: lengths 6 and 20 pass, 5 and 21 fail.
        if (oldPassword.length() < 6
                || oldPassword.length() > 20) {
            ToastUtil.showToast("旧密码为6~20个字符!");
            return;
        }
        String newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast("请输入新密码!");
            return;
        }
        if (newPassword.length() < 6
                || newPassword.length() > 20) {
            ToastUtil.showToast("新密码为6~20个字符!");
            return;
        }
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showToast("请输入确认密码!");
            return;
        }
        if (confirmPassword.length() < 6
                || confirmPassword.length() > 20) {
            ToastUtil.showToast("确认密码为6~20个字符!");
            return;
        }
        // Runs only after all three lengths are valid; the comparison is exact and case-sensitive,
        // so "Abc123" and "abc123" are rejected as different.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast("新密码与确认密码不一致!");
            return;
        }
        // The confirm value is sent as well, though at this point it always equals newPassword.
        ApiRequests.changePassword(that, oldPassword, newPassword, confirmPassword);
    }

    @Override
    protected String getTitleText() {
        return "修改密码";
    }

    @Override
    protected String getButtonText() {
        return "";
    }
}
