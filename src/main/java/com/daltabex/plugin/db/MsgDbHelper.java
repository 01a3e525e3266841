/*
 * Opens the k9usermsg.db database at schema version 1 in the app's normal database location and
 * creates its single kwReadMsg table, which ReadMsgDao fills with message ids and local status
 * codes.
 */
package com.daltabex.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息本地缓存做简单处理
 */

public class MsgDbHelper extends SQLiteOpenHelper {

	public MsgDbHelper(Context context) {
		super(context, "k9usermsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// msgId has no unique constraint, so the same id can appear in several rows.
		db.execSQL("create table kwReadMsg (_id integer primary key autoincrement," +
				"msgId varchar(20) not null,localStatus varchar(20) not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
