// Stand-in for OkGo's TableEntity: a SQLite table definition that builds its CREATE statement.
package com.lzy.okgo.db;

import java.util.ArrayList;
import java.util.List;

public class TableEntity {

    public final String tableName;
    public final List<ColumnEntity> columns = new ArrayList<>();

    public TableEntity(String tableName) {
        this.tableName = tableName;
    }

    public TableEntity addColumn(ColumnEntity column) {
        columns.add(column);
        return this;
    }

    /**
     * "CREATE TABLE IF NOT EXISTS", so running it on an existing table keeps the table and its rows.
     */
    public String buildTableString() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append('(');
        for (int i = 0; i < columns.size(); i++) {
            ColumnEntity column = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(column.columnName).append(' ').append(column.columnType);
            if (column.isPrimary) {
                sql.append(" PRIMARY KEY");
            }
            if (column.isNotNull) {
                sql.append(" NOT NULL");
            }
        }
        return sql.append(')').toString();
    }
}
