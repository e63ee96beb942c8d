/*
 * Represents one notice entry with an id, title and url, an addtime stored as a long, and an
 * unRead flag.
 */
package app.home.bean;

public class Notice {
    private String id;

    private String title;

    private String url;

    private long addtime;

    /**
     * This is a primitive boolean, so it reads false when never set, and the getter is named
     * isUnRead, so bean tools see the property as unRead.
     */
    private boolean unRead;

    public long getAddtime() {
        return addtime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
