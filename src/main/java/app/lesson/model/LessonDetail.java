/*
 * Holds one lesson's detail record as a serializable set of mutable fields, with no logic beyond
 * plain get and set. The accessors use snake_case names such as getAudio_url and getP_id, while
 * the fields are camelCase. Tools that map properties by accessor name therefore see keys like
 * audio_url and p_id. Flags and price are kept as a String or boxed Integer and passed through
 * unparsed. children links the record to its list of LessonChapter items.
 */
package app.lesson.model;

import com.ixvivel.gangchang.bean.home.lesson.LessonChapter;

import java.io.Serializable;
import java.util.List;

public class LessonDetail implements Serializable {

    private String id;
    private String expertId;
    /**
     * parentId is reached through getP_id and setP_id; it is the only accessor pair whose name
     * differs from its field by more than case and underscores.
     */
    private String parentId;
    private String chapterId;
    private String chapterName;
    private String sectionId;
    private String courseId;
    private String sectionName;
    /**
     * type is a raw String, and nothing here checks it against ContentType, whose values are
     * lowercase words such as video.
     */
    private String type;
    private String shareUrl;
    private String content;
    private String videoUrl;
    private String audioUrl;
    private String status;
    private String url;
    private String canTry;
    /**
     * price and preferential are kept as text; this class does no arithmetic or format check on
     * them.
     */
    private String price;
    /**
     * isUpdateNotice and isCollect are boxed Integer, so they stay null until set, unlike
     * certification.
     */
    private Integer isUpdateNotice;
    private String preferential;
    private String coverImg;
    private String editTime;
    private String createTime;
    private String bucket;
    private Integer isCollect;
    private String isFinished;
    /**
     * certification is a primitive int and reads 0 until setCertification is called, so a stored 0
     * and a missing value look the same.
     */
    private int certification;
    private List<LessonChapter> children;

    /**
     * Renaming any of these underscore accessors changes the property name that name-based mapping
     * sees, even when the field keeps its name.
     */
    public String getAudio_url() {
        return audioUrl;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCan_try() {
        return canTry;
    }

    public int getCertification() {
        return certification;
    }

    public String getChapter_id() {
        return chapterId;
    }

    public String getChapter_name() {
        return chapterName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<LessonChapter> getChildren() {
        return children;
    }

    public String getContent() {
        return content;
    }

    public String getCourse_id() {
        return courseId;
    }

    public String getCover_img() {
        return coverImg;
    }

    public String getCreate_time() {
        return createTime;
    }

    public String getEdit_time() {
        return editTime;
    }

    public String getExpert_id() {
        return expertId;
    }

    public String getId() {
        return id;
    }

    public Integer getIs_collect() {
        return isCollect;
    }

    public String getIs_finished() {
        return isFinished;
    }

    public Integer getIs_update_notice() {
        return isUpdateNotice;
    }

    public String getP_id() {
        return parentId;
    }

    public String getPreferential() {
        return preferential;
    }

    public String getPrice() {
        return price;
    }

    public String getSection_id() {
        return sectionId;
    }

    public String getSection_name() {
        return sectionName;
    }

    public String getShare_url() {
        return shareUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_url() {
        return videoUrl;
    }

    public void setAudio_url(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCan_try(String canTry) {
        this.canTry = canTry;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    public void setChapter_id(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapter_name(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are seen here; null is
     * stored as is.
     */
    public void setChildren(List<LessonChapter> children) {
        this.children = children;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse_id(String courseId) {
        this.courseId = courseId;
    }

    public void setCover_img(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setCreate_time(String createTime) {
        this.createTime = createTime;
    }

    public void setEdit_time(String editTime) {
        this.editTime = editTime;
    }

    public void setExpert_id(String expertId) {
        this.expertId = expertId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_collect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public void setIs_finished(String isFinished) {
        this.isFinished = isFinished;
    }

    public void setIs_update_notice(Integer isUpdateNotice) {
        this.isUpdateNotice = isUpdateNotice;
    }

    public void setP_id(String parentId) {
        this.parentId = parentId;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSection_id(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSection_name(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setShare_url(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_url(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
