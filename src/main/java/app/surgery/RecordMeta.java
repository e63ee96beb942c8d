/*
 * Carries a single key/value item, ikey and ival, together with the id, p_uid and tid identifiers
 * and an add_time; it has no logic beyond plain accessors.
 */
package app.surgery;

public class RecordMeta {
    private String id;
    private String p_uid;
    private String tid;
    //item的key
    private String ikey;
    //item的value
    private String ival;
    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    public String getId() {
        return id;
    }

    public String getIkey() {
        return ikey;
    }

    public String getIval() {
        return ival;
    }

    public String getP_uid() {
        return p_uid;
    }

    public String getTid() {
        return tid;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIkey(String ikey) {
        this.ikey = ikey;
    }

    public void setIval(String ival) {
        this.ival = ival;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
