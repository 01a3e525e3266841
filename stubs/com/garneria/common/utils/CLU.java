// Stands in for the host shell's com.garneria.common.utils.CLU.
package com.garneria.common.utils;

import android.util.Log;

public class CLU {
    public static final boolean ld = false;
    private static final String TAG = "CLU";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ld) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (ld) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ld) Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (ld) Log.d(tag, String.valueOf(msg));
    }
}
