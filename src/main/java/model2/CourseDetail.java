/*
 * Holds one course as plain data: media and page URLs, title, content, the author as a Doctor, a
 * list of recommended items, integer flags, enterprise data and share data. Each field has a
 * getter and setter with no logic, checks or defaults. Unset references stay null and the int
 * flags stay 0. The snake_case field names are kept as they stand in the accessor names, so
 * getVideo_url reads video_url, and so on.
 */
package model2;

import app.model3.EnterpriseInfo;
import model.ShareInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Course detail with media URLs, author, recommendations, enterprise and share data. Because it is
 * Serializable, EnterpriseInfo, ShareInfo, RelatedItem and Doctor must also be Serializable.
 */
public class CourseDetail implements Serializable {
    /**
     * 视频的URL播放地址
     */
    private String video_url;
    private String audio_url;
    private String cover_img;
    private String id;
    private String title;
    private String type;

    private String content;
    /**
     * The author uses the same Doctor type as RelatedItem and VideoItem, so all three carry the
     * same author fields.
     */
    private Doctor author;
    private String course_id;
    /**
     * is_collect, is_doctor and certification are plain ints, and no values are checked here. Each
     * starts at 0 until set.
     */
    private int is_collect;
    /**
     * This field may be null until it is set.
     */
    private List<RelatedItem> recommend;
    private int is_doctor;
    private int certification;
    private String url;
    /**
     * bucket is stored and returned as given, and nothing here reads it.
     */
    private String bucket;
    private EnterpriseInfo enterprise;
    private ShareInfo share_info;

    public String getAudio_url() {
        return audio_url;
    }

    public Doctor getAuthor() {
        return author;
    }

    public String getBucket() {
        return bucket;
    }

    public String getContent() {
        return content;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public EnterpriseInfo getEnterprise() {
        return enterprise;
    }

    public String getId() {
        return id;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this object.
     */
    public List<RelatedItem> getRecommend() {
        return recommend;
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

    public String getVideo_url() {
        return video_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setAuthor(Doctor author) {
        this.author = author;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setEnterprise(EnterpriseInfo enterprise) {
        this.enterprise = enterprise;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    /**
     * Stores the caller's list without copying, so later edits to that list show through
     * getRecommend.
     */
    public void setRecommend(List<RelatedItem> recommend) {
        this.recommend = recommend;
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

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(int is_doctor) {
        this.is_doctor = is_doctor;
    }

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    /**
     * Returns null until setShare_info is called.
     */
    public ShareInfo getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }
}
