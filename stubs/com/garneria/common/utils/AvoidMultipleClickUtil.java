// Stands in for the host shell's com.garneria.common.utils.AvoidMultipleClickUtil.
package com.garneria.common.utils;

public class AvoidMultipleClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
