/*
 * Turns a picked uri into a file path. A file uri gives its own path. A content uri gives the DATA
 * column of the first row its provider returns. Any other scheme, an empty cursor or a failed
 * query gives null.
 */
package com.daltabex.plugin.webview.upload;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class UriUtil {

    /**
     * file或content uri对应的文件路径，取不到时为null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is asked for, so index 0 below is that column.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                Log.w("UriUtil", "getPath:" + e);
            } finally {
                // Runs on every path, including the early return of the value, so the cursor is
                // always closed once it has been opened.
                if (cursor != null) cursor.close();
            }
        }
        return null;
    }
}
