/*
 * Shows a bitmap centred in a non-cancelable floating dialog sized to 95% of the screen, plays an
 * entry animation, and one second later plays an exit animation. When the exit animation ends, it
 * shows a long toast saying the screenshot was saved to the gallery, notifies the
 * ScreenshotCallback and dismisses itself. The dialog only displays the image and saves nothing.
 */
package com.daltabex.plugin.screenshot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltabex.plugin.R;
import com.garneria.common.utils.ToastUtil;

/**
 * 截屏对话框
 */
public class ScreenshotDialog extends Dialog {
    private RelativeLayout layout;
    private ScreenshotCallback listener;

    /**
     * Only applies the theme; the three-argument constructor calls it first and then builds the
     * layout that show() animates.
     */
    public ScreenshotDialog(Context context, int resId) {
        super(context, resId);
    }

    public ScreenshotDialog(Context context, Bitmap bitmap, ScreenshotCallback callback) {
        this(context, R.style.k9stls_FloatDlg);
        listener = callback;
        // Not cancelable, so the back key cannot close it before the toast and callback run.
        setCancelable(false);

        layout = new RelativeLayout(context);
        layout.setBackgroundResource(R.drawable.kw9665_dr_bg_shot);

        ImageView iv = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params);

        iv.setImageBitmap(bitmap);
        layout.addView(iv);

        Window window = getWindow();
        window.setContentView(layout);

        //窗口大小为屏幕的95%
        Point outSize = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(outSize);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Truncated to int, so a 1080x1920 display gives a 1026x1824 window.
        windowParams.width = (int) (outSize.x * 0.95);
        windowParams.height = (int) (outSize.y * 0.95);
        window.setAttributes(windowParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.kw9665_anim_shot_in);
        layout.startAnimation(animation);

        // new Handler() uses the calling thread's looper, so show() must run on a looper thread
        // such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.kw9665_anim_shot_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ToastUtil.showLongToast("已将您的账号密码生成截屏保存到系统相册中！");
                        if (null != listener) {
                            listener.onSaved();
                        }
                        // Dismissed last, after the listener, so onSaved runs while the dialog is
                        // still showing.
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layout.startAnimation(animation);
            }
        }, 1000);
    }
}
