/*
 * A chapter with an id, a name and its LessonSection entries, parcelled as two strings followed by
 * a typed list. The Parcel constructor builds a new chapter, while readFromParcel refills an
 * existing one. Both read in the order writeToParcel writes.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LessonChapter implements Parcelable {
    private String chapter_id;
    private String chapter_name;
    // 章节
    private List<LessonSection> details;

    public LessonChapter() {
    }

    /**
     * Overwrites this instance's fields from in. It replaces details with a freshly built list
     * rather than merging into the old one.
     */
    public void readFromParcel(Parcel in) {
        this.chapter_id = in.readString();
        this.chapter_name = in.readString();
        details = in.createTypedArrayList(LessonSection.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapter_id);
        dest.writeString(this.chapter_name);
        // A null details is written as a null marker and read back as null, not as an empty list.
        // Sections do not carry playingId, so unparcelled sections all have it false.
        dest.writeTypedList(this.details);
    }

    protected LessonChapter(Parcel in) {
        this.chapter_id = in.readString();
        this.chapter_name = in.readString();
        details = in.createTypedArrayList(LessonSection.CREATOR);
    }

    public static final Parcelable.Creator<LessonChapter> CREATOR = new Parcelable.Creator<LessonChapter>() {
        @Override
        public LessonChapter createFromParcel(Parcel source) {
            return new LessonChapter(source);
        }

        @Override
        public LessonChapter[] newArray(int size) {
            return new LessonChapter[size];
        }
    };

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public List<LessonSection> getDetails() {
        return details;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setDetails(List<LessonSection> details) {
        this.details = details;
    }
}
