/*
 * Lets xUtils store DownloadState as an INTEGER column. Writing stores getValue(), and reading
 * maps the stored int back through fromValue.
 */
package com.daltabex.plugin.download;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class DownloadStateConverter implements ColumnConverter<DownloadState> {
    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        return DownloadState.fromValue(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        // A null state throws NullPointerException here.
        return fieldValue.getValue();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
