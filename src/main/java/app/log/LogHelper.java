/*
 * Static helpers for log output: starting a message builder with a log type, adding a named column
 * to a table entity, and appending elapsed milliseconds plus a unit before writing the result at
 * verbose level under a tag.
 */
package app.log;

import com.lzy.okgo.db.ColumnEntity;
import com.lzy.okgo.db.TableEntity;
import com.elvishew.xlog.XLog;

public class LogHelper {

    public static StringBuilder startBuilder(final String logType) {
        return new StringBuilder().append(logType);
    }

    public static TableEntity withColumn(final String columnName, final String columnValue, final TableEntity table) {
        return table.addColumn(new ColumnEntity(columnName, columnValue));
    }

    public static void logElapsed(final long startTime, final StringBuilder builder, final String unit, final String tag) {
        // Elapsed time is taken as now minus the start time; a start of 1000 and a current time of
        // 1250 append 250, followed by the unit.
        builder.append(System.currentTimeMillis() - startTime);
        builder.append(unit);
        XLog.v(tag, builder.toString());
    }
}
