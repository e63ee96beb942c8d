/*
 * Holds the display and navigation data of one course card and passes it through an Android
 * Parcel. Five strings and the member_free int are written in declaration order and read back in
 * that order by the protected constructor that CREATOR calls. Choosing between link and
 * member_link is left to the caller; this class only stores both.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course card of the lesson lists. A tap opens its link; an expert course that is not free for
 * members sends a non-member to member_link instead.
 */
public class LessonItem implements Parcelable {
    private String title;
    private String cover_img;
    // "expert" for the association's expert courses
    private String course_type;
    /**
     * An int written with writeInt between course_type and link. Moving it in only one of the
     * parcel methods would shift link and member_link by one value.
     */
    private int member_free;
    /**
     * Either link may be null; nothing here checks that the one a tap would use is set.
     */
    private String link;
    private String member_link;

    public LessonItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.cover_img);
        dest.writeString(this.course_type);
        dest.writeInt(this.member_free);
        dest.writeString(this.link);
        dest.writeString(this.member_link);
    }

    protected LessonItem(Parcel in) {
        this.title = in.readString();
        this.cover_img = in.readString();
        this.course_type = in.readString();
        this.member_free = in.readInt();
        this.link = in.readString();
        this.member_link = in.readString();
    }

    public static final Parcelable.Creator<LessonItem> CREATOR = new Parcelable.Creator<LessonItem>() {
        @Override
        public LessonItem createFromParcel(Parcel source) {
            return new LessonItem(source);
        }

        @Override
        public LessonItem[] newArray(int size) {
            return new LessonItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    public int getMember_free() {
        return member_free;
    }

    public void setMember_free(int member_free) {
        this.member_free = member_free;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMember_link() {
        return member_link;
    }

    public void setMember_link(String member_link) {
        this.member_link = member_link;
    }
}
