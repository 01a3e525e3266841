/*
 * Builds the SDK's modal dialogs on a given Activity. Most confirm dialogs go through
 * createAlertDialog, which shows the dialog first, and then setupDialog, which swaps in a shared
 * layout, fills in the text and binds one listener per button. The pay-success and simple-warn
 * dialogs set their own layouts in the same way. Every dialog here is made non-cancelable, so only
 * its buttons close it, and the exit paths report back through KWSdk before finishing the
 * Activity.
 */
package com.daltabex.plugin.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.fragment.UpdateNoticeFgmt;
import com.daltabex.plugin.listener.StatusListener;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;
import com.garneria.loading.LoadingDlg;

public class DialogHelper {

    /**
     * The loading dialog is shown before it is returned, and the caller keeps it so it can dismiss
     * it later.
     */
    public static ILoading showLoading(Activity act) {
        ILoading dialog = new LoadingDlg(act);
        dialog.show();
        return dialog;
    }

    /**
     * 显示支付未完成弹窗
     *
     * @param isPayOk 是否已经支付成功
     */
    public static Dialog showPayIncompleteDialog(final Activity act, final boolean isPayOk, final int whichPage) {
        // The first listener goes to the left button, labelled as confirming exit. It reports a
        // cancelled payment only when isPayOk is false, passes 676 and an Intent carrying
        // whichPage to FgmtFactory unless whichPage is -1, and then finishes the Activity; the
        // second button only dismisses.
        final AlertDialog dialog = createAlertDialog(act);
        setupDialog(act, dialog, null, "支付尚未完成，是否结束支付？",
                "确认退出", "继续支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!isPayOk) KWSdk.getInstance().payFailed("支付取消");
                        if (-1 != whichPage) {
                            FgmtFactory.startFragmentWithIntent(act, 676, new Intent().putExtra("whichPage", whichPage));
                        }
                        act.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;

    }

    /**
     * 显示绑定手机弹窗
     */
    public static Dialog showBindExitDialog(final Activity act) {
        final AlertDialog dialog = createAlertDialog(act);
        setupDialog(act, dialog, null, "手机绑定尚未完成，确认退出游戏？",
                "确认退出", "继续绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the pay dialog, confirming here flags an exit request on KWSdk
                        // instead of reporting a payment result.
                        KWSdk.getInstance().setExitRequested();
                        dialog.dismiss();
                        act.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;

    }

    /**
     * 实名认证退出弹窗
     */
    public static Dialog showRealNameExitDialog(final Activity act) {
        final AlertDialog dialog = createAlertDialog(act);
        // Same flow as showBindExitDialog, with the real-name prompt text.
        setupDialog(act, dialog, null, "实名认证尚未完成，确认退出游戏？",
                "确认退出", "继续认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KWSdk.getInstance().setExitRequested();
                        dialog.dismiss();
                        act.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * 支付成功弹窗
     */
    public static Dialog showPaySuccessDialog(final Activity act, final StatusListener listener) {
        // The dialog is shown before setContentView, so the custom layout replaces the content
        // AlertDialog builds when it is first shown; setting it earlier would be overwritten.
        final AlertDialog dialog = new AlertDialog.Builder(act, R.style.k9stls_FloatDlg).show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.kw9665_lay_pay_success);

        //确定按钮
        View sure = window.findViewById(R.id.bt_dkps_sure);
        // listener must be non-null; the button dismisses and then calls onPaid.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onPaid();
            }
        });

        return dialog;
    }

    /**
     * 一个按钮提示弹窗
     *
     * @param act     弹窗所在的Activity
     * @param message 提示信息
     */
    public static Dialog showSimpleWarnDialog(final Activity act, String message) {
        // Single-button variant: the message fills the content view and the button only dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(act, R.style.k9stls_FloatDlg).show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.kw9665_lay_simple_warn);

        //设置提示信息
        TextView content = window.findViewById(R.id.tv_swdt_content);
        content.setText(message);

        //我知道了
        window.findViewById(R.id.tv_swdt_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示实名认证必须弹窗
     */
    public static Dialog showRealNameRequiredDialog(final Activity act) {
        // Here the exit button finishes the Activity before reporting the failed payment, the
        // reverse of the order in showPayIncompleteDialog.
        final AlertDialog dialog = createAlertDialog(act);
        setupDialog(act, dialog, null, "实名认证尚未完成，将无法支付？",
                "确认退出", "继续认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        act.finish();
                        KWSdk.getInstance().payFailed("实名认证未完成！");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    private static AlertDialog createAlertDialog(Activity act) {
        // Builder.show() both creates and displays the dialog, so setupDialog already has a window
        // whose content it can replace.
        return new AlertDialog.Builder(act, R.style.k9stls_FloatDlg).show();
    }

    private static void setupDialog(final Activity act, AlertDialog dialog, String title, String content,
                             String cancel, String sure,
                             View.OnClickListener click_cancel, View.OnClickListener click_sure) {
        // Because the dialog is not cancelable, the back key and outside taps do nothing, so each
        // button's listener has to dismiss it.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        //布局全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.kw9665_lay_tishi);

        //标题
        if (title != null) {
            TextView dtTitle = window.findViewById(R.id.tv_dt_title);
            dtTitle.setText(title);
        }
        //提示内容
        TextView dtContent = window.findViewById(R.id.tv_dt_content);
        dtContent.setText(content);

        //取消按钮
        Button dtCancel = window.findViewById(R.id.bt_dt_cancel);
        dtCancel.setText(cancel);

        //继续按钮
        Button dtSure = window.findViewById(R.id.bt_dt_sure);
        dtSure.setText(sure);

        //点击事件
        dtCancel.setOnClickListener(click_cancel);
        dtSure.setOnClickListener(click_sure);
    }

    /**
     * Warns that updating off Wi-Fi uses mobile data; the continue button dismisses and then
     * starts the update with the given urls through UpdateNoticeFgmt, and nothing is returned.
     */
    public static void showWifiUpdateDialog(final Activity act, final String[] urls) {
        final AlertDialog dialog = new AlertDialog.Builder(act, R.style.k9stls_FloatDlg).show();
        setupDialog(act, dialog, null, "检测到当前非wifi环境，继续更新会产生流量费用！",
                "取\t消", "继续更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UpdateNoticeFgmt.launchUpdate(act, urls);
                    }
                });
    }
    
    public static void showGiftCodeDialog(final Activity act, final String giftCode , int flag){
		final AlertDialog dialog = createAlertDialog(act);
        // A flag of 0 means a fresh claim, and any other value shows the already-claimed title.
        // The copy button copies the raw code, not the prefixed content text.
        String dtTitle = flag == 0 ? "领取成功" : "您已领过该礼包";
		setupDialog(act, dialog, dtTitle, "礼包码："+giftCode,
                "关闭", "复制礼包码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						CommonUtils.copyText(act, giftCode);
						ToastUtil.showToast("复制成功！");
                        dialog.dismiss();
                    }
                });
    }
}
