package model2;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one video list item as plain data: several ids, type and style type, title, cover and URL
 * fields, a tag list, a Doctor author, integer flags, a creation time and two price values. Every
 * member is a bare getter or setter with no checks, so unset references stay null and primitives
 * stay 0.
 */
public class VideoItem implements Serializable {
    private String id;
    /**
     * children_id, videoid, id, link, url and video_url are each stored separately, and nothing
     * here keeps them consistent with one another.
     */
    private String children_id;
    private String type;
    private String title;
    /**
     * 封面图
     */
    private String cover_img;
    private String link;
    private String url;
    private String video_url;
    /**
     * The fully qualified model2.Tag names the same Tag class that getTag returns, since both are
     * in this package.
     */
    private List<model2.Tag> tag;
    private String videoid;

    private String style_type;
    private Doctor author;
    private int certification;
    private int is_doctor;

    /**
     * A primitive long, so an unset time reads as 0. The unit is not fixed by this class.
     */
    private long create_time;
    /**
     * The price is kept as a string and not parsed here.
     */
    private String price;
    /**
     * A boxed Double, so it can be null when unset. Unboxing the result of getPreferential into a
     * double would then throw a NullPointerException.
     */
    private Double preferential;

    public void setType(String type) {
        this.type = type;
    }

    public Doctor getAuthor() {
        return author;
    }

    public String getChildren_id() {
        return children_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return url;
    }

    public String getStyle_type() {
        return style_type;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getVideo_url() {
        return video_url;
    }

    /**
     * Returns the stored list reference, which may be null.
     */
    public List<Tag> getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public int getCertification() {
        return certification;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getPrice() {
        return price;
    }

    public Double getPreferential() {
        return preferential;
    }

    public int getIs_doctor() {
        return is_doctor;
    }

    public void setAuthor(Doctor author) {
        this.author = author;
    }

    public void setChildren_id(String children_id) {
        this.children_id = children_id;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStyle_type(String style_type) {
        this.style_type = style_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setTag(List<model2.Tag> tag) {
        this.tag = tag;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPreferential(Double preferential) {
        this.preferential = preferential;
    }

    public void setIs_doctor(int is_doctor) {
        this.is_doctor = is_doctor;
    }
}
