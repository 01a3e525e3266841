/*
 * Coordinates event reporting on top of EventDao and the server request. Events other than "d_ac"
 * depend on activeTime, which is -1 until a "d_ac" report succeeds or a cached successful "d_ac"
 * row is read; until then they are only cached as pending. reportEvent skips events whose cached
 * row already shows success, and otherwise sends them and inserts or updates their row from the
 * reply. Its paths end in retryFailed, which resends the oldest pending row. reportMultiEvent
 * sends without any caching.
 */
package com.daltabex.plugin.event.cache;

import com.daltabex.plugin.bean.BaseEventReportBeanResponse;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.http.LoadingCallback;
import com.garneria.bgsdk.utils.LogUtil_Channel_Out;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.NetworkUtil;

import java.util.TreeMap;

class EventReporterCore {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private volatile static EventReporterCore instance;

    public static EventReporterCore getInstance() {
        if (instance == null) {
            synchronized (EventReporterCore.class) {
                if (instance == null) {
                    instance = new EventReporterCore();
                }
            }
        }
        return instance;
    }

    private final EventDao dao;

    /**
     * Activation time in seconds, taken from the server reply or from the cached "d_ac" row; -1
     * means unknown and holds back all other events.
     */
    private long activeTime = -1;

    private EventReporterCore() {
        dao = new EventDao(AppContext.getContext());
    }

    /**
     * Reports "d_sty" only when activeTime falls on the local calendar day before today; while
     * activeTime is -1 it never does.
     */
    public void checkRetention() {

        if (EventReporter.isYesterday(activeTime)) {
            CLU.w("EventReporter", "次留");
            reportEvent("d_sty");
        } else {
            CLU.w("EventReporter", "非次留");
        }
    }

