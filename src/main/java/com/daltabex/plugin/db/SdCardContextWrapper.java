/*
 * Redirects database storage to external storage: wrapping a Context in this class makes database
 * lookups resolve to files under CacheConfig.CACHE_DIR instead of the app's private directory.
 * getDatabasePath builds the file and creates it ahead of time. Both openOrCreateDatabase
 * overloads open whatever path it returns, so a missing card or a failed file creation ends up as
 * a null database.
 */
package com.daltabex.plugin.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.daltabex.plugin.ui.CacheConfig;

import java.io.File;
import java.io.IOException;

public class SdCardContextWrapper extends ContextWrapper {

	private static final String TAG = "a" ;

	public SdCardContextWrapper(Context base) {
		super(base);
	}
	@Override
	public File getDatabasePath(String name) {
		String sdCardState = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(sdCardState)) {
			Log.e(TAG, "SD卡不存在，请加载SD卡");
			return null;
		}
		File dir = new File(CacheConfig.CACHE_DIR);
		if (!dir.exists())
			dir.mkdirs();
		File dbFile;
		boolean isFileCreateSuccess = false;
		dbFile = new File(CacheConfig.CACHE_DIR, name);
		if (!dbFile.exists()) {
			try {
				isFileCreateSuccess = dbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			isFileCreateSuccess = true;
		}
		if (isFileCreateSuccess)
			return dbFile;
		else
			return null;
	}
	
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,  
            SQLiteDatabase.CursorFactory factory) {
		SQLiteDatabase result = null;
        try {
        	// Mode, factory and any error handler are ignored. A null path or missing storage
        	// permission makes the open throw, which is logged and yields null.
        	result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        } catch (Exception e) {
            Log.e(TAG, "无SD卡访问权限:"+e);
        }
        return result;
    }
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,  
            SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		SQLiteDatabase result = null;
        try {
        	// Behaves the same as the overload above; the error handler is not passed on.
        	result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
        } catch (Exception e) {
        	Log.e(TAG, "无SD卡访问权限:"+e);
        }
        return result;
    }
}
