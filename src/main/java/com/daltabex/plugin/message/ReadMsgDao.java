/*
 * Keeps a local record of which messages were read or deleted and applies it to lists of UnReadMsg
 * fetched elsewhere. markRead and markDeleted write rows to kwReadMsg with status "1" or "3".
 * filterReadMsgs replays all rows over a list, removing deleted messages and flagging read ones.
 * Each method opens the database, does its work and closes it again. Errors are logged and
 * swallowed, so callers get no failure signal.
 */
package com.daltabex.plugin.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.daltabex.plugin.bean.UnReadMsg;
import com.daltabex.plugin.db.MsgDbHelper;

import java.util.List;

public class ReadMsgDao {

	private MsgDbHelper dbHelper ;
	private static final String TAG = "a" ;

	public ReadMsgDao(Context context) {
		this.dbHelper = new MsgDbHelper(context);
	}

	/**
	 * 修改本地消息状态为已读
	 */
	public void markRead(String msgId) {
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("msgId", msgId);
				values.put("localStatus", "1");
				// Always inserts, so marking the same id twice leaves duplicate rows.
				db.insert("kwReadMsg", null, values);
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "添加消息id异常");
			e.printStackTrace();
		}
	}


	/**
	 * 根据id删除本地消息记录
	 */
	public void markDeleted(String msgId) {
		try {
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put("localStatus", "3");
				// Turns every existing row for this id into "3". A new row is inserted only when
				// none matched, so a message deleted before it was ever read is still recorded.
				if (0 == db.update("kwReadMsg", values, "msgId=?", new String[]{msgId})) {
					values.put("msgId", msgId);
					db.insert("kwReadMsg", null, values);
				}
				db.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "根据id消息删除异常");
			e.printStackTrace();
		}
	}

	//根据本地消息缓存过滤消息结果
	//已读消息在msgList中标记为已读。
	//删除的消息需要从msgList剔除。
	public void filterReadMsgs(List<UnReadMsg> msgList) {
		// A null or empty list returns without touching the database.
		if (msgList != null && msgList.size() > 0) {
			try {
				SQLiteDatabase db = this.dbHelper.getWritableDatabase();
				if (db.isOpen()) {
					Cursor cursor = db.query("kwReadMsg", new String[]{"msgId", "localStatus"}, null, null, null, null, null);
					while (cursor.moveToNext()) {
						String msgId = cursor.getString(0);
						String localStatus = cursor.getString(1);
						// remove and indexOf match through UnReadMsg.equals, so this instance
						// built only from the id finds the list entry only if equality rests on
						// that id.
						UnReadMsg tmp = new UnReadMsg(msgId);
						if ("3".equals(localStatus)) {
							// List.remove(Object) drops only the first equal element, and a
							// deleted id skips the read check below.
							msgList.remove(tmp);
							continue;
						}

						if ("1".equals(localStatus)) {
							int item = msgList.indexOf(tmp);
							if (-1 != item) {
								msgList.get(item).setStatus(1);
							}
						}
					}
					cursor.close();
					db.close();

				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}
	}


}
