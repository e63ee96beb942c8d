/*
 * Stores the contacts of each local user in the SQLite table t_contact, keyed by the pair
 * (contactuser, account). Writes build literal SQL with quote escaping and use insert or replace,
 * one row at a time or batched. Reads bind parameters and map rows through toContact. Each ImUser
 * field lands in a column from ContactTableSchema.getColumns: id in account, avatar in icon and
 * patient_id in remark_01.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.bean2.ImUser;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;
import database.DatabaseWrapper;

/**
 * <p>
 * Provides access to the contact table.
 * </p>
 */
public class ContactRepository {
    /**
     * Created on the first getInstance call and reused afterwards; the Context passed to later
     * calls is ignored.
     */
    private static ContactRepository instance;

    private DatabaseWrapper db;

    private ContactRepository(Context context) {
        SQLiteOpenHelper oh = DatabaseManager.getInstance(context)
                .getSQLiteOpenHelper();
        db = new DatabaseWrapper(oh);
        // Creates the table and its index on a writable database before any read or write.
        db.getDb(true).execSQL(ContactTableSchema.getCreateSQL());

    }

    public static ContactRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactRepository(context);
        }
        return instance;
    }

    /**
     * Inserts or replaces one contact of user; an existing row with the same (user, id) pair is
     * replaced. Under SQLite's REPLACE, the columns that getColumns does not name come back as
     * null.
     */
    public void addorUpdateUser(String user, ImUser contact) {
        String sql0 = "insert or replace into t_contact ("
                + ContactTableSchema.getColumns() + ")";
        sql0 += " select '" + escapeValue(user) + "','" + escapeValue(contact.getId()) + "','" + escapeQuotes(contact.getName()) + "','" + escapeValue(contact.getAvatar()) + "','" + escapeValue(contact.getPatient_id()) + "'";
        db.getDb(true).execSQL(sql0);
    }

    /**
     * Unlike escapeValue, returns an empty string for null or empty input, so a missing name is
     * stored as '' rather than as the text null.
     */
    private String escapeQuotes(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return s.replace("'", "''");
    }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal.
     */
    private String escapeValue(Object value) {
        // String.valueOf renders null as the text null, which is then stored as that literal.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Uses the same column mapping as addorUpdateUser, joined with union select and flushed
     * whenever the text passes 10000 characters. An empty list runs nothing, and identical rows
     * within one batch collapse into one through union.
     */
    public void addorUpdateUsers(String user, List<ImUser> contacts) {
        final String baseSql = "insert or replace into t_contact ("
                + ContactTableSchema.getColumns() + ")";

        String sql = "";
        for (ImUser contact : contacts) {
            if (sql.length() == 0) {
                sql += " select '";
            } else {
                sql += " union select '";
            }
            sql += escapeValue(user) + "','" + escapeValue(contact.getId()) + "','" + escapeQuotes(contact.getName()) + "','" + escapeValue(contact.getAvatar()) + "','" + escapeValue(contact.getPatient_id()) + "'";
            // Flush in batches to keep each statement short
            if (sql.length() > 10000) {
                db.getDb(true).execSQL(baseSql + sql);
                sql = "";
            }
        }
        if (sql.length() > 0) {
            db.getDb(true).execSQL(baseSql + sql);
        }
    }

    /**
     * Returns the contact matching both keys, or null when no row matches or the cursor is null;
     * String.valueOf turns a null key into the text null.
     */
    public ImUser getImUser(String user, String account) {
        String sql = "select "
                + ContactTableSchema.getColumns() + " from t_contact where " + ContactTableSchema.contactuser + "=? and " + ContactTableSchema.account + "=?";
        ImUser contact = null;
        SQLiteDatabase dbSql = db.getDb(false);
        Cursor cursor = dbSql.rawQuery(sql, new String[]{String.valueOf(user), String.valueOf(account)});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                contact = toContact(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return contact;
    }

    /**
     * Returns every contact stored under user, or an empty list when the cursor is null or no row
     * matches.
     */
    public List<ImUser> getImUsers(String user) {
        String sql = "select "
                + ContactTableSchema.getColumns() + " from t_contact where " + ContactTableSchema.contactuser + "=?";
        Cursor cu = db.getDb(false).rawQuery(sql, new String[]{String.valueOf(user)});
        if (cu == null) {
            return new ArrayList<>();
        }
        List<ImUser> datas = new ArrayList<>(cu.getCount());
        while (cu.moveToNext()) {
            ImUser imuser = toContact(cu);
            datas.add(imuser);
        }
        if (!cu.isClosed()) {
            cu.close();
        }
        return datas;
    }

    /**
     * Deletes the single row keyed by (user, account); a missing row is not an error.
     */
    public void removeUser(String user, String account) {
        String sql = "delete from t_contact where " + ContactTableSchema.contactuser + "=? and " + ContactTableSchema.account + "=?";
        db.getDb(true).execSQL(sql, new Object[]{String.valueOf(user), String.valueOf(account)});
    }

    // Column positions follow ContactTableSchema.getColumns()
    private ImUser toContact(Cursor cursor) {
        // Column 0, contactuser, is skipped: index 1 (account) fills id, 2 fills name, 3 (icon)
        // fills avatar and 4 (remark_01) fills patient_id.
        ImUser contact = new ImUser();

        contact.setId(cursor.getString(1));
        contact.setName(cursor.getString(2));
        contact.setAvatar(cursor.getString(3));
        contact.setPatient_id(cursor.getString(4));
        return contact;
    }
}
