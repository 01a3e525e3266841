/*
 * Opens kwuserxx.db at schema version 1 and creates the tb_kwuserxx table that UserDao reads and
 * writes. When isUseSdCard is true the file lives under CacheConfig.CACHE_DIR through
 * SdCardContextWrapper; otherwise it uses the normal database location.
 */
package com.daltabex.plugin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {
	public UserDbHelper(Context context, boolean isUseSdCard){
		super((isUseSdCard ? new SdCardContextWrapper(context) : context), "kwuserxx.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// UserDao writes only ux1 to ux5; ux6 and ux7 are left empty by it.
		db.execSQL("create table tb_kwuserxx (_id integer primary key autoincrement," +
				"ux1 TEXT not null,ux2 TEXT not null,ux3 TEXT,ux4 TEXT not null,ux5 TEXT," +
				"ux6 TEXT,ux7 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
