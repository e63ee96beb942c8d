package app.cache.table;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;

/**
 * Opens jky_cache.db, which holds the "cache_table" that CacheRecordDao maps: one row per cache
 * key with the serialized data.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "jky_cache.db";
    private static final int DB_VERSION = 1;

    public CacheDatabase() {
        super(OkGo.getContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache_table(" + CacheEntity.KEY + " VARCHAR PRIMARY KEY, "
                + CacheEntity.DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS cache_table");
        onCreate(db);
    }
}
