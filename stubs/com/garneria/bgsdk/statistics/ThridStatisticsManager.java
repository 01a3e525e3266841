// Stands in for the host shell's ThridStatisticsManager: third-party statistics hooks, no-ops here (no such service).
package com.garneria.bgsdk.statistics;

import android.app.Activity;

public class ThridStatisticsManager {
    public static void onLaunch() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void destroy() {
    }

    public static void pay(String userId, String gameOrderId, String yuan) {
    }

    public static void regist(String userId) {
    }

    public static void login(String userId) {
    }
}
