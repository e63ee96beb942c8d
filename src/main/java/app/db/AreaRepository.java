/*
 * Stores and reads a region hierarchy, keyed by id and parent id (pid), in the SQLite table
 * t_area_new through one shared repository. The constructor creates the table and its index.
 * addorUpdateUsers writes rows in batched REPLACE statements, and every query maps rows back
 * through toArea, which depends on the column order from AreaTableSchema.getColumns.
 * getProviceCity builds a two-level tree in one query, while getProvinces, getCity and getDistrict
 * read one level at a time by parent id. lastQueryTime is shared by the timed methods for their
 * log lines.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;
import database.DatabaseWrapper;

import model.Region;

/**
 * <p>
 * Provides access to the areas table.
 * </p>
 */
public class AreaRepository {
    /**
     * Created on the first getInstance call and reused afterwards; the Context passed to later
     * calls is ignored.
     */
    private static AreaRepository instance;

    private DatabaseWrapper db;

    /**
     * Runs the create script on a writable database before any query so the table exists; IF NOT
     * EXISTS makes this harmless when the table is already there.
     */
    private AreaRepository(Context context) {
        SQLiteOpenHelper oh = DatabaseManager.getInstance(context)
                .getSQLiteOpenHelper();
        db = new DatabaseWrapper(oh);
        db.getDb(true).execSQL(AreaTableSchema.getCreateSQL());

    }

    /**
     * Counts the rows in t_area_new and returns true only when there are two or more; an empty
     * table or a single row yields false.
     */
    public boolean checkTableExist() {
        int count = 0;
        Cursor cu = db.getDb(false).rawQuery(
                "select count(*) from t_area_new", null);
        if (cu.moveToNext()) {
            count = cu.getInt(0);
        }
        if (!cu.isClosed()) {
            cu.close();
        }
        LogUtils.i("count = " + count);
        return count > 1;
    }

