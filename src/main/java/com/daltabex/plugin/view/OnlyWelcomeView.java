/*
 * Shows a short-lived banner in its own window at the top of an activity. show builds a rounded
 * white box, fills it through WelcomeViewHelper with the given text, adds this view to the
 * WindowManager and fades the box in. A main-looper handler later slides the box up out of the
 * window, and the window is removed when the slide ends. Detaching cancels the pending message and
 * both animators. show must run first, since contentLayout and windowManager are set only there.
 */
package com.daltabex.plugin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltabex.plugin.ui.WelcomeViewHelper;
import com.garneria.common.utils.DisplayUtil;

public class OnlyWelcomeView extends FrameLayout {


    /**
     * Bound to the main looper so slideOut runs on the UI thread. Code 222 is the only one
     * handled; fadeIn posts it and onDetachedFromWindow removes it.
     */
    private Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (222 == msg.what) {
                slideOut();
            }
        }
    };
    private LinearLayout contentLayout;
    private WindowManager windowManager;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator slideOutAnimator;


    public OnlyWelcomeView(Context context) {
        super(context);

    }

    public OnlyWelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public OnlyWelcomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void show(Activity activity, String userName) {
        buildContent(activity, userName);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Touches and key input pass through to the activity beneath, while the screen is kept on
        // as long as the banner is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.TOP;
        windowManager.addView(this, layoutParams);
        fadeIn();
    }

    private void fadeIn() {
        fadeInAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0.5f, 1);
        fadeInAnimator.setDuration(250);
        fadeInAnimator.start();
        // Posted 800 ms after the 250 ms fade starts, so the banner stays fully opaque for about
        // 550 ms before sliding.
        dismissHandler.sendEmptyMessageDelayed(222, 800);
    }

    private void slideOut() {
        // The window sits at the top, so this view's bottom equals its height, and moving the box
        // up by that much takes it fully above the window.
        slideOutAnimator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -(getBottom()));
        slideOutAnimator.setDuration(1000);
        slideOutAnimator.setInterpolator(new DecelerateInterpolator());
        slideOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the window detaches this view, which runs onDetachedFromWindow.
                windowManager.removeView(OnlyWelcomeView.this);
            }
        });
        slideOutAnimator.start();
    }
    private void buildContent(Context context, String content) {
        this.setBackgroundColor(Color.TRANSPARENT);
        contentLayout = new LinearLayout(context);
        GradientDrawable bgDrawable = new GradientDrawable();
        // One converted value serves as corner radius and vertical padding; it is doubled for side
        // padding and quadrupled for the top margin.
        int padding = DisplayUtil.dip2px(context, 5);
        bgDrawable.setCornerRadius(padding);
        bgDrawable.setColor(0xFFFFFFFF);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setBackgroundDrawable(bgDrawable);
        contentLayout.setPadding(padding * 2, padding, padding * 2, padding);
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity plus a top margin leaves transparent space above the box inside the
        // wrap-content window.
        fllp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        fllp.setMargins(0, padding * 4, 0, 0);
        contentLayout.setLayoutParams(fllp);
        WelcomeViewHelper.addWelcomeView(context, contentLayout, content);
        addView(contentLayout);
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop dismissing
        dismissHandler.removeMessages(222);
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
            slideOutAnimator = null;
        }
        windowManager = null;
        super.onDetachedFromWindow();
    }
}