    public void reportEvent(final String eventType) {

        final boolean isActive = "d_ac".equals(eventType);

        CLU.i("EventReporter", "当前打点事件：" + eventType);

        // The lookup is by type only, so any cached row of this type decides the outcome, whatever
        // its user id.
        final EventCacheBean eventCacheBean = dao.findEvent(eventType, null);
        final boolean cached = eventCacheBean != null;

        final boolean uniqueSuccess = cached && eventCacheBean.isOnceSucc;

        // A successful cached "d_ac" row restores activeTime after the singleton is rebuilt,
        // without another request.
        if (uniqueSuccess) {
            //走到这里肯定是1次事件
            if ("d_ac".equals(eventCacheBean.eventType)) {
                activeTime = eventCacheBean.ddtTime;
                CLU.w("EventReporter", "获取到缓存的激活网络时间搓：" + activeTime + " 即：" + EventReporter.formatDate(activeTime));
            }
        }

        CLU.w("EventReporter", "打点 一次的：" + eventType + " 成功？：" + uniqueSuccess);

        //1次，已能判断事件打点情况
        if (uniqueSuccess) {
            retryFailed();
        }

        if (uniqueSuccess) {
            return;
        }

        //用于查询了，表明已经缓存了，那么如果打点成功，只更新状态，否则插入
        final boolean cache = cached;


        // Without an activation time, other events are cached once with status 0 and left to
        // retryFailed, which also skips them until activeTime is set.
        if (!isActive && -1 == activeTime) {
            CLU.w("EventReporter", "激活事件未成功，不上报其它事件：" + eventType);

            if (!cache) {
                dao.insert(new EventCacheBean(eventType, 0, null, 1));
            }
            retryFailed();
            return;
        }

        //尝试打点，结束后补报失败的打点事件
        sendToServer(eventType, activeTime, new LoadingCallback<BaseEventReportBeanResponse>() {

            // For "d_ac" itself the request above was built with whatever activeTime held,
            // possibly -1.
            @Override
            public void onSuccess(BaseEventReportBeanResponse result) {
                CLU.i("EventReporter", "打点结果：" + result);
                LogUtil_Channel_Out.d("打点事件上报：" + result);

                // Only code 0 changes anything here; any other code writes nothing, so an uncached
                // event stays absent from the table.
                if (result.getCode() == 0) {
                    if (isActive) {
                        EventReporterCore.this.activeTime = result.getData();
                        CLU.i("EventReporter", "激活事件上报时间：" + EventReporterCore.this.activeTime + " 即：" + EventReporter.formatDate(EventReporterCore.this.activeTime));
                    }

                    // An existing row is updated to status 1 by type. A new event is inserted
                    // already marked successful through insertEvent, with ddt time -1, i.e. the
                    // current time, for events other than "d_ac".
                    if (cache) {
                        if (isActive) {
                            eventCacheBean.ddtTime = EventReporterCore.this.activeTime;
                        }
                        eventCacheBean.eventStatus = 1;
                        dao.update(eventCacheBean);
                    } else {
                        dao.insertEvent(eventType, isActive ? EventReporterCore.this.activeTime : -1, null);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                CLU.e("EventReporter", "事件打点异常：" + throwable);
                LogUtil_Channel_Out.e("事件打点异常：" + throwable);

                // An existing row keeps its status; a new event is cached as pending so
                // retryFailed can resend it.
                if (!cache) {
                    dao.insert(new EventCacheBean(eventType, 0, null, 1));
                }
            }

            @Override
            public void onFinished() {
                // Retries one pending event after this request ends.
                retryFailed();
            }
        });
    }

    public void reportMultiEvent(final String eventType) {

        // Multi events are dropped, not cached, while activeTime is unknown.
        if (-1 == activeTime) {
            CLU.w("EventReporter", "激活事件未成功，不上报其它 多次事件：" + eventType);
            return;
        }

        sendToServer(eventType, activeTime, new LoadingCallback<BaseEventReportBeanResponse>() {
            @Override
            public void onSuccess(BaseEventReportBeanResponse result) {
                CLU.i("EventReporter", "多次事件打点结果：" + result);
                LogUtil_Channel_Out.d("多次事件上报：" + result);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                CLU.e("EventReporter", "多次事件打点异常：" + throwable);
                LogUtil_Channel_Out.e("多次事件打点异常：" + throwable);

            }
        });
    }

    /**
     * Resends only the oldest pending row per call, so several pending events clear one per later
     * report. It does nothing when activation is unknown, unless the row is "d_ac" itself, or when
     * the network is unavailable.
     */
    private void retryFailed() {

        final EventCacheBean failed = dao.findOneUnsucc();

        CLU.w("EventReporter", "打点失败的？：" + failed);

        if (failed == null) {
            return;
        }

        final boolean isActive = "d_ac".equals(failed.eventType);
        if (!isActive && -1 == activeTime) {
            CLU.w("EventReporter", "激活事件未成功，不补报，其它事件：" + failed);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            CLU.w("EventReporter", "网络不可用，不补打点事件：" + failed.eventType);
            return;
        }

        CLU.w("EventReporter", "开始补报，打点失败的");

        //补报失败的打点事件
        sendToServer(failed.eventType, activeTime, new LoadingCallback<BaseEventReportBeanResponse>() {

            @Override
            public void onSuccess(BaseEventReportBeanResponse result) {
                CLU.i("EventReporter", "补报，结果：" + result);

                // On code 0 the row is set to status 1, matched by type and by its own user id, or
                // by type alone when that is empty. Errors leave it pending for a later call.
                if (result.getCode() == 0) {
                    if (isActive) {
                        EventReporterCore.this.activeTime = result.getData();
                        failed.ddtTime = EventReporterCore.this.activeTime;
                    }
                    failed.eventStatus = 1;
                    dao.update(failed);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Reports and retries both send through here: EventParams builds the parameter map from the
     * type and time, and ApiRequests sends it.
     */
    private void sendToServer(String eventType, long ddttime, LoadingCallback<BaseEventReportBeanResponse> callback) {
        TreeMap<String, Object> params = EventParams.build(eventType, ddttime);
        ApiRequests.reportGamePoint(params, callback);
    }

    /**
     * Callbacks of requests still running keep a reference to the old instance, so they update
     * that object's activeTime, not the next instance's.
     */
    public static void clearInstance() {
        instance = null;
    }
}
