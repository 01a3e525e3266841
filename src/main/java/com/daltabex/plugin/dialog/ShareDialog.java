/*
 * Floating share menu whose five buttons all route to one click handler. Each share button passes
 * a type code to ShareUtil.shareTo, and every click, cancel included, dismisses the dialog
 * afterwards. Back presses and outside touches do not close it.
 */
package com.daltabex.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.daltabex.plugin.R;
import com.garneria.common.dialog.BaseDialog;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    public ShareDialog(Context context) {
        super(context, R.style.k9stls_FloatDlg);
        setupViews();
    }

    private void setupViews() {
        Window window = getWindow();
        window.setContentView(R.layout.kw9665_lay_share);

        View tvWxShare = window.findViewById(R.id.tv_wx_share);
        View tvQqShare = window.findViewById(R.id.tv_qq_share);
        View tvWbShare = window.findViewById(R.id.tv_wb_share);
        View tvUrlShare = window.findViewById(R.id.tv_url_share);
        View tvCancel = window.findViewById(R.id.dialog_share_cancel_btn);

        tvWxShare.setOnClickListener(this);
        tvQqShare.setOnClickListener(this);
        tvWbShare.setOnClickListener(this);
        tvUrlShare.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The codes 0 to 3 must match the cases in ShareUtil.shareTo; the cancel button falls
        // through to default and only dismisses.
        switch (v.getId()) {
            case R.id.tv_wx_share:
                ShareUtil.shareTo(getContext(),0);
                break;
            case R.id.tv_qq_share:
                ShareUtil.shareTo(getContext(),1);
                break;
            case R.id.tv_wb_share:
                ShareUtil.shareTo(getContext(),2);
                break;
            case R.id.tv_url_share:
                ShareUtil.shareTo(getContext(),3);
                break;
            default:
                break;
        }
        // Runs for every button, after any share call has returned.
        dismiss();
    }
}
