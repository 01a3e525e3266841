/*
 * Computes and stores the pixel sizes used to shape dialog-style activity windows, and applies
 * them to a window. The shared static info is loaded from SdkConfigStore under judgeScreenInfoNew
 * when the class is first used. calculateScreenInfo recomputes it from the activity's declared
 * orientation and display size and saves it back under the same key. The apply methods read info
 * without a null check, so either a saved value or a calculateScreenInfo call must come before
 * them.
 */
package com.daltabex.plugin.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.daltabex.plugin.bean.ScreenInfo;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.DisplayUtil;
import com.garneria.common.utils.ToastUtil;

public class ScreenHelper {
    public static final String TAG = ScreenHelper.class.getSimpleName();
    /**
     * Shared sizing state read by the apply methods. It stays null after class loading if nothing
     * was saved yet.
     */
    public static ScreenInfo info;

    static {
        loadScreenInfo();
    }

    private static void loadScreenInfo() {
        if (null == info) {
            info = SdkConfigStore.getObject("judgeScreenInfoNew", ScreenInfo.class);
            CLU.w(TAG, "ScreenUtil:reload:" + info);
        }
    }

    /**
     * Fills info, creating it if absent, then persists it. If the activity lookup throws,
     * isLandscape keeps whatever value info already held.
     */
    public static void calculateScreenInfo(Activity activity) {
        if (null == info) {
            info = new ScreenInfo();
        }

        //判断方向
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            // SCREEN_ORIENTATION_UNSPECIFIED means the activity declares no orientation in the
            // manifest.
            if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == activityInfo.screenOrientation) {
                ToastUtil.showToast(activity.getClass().getSimpleName() + "未配置方向！！！");
            }
            // Only the two listed landscape constants count as landscape; every other declared
            // orientation takes the portrait branch.
            info.isLandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == activityInfo.screenOrientation
                    || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activityInfo.screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            CLU.e(TAG, "获取方向异常：" + e);
        }
        info.realOrientation = info.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        CLU.i(TAG, "横屏：" + info.isLandscape + " 方向：" + info.realOrientation);


        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        CLU.i(TAG, "屏幕宽：" + point.x + "  高：" + point.y);

        //如果宽小于高，按宽适配，否则按高适配
        boolean isProtrait = point.x <= point.y;
        // The shorter side of the display is the one the common widths must fit, whichever way the
        // device is held.
        int resultWidth = isProtrait ? point.x : point.y;

        //dp10为1倍标准
        int dp10 = DisplayUtil.dip2px(activity, 10f);
        CLU.i(TAG, "dp10：" + dp10);

        // All sizes are multiples of 10dp in pixels. For example, with dp10 = 30 on a 1080x2160
        // portrait display, commonWidth is 1020, smallCommonWidth is 900 and the center box is
        // 960x1380; all of these fit, so no clamping happens.
        info.commonWidth = 34 * dp10;
        info.smallCommonWidth = 30 * dp10;
        if (info.isLandscape) {
            info.centerWidth = 51 * dp10;
            info.centerHeight = 30 * dp10;
        } else {
            info.centerWidth = 32 * dp10;
            info.centerHeight = 46 * dp10;
        }

        //屏幕小于标准时，按屏幕尺寸留边距
        if (resultWidth < info.commonWidth) {
            // Clamps to the screen with a 10dp margin on each side, and smallCommonWidth is
            // rederived from the clamped value. With dp10 = 20 and a 600-pixel short side, 680
            // exceeds 600, so commonWidth becomes 560 and smallCommonWidth becomes 520.
            info.commonWidth = resultWidth - 2 * dp10;
            info.smallCommonWidth = info.commonWidth - 2 * dp10;
        }
        // The center box is clamped against width and height separately, each leaving a 10dp
        // margin per side.
        if (point.x < info.centerWidth) {
            info.centerWidth = point.x - 2 * dp10;
        }
        if (point.y < info.centerHeight) {
            info.centerHeight = point.y - 2 * dp10;
        }
        CLU.i(TAG, "计算的：" + info);
        SdkConfigStore.saveScreenInfo("judgeScreenInfoNew", info);
    }

    /**
     * Fixed-size centered window using the center box dimensions.
     */
    public static void applyCenterLayout(Activity activity) {
        Window window = activity.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = info.centerWidth;
        lp.height = info.centerHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public static void applyDefaultLayout(Activity activity) {

    }

    /**
     * Only the width is fixed; the height follows the content.
     */
    public static void applySmallCommonLayout(Activity activity) {
        Window window = activity.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = info.smallCommonWidth;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Same shape as applySmallCommonLayout but with the wider commonWidth.
     */
    public static void applyCommonLayout(Activity activity) {
        Window window = activity.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = info.commonWidth;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Square centered window whose side is commonWidth.
     */
    public static void applySquareLayout(Activity activity) {
        Window window = activity.getWindow();
        LayoutParams lp = window.getAttributes();
        lp.width = info.commonWidth;
        lp.height = info.commonWidth;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
