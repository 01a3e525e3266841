/*
 * Base for a draggable button shown in its own unfocusable dialog window over the activity;
 * subclasses supply its image and its click action. A one-shot layout listener measures the
 * window's screen offset and places the ball at its saved or default spot. The touch listener
 * moves the window with the finger and shows a DragTipDialog after a 20 px move. On release it
 * snaps the ball to the left or right edge and closes the ball if it was dropped on the bar. It
 * also starts a 2 s timer that fades the ball, half-hides it and saves its position to
 * SharedPreferences.
 */
package com.daltabex.plugin.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.view.FloatView;
import com.garneria.bgsdk.plugin.PResourcesHelper;
import com.garneria.common.dialog.BaseDialog;
import com.garneria.common.utils.SPUtil;
import com.garneria.common.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 悬浮球
 */
public abstract class FloatBallDialog extends BaseDialog {

    public final static String TAG = BaseDialog.class.getSimpleName();

    protected Handler handler = new Handler(Looper.getMainLooper());
    protected FloatView floatView;
    /**
     * Window origin on screen, measured on first layout. It is subtracted from screen coordinates
     * to turn them into window layout coordinates.
     */
    protected int offsetX;
    protected int offsetY;
    private Window window;

    /**
     * Touch point inside the ball at ACTION_DOWN, kept so the same spot of the ball stays under
     * the finger while dragging.
     */
    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    private int screenWidth;
    private int screenHeight;
    /**
     * Edge the ball last snapped to on release; the hide step shifts the image toward this edge.
     */
    protected boolean leftSide;
    /**
     * Set to true on every down and every up, and cleared only once a move has shown the tip bar.
     */
    private boolean tipPending;
    private LayoutParams layoutParams;
    private DragTipDialog tipDialog;
    private long downTime;
    /**
     * Half the ball view's width, set on first layout; the image is scrolled by this amount to
     * half-hide it.
     */
    private int halfWidth;

