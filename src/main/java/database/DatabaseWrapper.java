package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * Hands out the database of a SQLiteOpenHelper for reading or writing.
 * </p>
 */
public class DatabaseWrapper {

    private final SQLiteOpenHelper helper;

    public DatabaseWrapper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * The writable database when writable is true, otherwise the readable one.
     */
    public SQLiteDatabase getDb(boolean writable) {
        return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }
}
