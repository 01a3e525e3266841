/*
 * Stores and looks up event records in one SQLite table opened through EventDbHelper. It maps
 * EventCacheBean fields to columns: x1s type, x2s status, x3s once, x4s user id, x5s time, and x6s
 * ddt time in seconds. Each method opens a writable database, runs one insert, update or query,
 * closes the database and catches exceptions with a log line. Callers therefore see a failure only
 * as an unchanged table or a null result. Rows are matched by event type, and also by user id when
 * one is given.
 */
package com.daltabex.plugin.event.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garneria.common.utils.CLU;

public class EventDao {
    private static final String TAG = "b";

    private EventDbHelper dbHelper;

    public EventDao(Context context) {
        dbHelper = new EventDbHelper(context);
    }

    /**
     * Records an event that has already been reported: status 1, once 1, with the given ddt time.
     * Passing -1 makes insert store the current time instead.
     */
    public void insertEvent(String eventType, long ddtTime, String userId) {
        EventCacheBean bean = new EventCacheBean(eventType, 1, userId, 1);
        bean.ddtTime = ddtTime;

        insert(bean);
    }

    public void insert(EventCacheBean bean) {
        try {
            CLU.i(TAG, "EventMsgDao，添加的EventCacheBean为：" + bean);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put("x1s", bean.eventType);
                cv.put("x2s", bean.eventStatus);
                cv.put("x3s", bean.once);
                // A ddtTime of -1 becomes the current epoch time in whole seconds, e.g. 5999 ms
                // becomes 5, so every row inserted here has x6s set.
                cv.put("x6s", -1 == bean.ddtTime ? System.currentTimeMillis() / 1000 : bean.ddtTime);
                // An empty or null user id leaves x4s NULL. Such rows then match only the
                // type-only lookups, because "x4s=?" never matches NULL.
                if (!TextUtils.isEmpty(bean.userId)) {
                    cv.put("x4s", bean.userId);
                }

                db.insert("k9EventMsg2", null, cv);
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "add异常");
            e.printStackTrace();
        }
    }

    /**
     * Writes back only the status and, when it is set, ddtTime; type and user id serve as match
     * keys. Without a user id, every row of that type is updated, so duplicate rows of one type
     * change together.
     */
    public void update(EventCacheBean bean) {
        try {
            CLU.i(TAG, "EventMsgDao，更新的EventCacheBean为：" + bean);

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put("x2s", bean.eventStatus);
                if (-1 != bean.ddtTime) {
                    cv.put("x6s", bean.ddtTime);
                }

                if (TextUtils.isEmpty(bean.userId)) {
                    db.update("k9EventMsg2", cv, "x1s=?",
                            new String[]{bean.eventType});
                } else {
                    db.update("k9EventMsg2", cv, "x1s=? AND x4s=?",
                            new String[]{bean.eventType, bean.userId});
                }
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "update异常:" + e);
        }
    }

    /**
     * Returns the first row matching the type, and the user id when one is given, as a bean with
     * isOnceSucc worked out from it. Returns null when nothing matches or the database call
     * throws. The bean's id stays 0 because _id is not selected.
     */
    public EventCacheBean findEvent(String eventType, String userId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                Cursor cursor;
                if (TextUtils.isEmpty(userId)) {
                    cursor = db.query("k9EventMsg2", new String[]{"x2s", "x3s",
                                    "x4s", "x5s", "x6s"}, "x1s=?", new String[]{eventType},
                            null, null, null);
                } else {
                    cursor = db.query("k9EventMsg2", new String[]{"x2s",
                                    "x3s", "x4s", "x5s", "x6s"}, "x1s=? AND x4s=?", new String[]{eventType,
                                    userId},
                            null, null, null);
                }


                // Only the first matching row is read. The query gives no ordering, so when
                // duplicates exist the row returned is whichever SQLite yields first.
                if (cursor.moveToNext()) {
                    int eventStatus = cursor.getInt(0);
                    int once = cursor.getInt(1);
                    String cacheUserId = cursor.getString(2);
                    int time = cursor.getInt(3);
                    long ddtTime = cursor.getLong(4);
                    cursor.close();
                    db.close();

                    EventCacheBean bean = new EventCacheBean(eventType, eventStatus, cacheUserId, once);

                    //只对1次的判断，对多次的忽略
                    boolean isOnceEventSucc = false;
                    // With no user id requested, status 1 alone counts as success. With one, the
                    // stored user id must also equal it, which the query's x4s condition already
                    // guarantees. The once flag is not consulted.
                    if (TextUtils.isEmpty(userId)) {
                        isOnceEventSucc = 1 == eventStatus;
                    } else {
                        if (userId.equals(cacheUserId) && 1 == eventStatus) {
                            isOnceEventSucc = true;
                        }
                    }

                    bean.isOnceSucc = isOnceEventSucc;
                    bean.time = time;
                    bean.ddtTime = ddtTime;

                    CLU.i(TAG, "EventMsgDao，查到EventCacheBean为：" + bean);
                    return bean;
                } else {
                    cursor.close();

                    db.close();
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "find异常：" + e);
        }
        return null;
    }


    /**
     * 返回一条未上传的事件
     */
    public EventCacheBean findOneUnsucc() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // Status 0 rows sorted by ascending _id and limited to one give the oldest pending
                // event.
                Cursor cursor = db.query("k9EventMsg2",
                        new String[]{"_id", "x1s", "x3s", "x4s", "x6s"},
                        "x2s=?", new String[]{"0"}, null, null, "_id ASC", "1");

                if (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String eventType = cursor.getString(1);
                    int once = cursor.getInt(2);
                    String cacheUserId = cursor.getString(3);
                    String ddttimeStr = cursor.getString(4);
                    cursor.close();
                    db.close();
                    // x6s is read as a string. A NULL or empty value becomes -1 before parsing; a
                    // non-numeric value makes parseLong throw, which the catch turns into a null
                    // return.
                    String ddttime = TextUtils.isEmpty(ddttimeStr) ? "-1" : ddttimeStr;

                    // The bean keeps status 0 plus its row id and user id, so the caller can later
                    // set status 1 with update, which matches by type and user id.
                    EventCacheBean bean = new EventCacheBean(eventType, 0, cacheUserId, once);
                    bean.id = id;
                    bean.ddtTime = Long.parseLong(ddttime);

                    CLU.i(TAG, "EventMsgDao，查到的未成功第一个EventCacheBean为：" + bean);
                    return bean;
                } else {
                    cursor.close();

                    db.close();
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findOneUnSucc异常：" + e);
        }
        return null;
    }
}
