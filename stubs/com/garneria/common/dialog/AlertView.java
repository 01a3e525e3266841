// Stands in for the host shell's com.garneria.common.dialog.AlertView.
package com.garneria.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneria.common.utils.DisplayUtil;

public class AlertView extends Dialog {

    private AlertView(Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        int padding = DisplayUtil.dip2px(builder.activity, 16);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(builder.activity);
        title.setText(builder.title);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        TextView content = new TextView(builder.activity);
        content.setText(builder.content);
        content.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(builder.activity);
        addButton(buttons, builder.leftText, builder.leftListener);
        addButton(buttons, builder.rightText, builder.rightListener);
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    private void addButton(LinearLayout parent, String text, final View.OnClickListener listener) {
        if (text == null) return;
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static class Builder {
        private final Activity activity;
        private String title, content, leftText, rightText;
        private View.OnClickListener leftListener, rightListener;
        private AlertView dialog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftOnclickListener(String text, View.OnClickListener listener) {
            leftText = text;
            leftListener = listener;
            return this;
        }

        public Builder setRightOnclickListener(String text, View.OnClickListener listener) {
            rightText = text;
            rightListener = listener;
            return this;
        }

        public void show() {
            dismiss();
            dialog = new AlertView(this);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) dialog.dismiss();
        }
    }
}
