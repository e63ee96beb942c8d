package app.download.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import core.AppHolder;
import schema.Column;
import schema.Table;
import schema.TableUtils;

/**
 * Opens jky_download.db, which holds a single "download" table built from the column list below.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private final static String DB_NAME = "jky_download.db";
    private static final int DB_VERSION = 1;
    public Table downloadTable;
    /**
     * Static, so one lock is shared by every helper instance.
     */
    public static final Lock dbLock = new ReentrantLock();

    public DownloadDbHelper() {
        super(AppHolder.getInstance().getContext(), DB_NAME, null, DB_VERSION);
        downloadTable = new Table("download");
        // This list is the schema. It feeds the CREATE statement and the upgrade check, so any
        // change here alters both.
        downloadTable.addColumn(new Column("tag", "VARCHAR", true, true));
        downloadTable.addColumn(new Column("url", "VARCHAR"));
        downloadTable.addColumn(new Column("folder", "VARCHAR"));
        downloadTable.addColumn(new Column("filePath", "VARCHAR"));
        downloadTable.addColumn(new Column("fileName", "VARCHAR"));
        downloadTable.addColumn(new Column("fraction", "VARCHAR"));
        downloadTable.addColumn(new Column("totalSize", "INTEGER"));
        downloadTable.addColumn(new Column("currentSize", "INTEGER"));
        downloadTable.addColumn(new Column("status", "INTEGER"));
        downloadTable.addColumn(new Column("priority", "INTEGER"));
        downloadTable.addColumn(new Column("date", "INTEGER"));
        downloadTable.addColumn(new Column("request", "BLOB"));
        downloadTable.addColumn(new Column("extra1", "BLOB"));
        downloadTable.addColumn(new Column("extra2", "BLOB"));
        downloadTable.addColumn(new Column("extra3", "BLOB"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableString = downloadTable.buildTableString();
        db.execSQL(tableString);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routes downgrades through the upgrade path, so a lower version rebuilds the table
        // instead of hitting the default downgrade failure.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped, with all its rows, only when TableUtils reports that it needs
        // upgrading. Otherwise existing data is kept.
        boolean isNeedDrop = TableUtils.isNeedUpgradeTable(db, downloadTable);
        if (isNeedDrop) {
            db.execSQL("DROP TABLE IF EXISTS download");
        }
        String tableString = downloadTable.buildTableString();
        // The create statement runs whether or not a drop happened.
        db.execSQL(tableString);
    }

}