    /**
     * Writes every region with REPLACE, so a row whose id already exists is overwritten. Rows are
     * joined as select … union select … clauses and run whenever the text passes 10000 characters;
     * the remainder runs after the loop, and an empty list runs nothing. Values go in the order
     * id, pid, name, level, shortname to match getColumns. Because union drops identical rows,
     * exact duplicates within one batch are written once.
     */
    public void addorUpdateUsers(List<Region> users) {
        lastQueryTime = System.currentTimeMillis();
        final String baseSql = "replace into t_area_new ("
                + AreaTableSchema.getColumns() + ")";

        String sql = "";
        for (Region user : users) {
            if (sql.length() == 0) {
                sql += " select '";
            } else {
                sql += " union select '";
            }
            sql += user.getId() + "','" + user.getPid() + "','"
                    + escapeQuotes(user.getName()) + "','"
                    + user.getLevel() + "','" + escapeQuotes(user.getShort_name()) + "'";
            // Flush in batches to keep each statement short
            if (sql.length() > 10000) {
                // For example, if each row adds about 60 characters, 167 rows accumulate (10020
                // characters) before the text is run. sql is then reset, so the next row starts
                // with select rather than union select.
                db.getDb(true).execSQL(baseSql + sql);
                sql = "";
            }
        }
        if (sql.length() > 0) {
            db.getDb(true).execSQL(baseSql + sql);
        }
        LogUtils.i("插入全部数据耗时："
                + (System.currentTimeMillis() - lastQueryTime));
    }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal.
     */
    private String escapeQuotes(String value) {
        // String.valueOf turns null into the text null, which is then stored as that literal; a
        // value a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }

    public static AreaRepository getInstance(Context context) {
        if (instance == null) {
            instance = new AreaRepository(context);
        }
        return instance;
    }

    /**
     * Start time shared by the timed methods; each one resets it before measuring, and getCity,
     * getDistrict and the by-id lookups leave it untouched.
     */
    long lastQueryTime = 0;

    /**
     * 获取省以及包含的市的树结构
     */
    public List<Region> getProviceCity() {
        lastQueryTime = System.currentTimeMillis();
        // Reads levels 1 and 2 in one pass. The extra column cc = id + pid only sets the order;
        // toArea stops at index 4 and never reads it.
        String sql = "select " + AreaTableSchema.getColumns() + ",id+pid as cc from t_area_new where level<3 order by cc asc";
        Cursor cursor = db.getDb(false).rawQuery(sql, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        LogUtils.i("查询耗时：" + (System.currentTimeMillis() - lastQueryTime));
        List<Region> list = new ArrayList<>();
        // Level-1 rows become top-level entries, and level-2 rows are added to the children of the
        // entry whose id equals their pid. findById searches only the entries added so far and
        // returns null when none matches, so the ordering by cc must place each parent before its
        // children. Rows of any other level are skipped.
        while (cursor.moveToNext()) {
            Region temp = toArea(cursor);
            // An empty short name falls back to the full name, so callers can display short_name
            // directly.
            if (TextUtils.isEmpty(temp.getShort_name())) {
                temp.setShort_name(temp.getName());
            }
            if (temp.getLevel() == 1) {
                list.add(temp);
            } else if (temp.getLevel() == 2) {
                Region p = findById(list, temp.getPid());
                if (p.children == null) {
                    p.children = new ArrayList<>();
                }
                p.children.add(temp);
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        LogUtils.i("总耗时：" + (System.currentTimeMillis() - lastQueryTime));
        return list;
    }

    /**
     * Linear search over the list; returns the first entry with a matching id, or null.
     */
    private Region findById(List<Region> list, int pid) {
        for (Region province : list) {
            if (province.getId() == pid) {
                return province;
            }
        }
        return null;
    }

    public List<Region> getProvinces() {
        lastQueryTime = System.currentTimeMillis();
        // Top-level regions are the rows with pid 0, ordered by id; short names fall back to names
        // as in getProviceCity.
        String sql = "select " + AreaTableSchema.getColumns() + " from "
                + "t_area_new" + " where " + AreaTableSchema.t_area_pid
                + "=0 order by " + AreaTableSchema.t_area_id + " asc";
        Cursor cursor = db.getDb(false).rawQuery(sql, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<Region> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Region temp = toArea(cursor);
            if (TextUtils.isEmpty(temp.getShort_name())) {
                temp.setShort_name(temp.getName());
            }
            list.add(temp);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        LogUtils.i("查询耗时：" + (System.currentTimeMillis() - lastQueryTime));
        return list;
    }

    public List<Region> getCity(int pid) {
        // Returns the direct children of pid, ordered by id, with no filter on level; getDistrict
        // runs the same query.
        String sql = "select " + AreaTableSchema.getColumns() + " from "
                + "t_area_new" + " where " + AreaTableSchema.t_area_pid + "="
                + pid + " order by " + AreaTableSchema.t_area_id + " asc";
        Cursor cursor = db.getDb(false).rawQuery(sql, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<Region> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Region temp = toArea(cursor);
            if (TextUtils.isEmpty(temp.getShort_name())) {
                temp.setShort_name(temp.getName());
            }
            list.add(temp);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    public List<Region> getDistrict(int pid) {
        String sql = "select " + AreaTableSchema.getColumns() + " from "
                + "t_area_new" + " where " + AreaTableSchema.t_area_pid + "="
                + pid + " order by " + AreaTableSchema.t_area_id + " asc";
        Cursor cursor = db.getDb(false).rawQuery(sql, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        List<Region> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Region temp = toArea(cursor);
            if (TextUtils.isEmpty(temp.getShort_name())) {
                temp.setShort_name(temp.getName());
            }
            list.add(temp);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return list;
    }

    /**
     * Looks up a level-2 row by id using a bound parameter. Since id is the primary key, at most
     * one row matches, and the loop keeps the last row read. The result is that row, null when
     * none matches, or an empty Region when the cursor is null.
     */
    public Region getCityById(String pid) {
        String sql = "select " + AreaTableSchema.getColumns() + " from "
                + "t_area_new" + " where " + AreaTableSchema.t_area_level + " =2 "
                + " and " + AreaTableSchema.t_area_id + " = ?";
        Region directory = null;
        Cursor cursor = db.getDb(false).rawQuery(sql, new String[]{String.valueOf(pid)});
        if (cursor == null) {
            return new Region();
        }
        while (cursor.moveToNext()) {
            directory = toArea(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return directory;
    }

    /**
     * Same lookup, restricted to rows with pid 0.
     */
    public Region getProvinceById(String pid) {
        String sql = "select " + AreaTableSchema.getColumns() + " from "
                + "t_area_new" + " where " + AreaTableSchema.t_area_pid + " =0 "
                + " and " + AreaTableSchema.t_area_id + " = ?";
        Region directory = null;
        Cursor cursor = db.getDb(false).rawQuery(sql, new String[]{String.valueOf(pid)});
        if (cursor == null) {
            return new Region();
        }
        while (cursor.moveToNext()) {
            directory = toArea(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return directory;
    }

    /**
     * Same lookup by id alone, with no level or parent filter, so it finds a row at any level.
     */
    public Region getDistrictById(String pid) {
        String sql = "select " + AreaTableSchema.getColumns() + " from "
                + "t_area_new" + " where "
                + AreaTableSchema.t_area_id + " = ?";
        Region directory = null;
        Cursor cursor = db.getDb(false).rawQuery(sql, new String[]{String.valueOf(pid)});
        if (cursor == null) {
            return new Region();
        }
        while (cursor.moveToNext()) {
            directory = toArea(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return directory;
    }

    /**
     * Maps the current cursor row by position: 0 id, 1 pid, 2 name, 3 level, 4 shortname, the
     * order of AreaTableSchema.getColumns. Reordering those columns requires changing these
     * indexes.
     */
    private Region toArea(Cursor cursor) {
        Region area = new Region();

        area.setId(cursor.getInt(0));
        area.setPid(cursor.getInt(1));
        area.setName(cursor.getString(2));
        area.setLevel(cursor.getInt(3));
        area.setShort_name(cursor.getString(4));
        LogUtils.d("name=" + area.getName() + "  id=" + area.getId() + "  pid=" + area.getPid() + "  level=" + area.getLevel() + "   short=" + area.getShort_name());
        return area;
    }
}
