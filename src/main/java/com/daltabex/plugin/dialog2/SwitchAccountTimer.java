/*
 * Counts down three seconds in one-second ticks on a switch-account label, showing the whole
 * seconds left. A tick whose remaining time truncates to zero makes the label unclickable and
 * shows the logging-in text.
 */
package com.daltabex.plugin.dialog2;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SwitchAccountTimer extends CountDownTimer {
    private TextView textView;

    public SwitchAccountTimer(TextView tv) {
        super(3000, 1000);
        textView = tv;
    }

    @Override
    public void onTick(long l) {
        if (textView != null) {
            int s = (int) (l / 1000);
            if (s == 0) {
                textView.setClickable(false);
                textView.setText("正在登录中...");
            } else {
                textView.setText(String.format("切换账号(剩余%sS)", s));
            }
        }
    }

    @Override
    public void onFinish() {

    }
}
