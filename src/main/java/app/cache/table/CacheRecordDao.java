package app.cache.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.cache.BaseDao;
import com.lzy.okgo.cache.CacheEntity;

/**
 * Maps CacheEntity rows of "cache_table" in a CacheDatabase.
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
        // Any entity that is not a CacheEntity throws ClassCastException here.
        CacheEntity record = (CacheEntity) entity;
        return CacheEntity.getContentValues(record);
    }

    @Override
    public Object parseCursorToBean(Cursor cursor) {
        return CacheEntity.parseCursorToBean(cursor);
    }
}
