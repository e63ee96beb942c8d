// Stand-in for OkGo 2.1.x BaseDao: maps beans of one table of a SQLiteOpenHelper's database.
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {

    protected final SQLiteOpenHelper helper;

    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public abstract String getTableName();

    public abstract ContentValues getContentValues(T t);

    public abstract T parseCursorToBean(Cursor cursor);

    public synchronized List<T> query(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(getTableName(), null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts the row, or replaces the row with the same primary key.
     */
    public synchronized boolean replace(T t) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.replace(getTableName(), null, getContentValues(t)) != -1;
    }

    /**
     * A null whereClause deletes every row.
     */
    public synchronized int delete(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.delete(getTableName(), whereClause, whereArgs);
    }
}
