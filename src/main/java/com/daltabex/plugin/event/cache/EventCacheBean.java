/*
 * Carries one cached event record between the local event table and the reporting logic. EventDao
 * fills it from table rows and writes its fields back, and EventReporterCore reads it and sets its
 * status to 1 after a successful server reply.
 */
package com.daltabex.plugin.event.cache;

/**
 * @描述： 用于本地缓存，包括接口请求必传和服务器返回
 */

public class EventCacheBean {
    public int id; //数据库内部用

    public String eventType; //必传 用于游戏打点事件检查
    public int eventStatus; //0-待上传 1-上传成功

    public String userId; //必传
    public int once; //0-多次上传 1-只上传1次
    //是唯一一次，且上传成功
    public boolean isOnceSucc;

    /**
     * -1 means unset. EventDao.insert then stores the current time in seconds instead, and
     * EventDao.update leaves the stored value untouched.
     */
    public long ddtTime = -1; //必传（注册、活跃、次留）

    /**
     * findEvent copies this from column x5s.
     */
    public int time; //服务器返回

    public EventCacheBean() {
    }

    public EventCacheBean(String eventType, int eventStatus, String userId, int once) {
        this.eventType = eventType;
        this.eventStatus = eventStatus;
        this.userId = userId;
        this.once = once;
    }

    @Override
    public String toString() {
        return "EventCacheBean{" +
                "id=" + id +
                ", eventType='" + eventType + '\'' +
                ", eventStatus=" + eventStatus +
                ", userId='" + userId + '\'' +
                ", once=" + once +
                ", isOnceEventSucc=" + isOnceSucc +
                ", time=" + time +
                ", ddttime=" + ddtTime +
                '}';
    }
}
