// Stands in for the host shell's com.garneria.common.utils.DisplayUtil.
package com.garneria.common.utils;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
