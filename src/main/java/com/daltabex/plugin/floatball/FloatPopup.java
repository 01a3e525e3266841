/*
 * A floating ball that opens a menu dialog beside itself when tapped. The menu dialog is created
 * on first tap and reused; its listener posts a 5 second task when shown that dismisses and drops
 * it, and when hidden removes that task and restarts the ball's hide timer. Choosing an item
 * closes the menu before running the action for that position.
 */
package com.daltabex.plugin.floatball;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.view.H5FloatItemLineaLayout;
import com.garneria.bgsdk.plugin.PResourcesHelper;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.DisplayUtil;

/**
 * 悬浮弹窗
 */
public class FloatPopup extends FloatBallDialog {
    private FloatDialog floatDialog;
    private Runnable hideTask;

    public FloatPopup(Activity context) {
        super(context);
    }

    @Override
    protected Drawable getFloatImage() {
        // Loads an icon sized to 48 dp and falls back to the packaged drawable when none is
        // returned.
        int size = DisplayUtil.dip2px(AppContext.getContext(), 48.0f);
        Drawable drawable = loadIcon(AppContext.getContext(), size);
        return null == drawable ? PResourcesHelper.getPluginDrawable(R.drawable.kw9665_img_float_simple) : drawable;
    }

    @Override
    protected void onFloatClick() {
        showMenu();
    }

    private void showMenu() {
        cancelHideTimer();
        if (null == floatDialog) {
            floatDialog = new FloatDialog(KWSdk.getInstance().getActivity());
            floatDialog.setDialogListener(new FloatDialog.FloatDialogListener() {
                @Override
                public void onShown() {
                    // The hide task is made once and reused so removeCallbacks in onHidden finds
                    // the same Runnable that was posted.
                    if (hideTask == null) {
                        hideTask = new Runnable() {
                            @Override
                            public void run() {
                                // After the auto-hide closes it, the dialog is set to null, so the
                                // next tap builds a new one with fresh listeners.
                                if (null != floatDialog && floatDialog.isShowing()) {
                                    floatDialog.dismiss();
                                    floatDialog = null;
                                }
                            }
                        };
                    }
                    handler.postDelayed(hideTask, 5000);
                }

                @Override
                public void onHidden() {
                    handler.removeCallbacks(hideTask);
                    startHideTimer();
                }
            });
            floatDialog.setItemClickListener(new H5FloatItemLineaLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        floatDialog.dismiss();
                    } catch (Throwable e) {
                    }
                    FloatMenuActions.runMenuAction(position);
                }
            });
        }

        int[] pos = new int[2];
        floatView.getLocationOnScreen(pos);
        int ballWidth = floatView.getWidth();
        int ballHeight = floatView.getHeight();
        // The ball's screen position minus offsetX and offsetY is passed as the anchor, and a menu
        // that is already showing is not shown again.
        if (!floatDialog.isShowing()) {
            floatDialog.showAt(ballWidth, ballHeight, pos[0] - offsetX, pos[1] - offsetY, leftSide);
        }
    }

    @Override
    public void dismiss() {
        dismissMenu();
        super.dismiss();
    }

    /**
     * 关闭菜单弹窗
     */
    private void dismissMenu() {
        // Any error while closing is swallowed so dismiss still goes on to close the ball itself.
        try {
            if (null != floatDialog && floatDialog.isShowing()) {
                floatDialog.dismiss();
            }
            floatDialog = null;
        } catch (Throwable ex) {
        }
    }
}