    @SuppressLint("ClickableViewAccessibility")
    private void init(Activity activity) {

        window = getWindow();
        floatView = new FloatView(activity);
        floatView.setFloatImage(getFloatImage());
        floatView.setAlpha(0.5f);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFloatClick();
            }
        });
        floatView.setOnTouchListener(touchListener);
        addLayoutListener();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(floatView);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        View view = activity.getWindow().getDecorView();
        screenWidth = view.getWidth();
        screenHeight = view.getHeight();

        layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.dimAmount = 0;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    public FloatBallDialog(Activity activity) {
        super(activity, android.R.style.Theme_Dialog);
        init(activity);
    }

    protected Drawable getHeadDrawable() {
        return PResourcesHelper.getPluginDrawable(R.drawable.kw9665_img_head);
    }

    protected abstract Drawable getFloatImage();


    @Override
    public void dismiss() {
        // Stops the pending hide step and closes any tip bar before the window goes, so neither
        // outlives the ball.
        cancelHideTimer();
        dismissTip();
        super.dismiss();
    }

    private void addLayoutListener() {
        floatView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                floatView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //float-x
                //获取悬浮按钮坐标在屏幕中坐标
                int[] locationOnScreen = new int[2];
                floatView.getLocationOnScreen(locationOnScreen);
                //获取在当前窗口内的绝对坐标
                int[] locationInWindow = new int[2];
                floatView.getLocationInWindow(locationInWindow);
                // Example: a view at (0, 60) on screen and (0, 0) in its window gives an offsetY
                // of 60.
                offsetX = Math.abs(locationOnScreen[0] - locationInWindow[0]);
                offsetY = Math.abs(locationOnScreen[1] - locationInWindow[1]);

                //load saved location
                int[] position = loadSavedPosition();
                // A sign of 1 means the right edge and 0 the left. With no saved x, the ball
                // starts on the right at x = screenWidth, and with no saved y it starts a third of
                // the way down.
                int sign = 1;
                layoutParams.x = screenWidth;
                if(-1!=position[0]){
                    layoutParams.x = position[0] - offsetX;
                    // Example: saved x 30, offsetX 0 and a screen 1080 wide give x 30. That is at
                    // most 540, so the sign is 0 and the image is scrolled toward the left edge.
                    sign = layoutParams.x <= screenWidth/2 ? 0 : 1;
                }
                layoutParams.y = screenHeight/3;
                if(-1!=position[1]){
                    layoutParams.y = position[1] - offsetY;
                }
                window.setAttributes(layoutParams);
                halfWidth = floatView.getWidth() / 2;
                floatView.scrollTo(0 == sign ? halfWidth : -halfWidth, 0);
            }
        });


    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    // A touch cancels the pending hide, restores full opacity and scrolls the
                    // image fully back into view.
                    cancelHideTimer();
                    floatView.setAlpha(1f);
                    floatView.scrollTo(0, 0); //恢复悬浮球大小
                    //获得当前位置
                    downX = event.getX();
                    downY = event.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    tipPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    // Example: a move of 25 px on either axis crosses the 20 px threshold and
                    // shows the tip bar, at most once per gesture.
                    if (Math.abs(rawX - downRawX) > 20 || Math.abs(rawY - downRawY) > 20) {
                        if (tipPending) {
                            tipDialog = new DragTipDialog(KWSdk.getInstance().getActivity());
                            tipDialog.show();
                            tipPending = false;
                        }
                    }
                    //移动当前窗口
                    layoutParams.x = (int) (rawX - downX - offsetX);
                    layoutParams.y = (int) (rawY - downY - offsetY);
                    window.setAttributes(layoutParams);
                    checkTipOverlap();
                    break;
                case MotionEvent.ACTION_UP:
                    // The tip showed, so the finger went past 20 px.
                    boolean dragged = !tipPending;
                    tipPending = true;
                    // Snaps by the finger's last raw x: a point at or left of mid-screen goes to x
                    // 0, anything else to screenWidth.
                    leftSide = rawX <= screenWidth / 2;
                    layoutParams.x = leftSide ? 0 : screenWidth;
                    window.setAttributes(layoutParams);
                    startHideTimer();
                    //close overlapping
                    boolean overlapping = checkTipOverlap();
                    dismissTip();
                    if (overlapping) {
                        KWSdk.getInstance().dismissFloatWindow();
                        ToastUtil.showLongToast("悬浮球关闭成功，重新登录将再次显示！");
                    }
                    // Drags (drops on the bar included) and presses longer than 200 ms return true
                    // and consume the up event, so the click listener fires only for taps.
                    return dragged || System.currentTimeMillis() - downTime > 200;
            }
            // Returning false lets the view's own touch handling see down and move events, which
            // is how the click listener fires on a tap.
            return false;
        }
    };

    private boolean checkTipOverlap() {
        if (tipDialog != null && tipDialog.isShowing()) {
            return tipDialog.isOverlapping(floatView);
        }
        return false;
    }

    /**
     * The reference is cleared unless dismissal throws, and any Throwable is swallowed.
     */
    private void dismissTip() {
        try {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stores the ball view's screen position. loadSavedPosition returns it as {x, y}, with -1 for
     * a coordinate never saved, and the layout listener subtracts the window offset from it.
     */
    private void savePosition(int[] locationOnScreen) {
        SharedPreferences sp = SPUtil.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("k9FloatX", locationOnScreen[0]);
        editor.putInt("k9FloatY", locationOnScreen[1]);
        editor.apply();
    }

    //从文件读取
    private int[] loadSavedPosition() {
        SharedPreferences sp = SPUtil.getSharedPreferences();
        return new int[]{
                sp.getInt("k9FloatX", -1),
                sp.getInt("k9FloatY", -1),
        };
    }

    /**
     * Created once and then reused, so removeCallbacks in cancelHideTimer matches the same
     * instance that was posted.
     */
    private Runnable hideRunnable;

    protected void startHideTimer() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    floatView.setAlpha(0.5f);
                    //贴边半隐藏悬浮球
                    floatView.scrollTo(leftSide ? halfWidth : -halfWidth, 0);
                    //保存位置
                    int[] pos = new int[2];
                    floatView.getLocationOnScreen(pos);
                    savePosition(pos);
                }
            };
        }
        // Each call posts another run after 2000 ms, and a touch removes every pending post of
        // this runnable.
        handler.postDelayed(hideRunnable,2000);
    }

    protected void cancelHideTimer() {
        if(hideRunnable!=null) handler.removeCallbacks(hideRunnable);
    }


    protected abstract void onFloatClick();

    /**
     * Scales a fixed asset image to size by size pixels and returns null on any failure; the
     * stream is closed whenever it was opened.
     */
    public static Drawable loadIcon(Context context,int size){
        InputStream is = null;
        try {
            is = context.getAssets().open("kw9665_img_float_simple.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            Bitmap lastBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            return new BitmapDrawable(null, lastBitmap);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
