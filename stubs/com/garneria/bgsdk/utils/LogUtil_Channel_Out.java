// Stands in for the host shell's LogUtil_Channel_Out: the always-on log for the integrating developer.
package com.garneria.bgsdk.utils;

import android.util.Log;

public class LogUtil_Channel_Out {
    private static final String TAG = "K9Sdk_Out";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
