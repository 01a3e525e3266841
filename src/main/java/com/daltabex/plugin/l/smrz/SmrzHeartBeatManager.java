/*
 * Static entry point that picks and controls the polling task through the scheduler singleton.
 * start chooses the anti-addiction heartbeat or the status query from the cached user's status and
 * the config, and records in running whether one began. stop, stopQuery, continueQuery and destroy
 * act only while running is true, and each public method catches Throwable around its work and
 * only logs it.
 */
package com.daltabex.plugin.l.smrz;

import android.util.Log;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.SmrzConfigInfo;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.garneria.common.utils.CLU;

public class SmrzHeartBeatManager {

    //标记当前是否支持心跳/轮询
    private static boolean running;

    public static void stop() {
        try {
            if (running) {
                HeartBeatScheduler.getInstance().stopCurrent();
            }
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "stop：" + e);
        }
    }

    public static void start() {
        try {
            boolean bs = false;
            // A task starts only if real name is not yet done and open_at_login is non-zero.
            // sm_status -1 selects the anti-addiction heartbeat; any other status selects the
            // status query.
            if (!RealNameUtil.isRealNameDone()) {
                if (RealNameUtil.getFcmConfig().getOpen_at_login() != 0) {
                    if (-1 == KWSdk.cachedUserInfo.getSm_status()) {
                        //防沉迷
                        bs = startLimitHeart();
                    } else {
                        bs = startStatusQuery();
                    }
                }
            }
            CLU.w("SmrzHeartBeatHelper", "支持：" + bs);
            // Any Throwable above, such as a NullPointerException when no user is cached, skips
            // this line, so running keeps its previous value.
            running = bs;
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "startLimit：" + e);
        }
    }

    private static boolean startStatusQuery() {
        int bs_status = KWSdk.cachedUserInfo.getSm_status();

        SmrzConfigInfo.FcmConfigBean fcmConfig = RealNameUtil.getFcmConfig();

        if (1 == fcmConfig.getIs_real()) {
            // Only statuses 0, 2 and 3 start a query, e.g. status 1 returns false; the check and
            // frame times are passed in seconds and converted by SmrzStatusQuery.init.
            if (bs_status == 0 || 2 == bs_status || 3 == bs_status) {
                HeartBeatScheduler.getInstance().startQuery(bs_status, fcmConfig.getFcm_check_time(), fcmConfig.getFcm_frame_time());
                return true;
            }
        }
        return false;
    }

    private static boolean startLimitHeart() {
        if (1 == RealNameUtil.getFcmConfig().getIs_open()) {
            HeartBeatScheduler.getInstance().startAntiAddiction(RealNameUtil.getFcmConfig().getHeart_time());
            return true;
        }
        return false;
    }

    public static void initQuery(int status) {
        try {
            if (1 == RealNameUtil.getFcmConfig().getIs_real()) {
                SmrzConfigInfo.FcmConfigBean fcmConfig = RealNameUtil.getFcmConfig();
                HeartBeatScheduler.getInstance().restartQuery(status, fcmConfig.getFcm_check_time(), fcmConfig.getFcm_frame_time());
                // running is set even though restartQuery does not start the task, so a later
                // continueQuery is let through to start it.
                running = true;
            }
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "bsQuery_StartInit：" + e);
        }
    }

    public static void setQueryStatus(int status) {
        try {
            if (1 == RealNameUtil.getFcmConfig().getIs_real()) {
                HeartBeatScheduler.getInstance().setQueryStatus(status);
                // running is set even when the current task is not a query and the scheduler
                // ignores the status.
                running = true;
            }
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "bsQuery_StartInit：" + e);
        }
    }

    public static void stopQuery() {
        if (!running) {
            return;
        }
        try {
            HeartBeatScheduler.getInstance().stopQuery();
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "bsQuery_Stop：" + e);
        }
    }

    public static void continueQuery() {
        if (!running) {
            return;
        }
        try {
            HeartBeatScheduler.getInstance().continueQuery();
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "bsQuery_Continue：" + e);
        }
    }

    public static void destroy() {
        try {
            // The scheduler is torn down only if something was running, but running is cleared
            // either way.
            if (running) {
                CLU.i("SmrzHeartBeatHelper", "前一个支持，销毁缓存");
                HeartBeatScheduler.getInstance().destroy();
                HeartBeatScheduler.clearInstance();
            }
            running = false;
        } catch (Throwable e) {
            Log.w("SmrzHeartBeatHelper", "onDestroy：" + e);
        }
    }

}
