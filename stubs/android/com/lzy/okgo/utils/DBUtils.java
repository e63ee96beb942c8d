// Stand-in for OkGo's DBUtils: tells whether a stored table differs from its definition.
package com.lzy.okgo.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzy.okgo.db.ColumnEntity;
import com.lzy.okgo.db.TableEntity;

import java.util.HashSet;
import java.util.Set;

public class DBUtils {

    /**
     * True when the table is missing or its column names are not exactly those of the definition.
     */
    public static boolean isNeedUpgradeTable(SQLiteDatabase db, TableEntity table) {
        Set<String> stored = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                stored.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        if (stored.isEmpty() || stored.size() != table.columns.size()) {
            return true;
        }
        for (ColumnEntity column : table.columns) {
            if (!stored.contains(column.columnName)) {
                return true;
            }
        }
        return false;
    }
}
