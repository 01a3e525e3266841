/*
 * Full-width bar fixed to the bottom of the screen, which FloatBallDialog shows during a drag and
 * queries on every move and on release. isOverlapping measures the bar's top once and compares it
 * with the dragged view's bottom edge. It then sets the bar's enabled state, which switches the
 * gradient background between red (overlap) and black.
 */
package com.daltabex.plugin.floatball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.garneria.common.dialog.BaseDialog;
import com.garneria.common.utils.DisplayUtil;

public class DragTipDialog extends BaseDialog {

    private final TextView label;
    /**
     * Screen y of the bar's top edge, cached by isOverlapping; -1 means it has not been measured
     * yet.
     */
    int tipTop = -1;

    public DragTipDialog(Activity activity) {
        super(activity, android.R.style.Theme_Dialog);

        Window window = getWindow();
        label = new TextView(activity);
        int padding = DisplayUtil.dip2px(activity, 10);
        label.setBackgroundDrawable(createBackground());
        label.setTextColor(Color.WHITE);
        label.setText("拖到此处隐藏悬浮球");
        label.setTextSize(16);
        label.setPadding(0, padding, 0, padding);
        label.setGravity(Gravity.CENTER);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(label);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind, and a dimAmount of zero
        // leaves that window undimmed.
        layoutParams.type  = LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.dimAmount = 0;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public boolean isOverlapping(View view) {
        if (-1 == tipTop) {
            // Zero height means the bar is not laid out yet, so this reports no overlap and leaves
            // tipTop at -1 for the next call to try again.
            if (label.getHeight() == 0) {
                return false;
            }
            int[] pos = new int[2];
            label.getLocationOnScreen(pos);
            tipTop = pos[1];
        }
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        int floatBottom = pos[1] + view.getHeight();
        // Example: a ball bottom of 1800 against a bar top of 1750 counts as overlapping. The
        // enabled state selects the red gradient; the disabled state falls through to black.
        if (floatBottom > tipTop) {
            label.setEnabled(true);
            return true;
        } else {
            label.setEnabled(false);
            return false;
        }
    }


    //背景渐变
    private StateListDrawable createBackground() {
        GradientDrawable redGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0x00000000, 0xffff0000, 0x00000000//红
        });
        GradientDrawable blackGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0x00000000, 0xff000000, 0x00000000//黑
        });
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the enabled entry must
        // come before the empty catch-all.
        drawable.addState(new int[]{android.R.attr.state_enabled}, redGradient);
        drawable.addState(new int[]{}, blackGradient);//默认
        return drawable;
    }
}
