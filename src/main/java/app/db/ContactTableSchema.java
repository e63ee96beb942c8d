/*
 * Defines the t_contact columns and builds the SQL that ContactRepository uses to create, read and
 * drop the table. The table has thirteen columns, but getColumns names only five, and every insert
 * and cursor index in ContactRepository follows those five in order.
 */
package app.db;

/**
 * <p>
 * Describes the SQLite schema for the contact table.
 * </p>
 */
public class ContactTableSchema {

    public static final String contactuser = "contactuser";
    public static final String account = "account";
    public static final String name = "name";
    public static final String notename = "notename";
    public static final String age = "age";
    public static final String kind = "kind";
    public static final String sex = "gender";
    public static final String type = "type";
    public static final String icon = "icon";
    public static final String time = "time";
    public static final String hobby = "hobby";
    public static final String remark1 = "remark_01";
    public static final String remark2 = "remark_02";


    /**
     * contactuser and account are NOT NULL and form the composite primary key pk_contact, which is
     * what insert or replace matches on; kind is the only INTEGER column. An index friendname on
     * name follows the table in the same string, after a semicolon.
     */
    public static String getCreateSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append("t_contact").append("(")
                .append(contactuser).append(" TEXT NOT NULL,")
                .append(account).append(" TEXT NOT NULL,")
                .append(name).append(" TEXT,")
                .append(notename).append(" TEXT,")
                .append(age).append(" TEXT,")
                .append(kind).append(" INTEGER,")
                .append(sex).append(" TEXT,")
                .append(type).append(" TEXT,")
                .append(icon).append(" TEXT,")
                .append(time).append(" TEXT,")
                .append(hobby).append(" TEXT,")
                .append(remark1).append(" TEXT,")
                .append(remark2).append(" TEXT,")
                .append("constraint pk_contact primary key (contactuser,account));");
        sql.append("CREATE INDEX IF NOT EXISTS ").append("friendname ")
                .append("on t_contact(name)");
        return sql.toString();
    }

    /**
     * Constructs a comma delimited list of the columns.
     */
    public static String getColumns() {
        // Yields contactuser,account,name,icon,remark_01. The insert values and the positions in
        // ContactRepository.toContact depend on this order, so adding or moving a column means
        // updating both.
        StringBuilder sb = new StringBuilder();
        sb
                .append(contactuser).append(",")
                .append(account).append(",")
                .append(name).append(",")
                .append(icon).append(",")
                .append(remark1)
        ;

        return sb.toString();
    }

    /**
     * Removes the whole table, including its rows and the friendname index.
     */
    public static String getDropSQL() {
        return "DROP TABLE IF EXISTS t_contact";
    }
}
