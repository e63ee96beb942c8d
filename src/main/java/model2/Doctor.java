/*
 * Holds an author's profile as eight independent string fields, each with a plain getter and
 * setter. It is the author type for CourseDetail, RelatedItem and VideoItem. Because those classes
 * are Serializable and contain a Doctor, Doctor must be Serializable as well for them to
 * serialize.
 */
package model2;

import java.io.Serializable;

public class Doctor implements Serializable {
    /**
     * The id is kept as a string and never parsed here.
     */
    private String id;
    private String title;
    /**
     * author_name and realname are separate fields. Setting one never changes the other, so
     * callers choose which to show.
     */
    private String author_name;
    private String hos_name;
    private String clinic;
    private String avatar;
    private String assn_position;
    /**
     * It stays null until setRealname is called, even when author_name is set.
     */
    private String realname;

    public String getAssn_position() {
        return assn_position;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getClinic() {
        return clinic;
    }

    public String getHos_name() {
        return hos_name;
    }

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getTitle() {
        return title;
    }

    public void setAssn_position(String assn_position) {
        this.assn_position = assn_position;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
