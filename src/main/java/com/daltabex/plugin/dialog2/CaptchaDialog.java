/*
 * A modal dialog that shows a generated image code and checks what the user types against it.
 * Showing the dialog, or tapping the image or the refresh text, asks the shared CaptchaGenerator
 * for a new bitmap, which also replaces the code it holds. The confirm button compares the
 * trimmed, lower-cased input with that code and closes the dialog only on a match, and every
 * dismissal clears the input so the next show starts empty.
 */
package com.daltabex.plugin.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.garneria.common.dialog.BaseDialog;
import com.garneria.common.utils.ToastUtil;

/**
 * 验证码对话框
 */
public class CaptchaDialog extends BaseDialog implements View.OnClickListener {
    private EditText codeInput;
    private ImageView captchaImage;
    private TextView refreshText;
    private Button confirmButton;

    public CaptchaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * initViews runs only in this constructor, so the view fields are set only when the dialog is
     * created through it and stay null with the two-argument constructor.
     */
    public CaptchaDialog(Context context) {
        this(context, R.style.k9stls_FloatDlg);
        initViews();
    }

    private void initViews() {
        Window w = getWindow();
        w.setContentView(R.layout.kw9665_lay_check_code);

        codeInput = w.findViewById(R.id.et_dcc);
        captchaImage = w.findViewById(R.id.iv_dcc_check);
        refreshText = w.findViewById(R.id.tv_dcc_update);
        confirmButton = w.findViewById(R.id.bt_dcc_sure);

        captchaImage.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Outside taps and the back key are both blocked, so the dialog closes only through
        // dismiss, which onClick calls after a correct code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        codeInput.setText("");
        super.dismiss();
    }

    @Override
    public void show() {
        // A fresh image is drawn on every show, so the code checked on confirm is the one
        // currently on screen.
        captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dcc_check || id == R.id.tv_dcc_update) {
            //刷新验证码
            captchaImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
        } else if (id == R.id.bt_dcc_sure) {
            //确认
            String code = codeInput.getText().toString().trim();
            // Empty or whitespace-only input shows a prompt and returns without comparing or
            // refreshing the image.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入验证码！");
                return;
            }

            //比较字符--需要忽略大小写
            if (code.toLowerCase().equals(CaptchaGenerator.getInstance()
                    .getCode())) {
                //验证通过,后续操作
                dismiss();
            } else {
                ToastUtil.showToast("验证码错误！");
            }
        }
    }
}
