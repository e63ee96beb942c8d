package model2;

import java.io.Serializable;

/**
 * Holds one recommended entry in CourseDetail's recommend list, with an id, type, title, link, an
 * optional Doctor author and an is_doctor flag. There are plain accessors only.
 */
public class RelatedItem implements Serializable {
    private String id;
    private String type;
    private String title;
    private String link;
    /**
     * The author may be null. When present, it is serialized along with this item.
     */
    private Doctor author;
    /**
     * is_doctor defaults to 0, and no range is enforced.
     */
    private int is_doctor;

    public Doctor getAuthor() {
        return author;
    }

    public String getId() {
        return id;
    }

    public int getIs_doctor() {
        return is_doctor;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAuthor(Doctor author) {
        this.author = author;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_doctor(int is_doctor) {
        this.is_doctor = is_doctor;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
