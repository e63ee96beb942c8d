/*
 * Holds the column names of t_area_new and builds the SQL text that AreaRepository uses to create,
 * query and drop the table. getColumns fixes the column order that both the batched inserts and
 * the cursor mapping rely on.
 */
package app.db;

/**
 * <p>
 * Describes the SQLite schema for the area table.
 * </p>
 */
public class AreaTableSchema {
    public static final String t_area_id = "id";
    public static final String t_area_pid = "pid";
    public static final String t_area_name = "name";
    public static final String t_area_level = "level";
    public static final String t_area_shortname = "shortname";


    /**
     * Declares id as INTEGER PRIMARY KEY, which is what REPLACE matches on, then adds an index pl
     * on (pid, level) for the parent-id lookups. Both statements sit in one string, separated by a
     * semicolon.
     */
    public static String getCreateSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append("t_area_new").append("(").append(t_area_id)
                .append(" INTEGER PRIMARY KEY,").append(t_area_pid)
                .append(" INTEGER,").append(t_area_name)
                .append(" TEXT,").append(t_area_level)
                .append(" INTEGER,").append(t_area_shortname)
                .append(" TEXT);");
        sql.append("CREATE INDEX IF NOT EXISTS ").append("pl ")
                .append("on t_area_new(pid,level)");
        return sql.toString();
    }

    /**
     * Constructs a comma delimited list of the columns.
     */
    public static String getColumns() {
        // Yields id,pid,name,level,shortname; reordering it shifts every cursor index in
        // AreaRepository.toArea.
        StringBuilder sb = new StringBuilder();
        sb.append(t_area_id).append(",").append(t_area_pid).append(",")
                .append(t_area_name).append(",").append(t_area_level).append(",").append(t_area_shortname);

        return sb.toString();
    }

    /**
     * Removes the whole table, including its rows and the pl index.
     */
    public static String getDropSQL() {
        return "DROP TABLE IF EXISTS t_area_new";
    }
}
