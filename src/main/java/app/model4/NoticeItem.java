/*
 * Mutable notice entry whose six fields are set and read independently through plain accessors. No
 * equals or ordering is defined, so two notices with the same id remain distinct objects.
 */
package app.model4;

public class NoticeItem {

    private String id;
    private String title;
    /**
     * Held as a long that defaults to 0, while status and type are free text with no fixed set of
     * values enforced here.
     */
    private long add_time;
    private String type;
    private String url;
    private String status;

    public long getAdd_time() {
        return add_time;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
