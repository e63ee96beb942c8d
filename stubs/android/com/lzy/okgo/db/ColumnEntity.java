// Stand-in for OkGo's ColumnEntity: one column of a SQLite table definition.
package com.lzy.okgo.db;

public class ColumnEntity {

    public final String columnName;
    public final String columnType;
    public final boolean isPrimary;
    public final boolean isNotNull;

    public ColumnEntity(String columnName, String columnType) {
        this(columnName, columnType, false, false);
    }

    public ColumnEntity(String columnName, String columnType, boolean isPrimary, boolean isNotNull) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.isPrimary = isPrimary;
        this.isNotNull = isNotNull;
    }
}
