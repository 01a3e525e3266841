/*
 * Creates and opens the SQLite file k9eventmsg2.db at schema version 1 for EventDao, defining the
 * k9EventMsg2 table when the file is first created.
 */
package com.daltabex.plugin.event.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        super(context, "k9eventmsg2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // x6s is declared TEXT even though EventDao writes numbers into it, which is why
        // findOneUnsucc reads it as a string and parses it.
        db.execSQL("create table k9EventMsg2 (_id integer primary key " +
                "autoincrement," +
                "x1s TEXT not null," +//eventType必传
                "x2s INTEGER," +//eventStatus必传
                "x3s INTEGER," +//once必传
                "x4s TEXT," +
                "x5s INTEGER," +
                "x6s TEXT," +//ddttime必传（用于注册、次留、每日活跃）
                "x7s TEXT," +
                "x8s TEXT," +
                "x9s TEXT)");
    }

    /**
     * No upgrade steps, so the schema stays as onCreate built it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
