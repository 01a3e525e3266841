/*
 * Floating dialog that shows a title and a block of text, and copies that text to the clipboard
 * when it is tapped. The back key and outside touches cannot close it; only the close icon
 * dismisses it.
 */
package com.daltabex.plugin.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.garneria.common.dialog.BaseDialog;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.ToastUtil;

public class DeviceInfoDialog extends BaseDialog {

    public DeviceInfoDialog(Context context, String title ,String content) {
        super(context, R.style.k9stls_FloatDlg);
        setupContent(title,content);
    }

    /**
     * content is final so the click listener can capture it, and each tap copies the full string
     * passed in here.
     */
    private void setupContent(String title,final String content) {
        Window window = getWindow();
        window.setContentView(R.layout.kw9665_lay_device_show_info);

        TextView tvTitle = window.findViewById(R.id.tv_htwd_title);
        tvTitle.setText(title);

        ImageView ivClose = window.findViewById(R.id.iv_htwd_delete);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvInfo = window.findViewById(R.id.tv_ldsi_dinfo);
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copyText(v.getContext(),content);
                ToastUtil.showToast("已复制到前切板！");
            }
        });
        tvInfo.setText(content);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }
}
