/*
 * A borderless, undimmed dialog holding the float menu layout, placed beside a floating ball at
 * given screen coordinates. The Activity constructor builds the window and measures the layout
 * once, so showAt can offset the dialog to either side of the ball and center it vertically. show
 * and dismiss forward to an optional listener after the base call.
 */
package com.daltabex.plugin.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daltabex.plugin.view.H5FloatHorLineaLayout;
import com.daltabex.plugin.view.H5FloatItemLineaLayout;
import com.garneria.common.dialog.BaseDialog;

/**
 * 带菜单功能的弹窗
 */
public class FloatDialog extends BaseDialog {
    private H5FloatHorLineaLayout layout;
    private int itemWidth = -1, itemHeight = -1;//当前布局的宽、高度
    private FloatDialogListener listener;

    public FloatDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Only this constructor creates the layout, so a dialog made through the other constructor has
     * a null layout.
     */
    public FloatDialog(Activity context) {
        this(context, android.R.style.Theme_Dialog);
        setupWindow(context);
    }

    private void setupWindow(Activity context) {
        Window w = getWindow();
        layout = new H5FloatHorLineaLayout(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        w.setContentView(layout);
        // A transparent background, zero decor padding and WRAP_CONTENT size make the window match
        // the menu, which showAt relies on when it offsets by the measured size.
        w.setBackgroundDrawable(new ColorDrawable(0x00000000));
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = w.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        attributes.dimAmount = 0.0f;

        //设置布局参数
        w.setAttributes(attributes);

        // The back key is ignored, but a touch outside the window closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        if (-1 == itemWidth) {
            measureContent();
        }
    }

    /**
     * 显示弹窗
     *
     * @param width  view 宽度
     * @param height view 高度
     * @param x      view 水平坐标
     * @param y      view 垂直坐标
     * @param left   view 是否靠左侧
     */
    public void showAt(int width, int height, final int x, final int y, boolean left) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int adjX = 0, adjY = 0;
        // Example: for a 48 pixel ball at x 300 and a 200 pixel menu, left gives x 363 and
        // otherwise 85; a ball 48 high and a menu 80 high give adjY -16, so their centers line up.
        if (left) {
            adjX = width + 15;
        } else {
            adjX = -itemWidth - 15;
        }
        adjY = -(itemHeight - height) / 2;

        attributes.x = x + adjX;
        attributes.y = y + adjY;
        getWindow().setAttributes(attributes);

        show();
    }

    @Override
    public void show() {
        super.show();
        if (null != listener) listener.onShown();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != listener) listener.onHidden();
    }

    /**
     * UNSPECIFIED lets the layout report its natural size without a parent, and the result is kept
     * so every showAt uses it.
     */
    private void measureContent() {
        int spec = View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(spec, spec);

        itemWidth = layout.getMeasuredWidth();
        itemHeight = layout.getMeasuredHeight();
    }

    /**
     * 设置监听
     */
    public void setDialogListener(FloatDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 设置item点击事件监听
     */
    public void setItemClickListener(H5FloatItemLineaLayout.OnItemClickListener listener) {
        layout.setItemClickListener(listener);
    }

    public interface FloatDialogListener {
        void onShown();

        void onHidden();
    }
}
