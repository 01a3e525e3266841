/*
 * Runs a verification-code button through a 60-second countdown in one-second ticks. Ticks disable
 * the button and show the seconds left, and finishing or resetTimer re-enables it with the resend
 * label.
 */
package com.daltabex.plugin.dialog2;

import android.os.CountDownTimer;
import android.widget.TextView;

public class ResendCodeTimer extends CountDownTimer {

    private TextView codeButton;
    private boolean clickDisabled;

    public ResendCodeTimer(TextView button) {
        super(60000, 1000);
        codeButton = button;
    }

    @Override
    public void onTick(long l) {
        if (codeButton != null) {
            // Disables the button only on the first tick after construction, finish or reset.
            if (!clickDisabled) {
                codeButton.setClickable(false);
                codeButton.setSelected(true);
                clickDisabled = true;
            }
            // Whole seconds come from integer division, so 59999 ms shows 59.
            codeButton.setText(String.format("%s秒后重新发送", l / 1000));
        }
    }

    @Override
    public void onFinish() {
        clickDisabled = false;
        if (codeButton != null) {
            codeButton.setClickable(true);
            codeButton.setSelected(false);
            codeButton.setText("重新获取");
        }
    }

    public void resetTimer() {
        clickDisabled = false;
        // cancel stops further ticks, and a cancelled timer never calls onFinish itself, so
        // calling it here restores the button at once.
        cancel();
        onFinish();
    }
}
