package app.log;

import data.Column;
import data.Table;
import logging.Logger;

public class LogHelper {

    public static StringBuilder startBuilder(final String logType) {
        return new StringBuilder().append(logType);
    }

    public static Table withColumn(final String columnName, final String columnValue, final Table table) {
        return table.addColumn(new Column(columnName, columnValue));
    }

    public static void logElapsed(final long startTime, final StringBuilder builder, final String unit, final String tag) {
        builder.append(System.currentTimeMillis() - startTime);
        builder.append(unit);
        Logger.v(tag, builder.toString());
    }
}
