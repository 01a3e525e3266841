/*
 * Offers static entry points into the event reporting singleton, plus date helpers for its
 * timestamps. report sends a cached request for "d_sty" to the retention check and any other
 * cached request to once-only handling. A non-cached request is sent as a plain report with no
 * local record. Any Throwable is logged rather than thrown. isYesterday and formatDate turn
 * second-based timestamps into yyyyMMdd strings in the default time zone.
 */
package com.daltabex.plugin.event.cache;

import android.util.Log;

import com.garneria.common.utils.CLU;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * k9 事件统计
 */
public class EventReporter {

    public static void report(String event, boolean isCachedRequest) {
        try {
            if (isCachedRequest) {
                if ("d_sty".equals(event)) {
                    EventReporterCore.getInstance().checkRetention();
                } else {
                    EventReporterCore.getInstance().reportEvent(event);
                }
            } else {
                EventReporterCore.getInstance().reportMultiEvent(event);
            }
        } catch (Throwable throwable) {
            Log.e("EventReporter", "reportEvent: " + throwable);
        }
    }

    /**
     * The next report builds a fresh instance whose activeTime starts again at -1, until a "d_ac"
     * lookup or report sets it.
     */
    public static void reset() {
        try {
            EventReporterCore.clearInstance();
        } catch (Throwable throwable) {
            Log.e("EventReporter", "reportEvent: " + throwable);
        }
    }

    /**
     * 判断给定的的时间戳是否是【昨日】
     *
     * @param ddttime 秒
     */
    public static boolean isYesterday(long ddttime) {
        // -1 is the unset marker, so it never counts as yesterday.
        if (-1 == ddttime) {
            CLU.w("EventReporter", "缓存激活时间不对");
            return false;
        }

        //获取本地算的昨天的日期
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);// -1 代表上一天
        Date date = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        String localYestody = format.format(date);

        CLU.i("EventReporter", "本地算的前一天为：" + localYestody);

        //获取缓存的昨天的日期
        long ddttimeMills = ddttime * 1000;
        // The timestamp is converted from seconds to milliseconds. Both dates go through the same
        // formatter, so the comparison is by calendar day: a time of 23:59 yesterday matches,
        // while 00:01 today does not.
        Date cacheDate = new Date(ddttimeMills);

        String cacheYesterday = format.format(cacheDate);
        CLU.i("EventReporter", "缓存的前一天为：" + cacheYesterday);

        //判断缓存的日期是否和本地算的昨天日期一样
        return localYestody.equals(cacheYesterday);
    }

    /**
     * @param time 秒
     */
    public static String formatDate(long time) {
        // -1 is shown as the placeholder text rather than formatted.
        if (-1 == time) {
            return "未知";
        }
        Date date = new Date(time * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        return format.format(date);
    }
}
