package app.cache.table;

import android.content.ContentValues;
import android.database.Cursor;

import dao.BaseDao;
import dao.CacheRecord;

/**
 * Maps CacheRecord rows of "cache_table" in a CacheDatabase.
 */
public class CacheRecordDao<T> extends BaseDao {

    public CacheRecordDao() {
        super(new CacheDatabase());
    }

    @Override
    public String getTableName() {
        return "cache_table";
    }

    @Override
    public ContentValues getContentValues(Object entity) {
        // Any entity that is not a CacheRecord throws ClassCastException here.
        CacheRecord record = (CacheRecord) entity;
        return CacheRecord.getContentValues(record);
    }

    @Override
    public Object parseCursorToBean(Cursor cursor) {
        return CacheRecord.parseCursorToBean(cursor);
    }
}
