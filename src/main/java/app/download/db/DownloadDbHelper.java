/*
 * Defines the SQLite schema for the download table and opens jky_download.db with the application
 * context from AppHolder. The constructor builds the column list once, and onCreate, onUpgrade and
 * onDowngrade all build their CREATE statement from that same TableEntity, so a column added in
 * the constructor changes every path. A static lock is exposed for callers to share.
 */
package app.download.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.session.AppHolder;
import com.lzy.okgo.db.ColumnEntity;
import com.lzy.okgo.db.TableEntity;
import com.lzy.okgo.utils.DBUtils;

public class DownloadDbHelper extends SQLiteOpenHelper {

    private final static String DB_NAME = "jky_download.db";
    private static final int DB_VERSION = 1;
    public TableEntity downloadTable;
    /**
     * Static, so one lock is shared by every helper instance; nothing in this class acquires it.
     */
    public static final Lock dbLock = new ReentrantLock();

    public DownloadDbHelper() {
        super(AppHolder.getContext(), DB_NAME, null, DB_VERSION);
        // The same TableEntity drives both table creation and the upgrade check in onUpgrade.
        downloadTable = new TableEntity("download");
        downloadTable.addColumn(new ColumnEntity("tag", "VARCHAR", true, true));
        downloadTable.addColumn(new ColumnEntity("url", "VARCHAR"));
        downloadTable.addColumn(new ColumnEntity("folder", "VARCHAR"));
        downloadTable.addColumn(new ColumnEntity("filePath", "VARCHAR"));
        downloadTable.addColumn(new ColumnEntity("fileName", "VARCHAR"));
        downloadTable.addColumn(new ColumnEntity("fraction", "VARCHAR"));
        downloadTable.addColumn(new ColumnEntity("totalSize", "INTEGER"));
        downloadTable.addColumn(new ColumnEntity("currentSize", "INTEGER"));
        downloadTable.addColumn(new ColumnEntity("status", "INTEGER"));
        downloadTable.addColumn(new ColumnEntity("priority", "INTEGER"));
        downloadTable.addColumn(new ColumnEntity("date", "INTEGER"));
        downloadTable.addColumn(new ColumnEntity("request", "BLOB"));
        downloadTable.addColumn(new ColumnEntity("extra1", "BLOB"));
        downloadTable.addColumn(new ColumnEntity("extra2", "BLOB"));
        downloadTable.addColumn(new ColumnEntity("extra3", "BLOB"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String tableString = downloadTable.buildTableString();
        db.execSQL(tableString);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled like an upgrade: the same schema check and optional drop run.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped, with all its rows, only when DBUtils reports that it needs
        // upgrading. Otherwise existing data is kept.
        boolean isNeedDrop = DBUtils.isNeedUpgradeTable(db, downloadTable);
        if (isNeedDrop) {
            db.execSQL("DROP TABLE IF EXISTS download");
        }
        // Runs on both branches, so after a drop the table is rebuilt from the current column
        // list.
        String tableString = downloadTable.buildTableString();
        db.execSQL(tableString);
    }

}
