/*
 * Carries one education item's text, media references, visibility, review state and last editor
 * through an Android Parcel. writeToParcel writes fifteen strings and one long, with edit_time
 * fifteenth of the sixteen values and subsidy after it. The protected constructor reads them back
 * in that same order for CREATOR. Getters and setters store values unchanged. The content, link,
 * url and video fields are all kept, and nothing here chooses among them by type.
 */
package com.ixvivel.gangchang.bean.workbench.science;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 科普（宣教）条目：文章、视频或音频。range 为 public/private，status 为 on/off/wait/audit/del/fail，
 * edit_time 为秒。以 Parcelable 在页面间传递（"selectScience"、"scienceBean"、"data"）。
 */
public class ScienceBean implements Parcelable {
    private String id;
    /**
     * Stored as free text; nothing in this class checks it against a fixed set of values.
     */
    private String type;
    private String title;
    private String content;
    private String content_img;
    private String cover_img;
    private String link;
    private String url;
    private String videoid;
    private String bucket;
    /**
     * range and status are plain strings, so a value outside the documented sets passes through
     * unchanged.
     */
    private String range;
    private String course_type;
    private String status;
    private String edit_name;
    /**
     * The only non-string field, and 0 on a bean built with the no-argument constructor. APIs that
     * take milliseconds need it multiplied by 1000, so 90 seconds becomes 90000 ms.
     */
    private long edit_time;
    private String subsidy;

    public ScienceBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_img() {
        return content_img;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEdit_name() {
        return edit_name;
    }

    public void setEdit_name(String edit_name) {
        this.edit_name = edit_name;
    }

    public long getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(long edit_time) {
        this.edit_time = edit_time;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.content_img);
        dest.writeString(this.cover_img);
        dest.writeString(this.link);
        dest.writeString(this.url);
        dest.writeString(this.videoid);
        dest.writeString(this.bucket);
        dest.writeString(this.range);
        dest.writeString(this.course_type);
        dest.writeString(this.status);
        dest.writeString(this.edit_name);
        // The long sits between edit_name and subsidy, and the Parcel constructor reads it at the
        // same spot. Reading a string there instead would also misplace subsidy.
        dest.writeLong(this.edit_time);
        dest.writeString(this.subsidy);
    }

    /**
     * Mirrors writeToParcel read for read, so a new field must be added at the same position in
     * both.
     */
    protected ScienceBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.content_img = in.readString();
        this.cover_img = in.readString();
        this.link = in.readString();
        this.url = in.readString();
        this.videoid = in.readString();
        this.bucket = in.readString();
        this.range = in.readString();
        this.course_type = in.readString();
        this.status = in.readString();
        this.edit_name = in.readString();
        this.edit_time = in.readLong();
        this.subsidy = in.readString();
    }

    public static final Creator<ScienceBean> CREATOR = new Creator<ScienceBean>() {
        @Override
        public ScienceBean createFromParcel(Parcel source) {
            return new ScienceBean(source);
        }

        @Override
        public ScienceBean[] newArray(int size) {
            return new ScienceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
