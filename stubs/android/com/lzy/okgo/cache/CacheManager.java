// Stand-in for OkGo 2.1.x CacheManager: the request cache, kept in SQLite (okgo_cache.db).
package com.lzy.okgo.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.ColumnEntity;
import com.lzy.okgo.db.TableEntity;

import java.util.List;

public enum CacheManager {
    INSTANCE;

    private static final String TABLE = "cache_table";

    private CacheDao dao;
    private Context daoContext;

    /** Opened again when OkGo.init was given another application (a test runner keeps statics). */
    private synchronized CacheDao dao() {
        Context context = OkGo.getContext();
        if (dao == null || daoContext != context) {
            dao = new CacheDao(new CacheHelper(context));
            daoContext = context;
        }
        return dao;
    }

    /**
     * Null when nothing is stored under key.
     */
    public CacheEntity<Object> get(String key) {
        if (key == null) {
            return null;
        }
        List<CacheEntity<Object>> rows = dao().query(CacheEntity.KEY + "=?", new String[]{key});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Null when nothing is stored under key or the stored data is not of the given class.
     */
    @SuppressWarnings("unchecked")
    public <T> CacheEntity<T> get(String key, Class<T> clazz) {
        CacheEntity<Object> entity = get(key);
        if (entity == null || (entity.getData() != null && !clazz.isInstance(entity.getData()))) {
            return null;
        }
        return (CacheEntity<T>) (CacheEntity<?>) entity;
    }

    /**
     * Stores data (Serializable) under key, replacing what was there.
     */
    public boolean replace(String key, Object data) {
        return dao().replace(new CacheEntity<>(key, data));
    }

    public boolean remove(String key) {
        return key != null && dao().delete(CacheEntity.KEY + "=?", new String[]{key}) > 0;
    }

    public boolean clear() {
        return dao().delete(null, null) > 0;
    }

    private static class CacheHelper extends SQLiteOpenHelper {

        private final TableEntity table = new TableEntity(TABLE)
                .addColumn(new ColumnEntity(CacheEntity.KEY, "VARCHAR", true, true))
                .addColumn(new ColumnEntity(CacheEntity.DATA, "BLOB"));

        CacheHelper(Context context) {
            super(context, "okgo_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(table.buildTableString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private static class CacheDao extends BaseDao<CacheEntity<Object>> {

        CacheDao(SQLiteOpenHelper helper) {
            super(helper);
        }

        @Override
        public String getTableName() {
            return TABLE;
        }

        @Override
        public ContentValues getContentValues(CacheEntity<Object> entity) {
            return CacheEntity.getContentValues(entity);
        }

        @Override
        public CacheEntity<Object> parseCursorToBean(Cursor cursor) {
            return CacheEntity.parseCursorToBean(cursor);
        }
    }
}
