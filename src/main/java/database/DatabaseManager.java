package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * Owns the one SQLiteOpenHelper of the app's data database (jky_data.db), shared by the
 * repositories of app.db. The repositories create their own tables with CREATE TABLE IF NOT
 * EXISTS, so the helper itself creates none.
 * </p>
 */
public class DatabaseManager {

    private static final String DB_NAME = "jky_data.db";
    private static final int DB_VERSION = 1;

    /**
     * Built on the first getInstance call, on that call's application context.
     */
    private static DatabaseManager instance;

    private final SQLiteOpenHelper helper;

    private DatabaseManager(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return helper;
    }
}
