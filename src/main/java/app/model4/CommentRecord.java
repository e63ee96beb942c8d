/*
 * Mutable record for one comment-related entry, filled through its setters and read back through
 * its getters with no validation, derivation or link between fields. Each accessor pair maps one
 * field directly. The underscored accessor names give JavaBeans property names such as add_time
 * and comment_count, so renaming an accessor changes the property name that reflection-based code
 * sees.
 */
package app.model4;

public class CommentRecord {

    private String pid;
    private String url;
    private String type;
    private String content;
    /**
     * Primitive long, so an instance whose setter is never called reports 0 rather than null.
     */
    private long add_time;

    private String comment;
    private String cid;
    private String audio;
    /**
     * Both counters start at 0, and their setters accept any int, including negatives, without
     * checks.
     */
    private int comment_count = 0;
    private int new_comment_count = 0;

    public long getAdd_time() {
        return add_time;
    }

    public String getAudio() {
        return audio;
    }

    public String getCid() {
        return cid;
    }

    public String getComment() {
        return comment;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getContent() {
        return content;
    }

    public int getNew_comment_count() {
        return new_comment_count;
    }

    public String getPid() {
        return pid;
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

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNew_comment_count(int new_comment_count) {
        this.new_comment_count = new_comment_count;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
