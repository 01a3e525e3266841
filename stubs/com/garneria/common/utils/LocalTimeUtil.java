// Stands in for the host shell's com.garneria.common.utils.LocalTimeUtil.
package com.garneria.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalTimeUtil {
    public static String getCurrentNYR() {
        return getStringTime(System.currentTimeMillis());
    }

    public static String getStringTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }
}
