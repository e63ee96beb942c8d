/*
 * Holds a lesson section's strings, several int fields, an audition_time long and a playingId flag
 * that lives only in memory. writeToParcel, the Parcel constructor and readFromParcel all follow
 * one fixed field order that differs from the declaration order, so they must be edited together.
 * The constructor creates a new section, while readFromParcel overwrites an existing one.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonSection implements Parcelable {
    private String id;
    private String section_name;
    private String type;
    /**
     * is_finished is a String, while is_locked, audition and is_buy are ints. The parcel methods
     * use writeString or writeInt to match, so changing a field's type means changing all three
     * parcel methods.
     */
    private String is_finished;
    private int is_locked;
    private int audition;
    private String price;
    private String preferential;
    // 图片
    private String cover_img;

    /**
     * audition_time is the only long. It travels with writeLong and readLong right after audition.
     */
    private long audition_time;
    private int is_buy;
    /**
     * playingId is never written to or read from a Parcel. Every unparcelled section starts with
     * it false, so a caller that needs it must set it again.
     */
    private boolean playingId;

    public LessonSection() {
    }

    /**
     * Overwrites every parcelled field of this instance. playingId keeps whatever value it had
     * before the call.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.section_name = in.readString();
        this.type = in.readString();
        this.audition = in.readInt();
        this.audition_time = in.readLong();
        this.is_buy = in.readInt();
        this.is_locked = in.readInt();
        this.price = in.readString();
        this.preferential = in.readString();
        this.is_finished = in.readString();
        this.cover_img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.section_name);
        dest.writeString(this.type);
        dest.writeInt(this.audition);
        dest.writeLong(this.audition_time);
        dest.writeInt(this.is_buy);
        dest.writeInt(this.is_locked);
        dest.writeString(this.price);
        dest.writeString(this.preferential);
        dest.writeString(this.is_finished);
        dest.writeString(this.cover_img);
    }

    /**
     * Uses the same read order as readFromParcel and leaves playingId at its default of false.
     */
    protected LessonSection(Parcel in) {
        this.id = in.readString();
        this.section_name = in.readString();
        this.type = in.readString();
        this.audition = in.readInt();
        this.audition_time = in.readLong();
        this.is_buy = in.readInt();
        this.is_locked = in.readInt();
        this.price = in.readString();
        this.preferential = in.readString();
        this.is_finished = in.readString();
        this.cover_img = in.readString();
    }

    public static final Parcelable.Creator<LessonSection> CREATOR = new Parcelable.Creator<LessonSection>() {
        @Override
        public LessonSection createFromParcel(Parcel source) {
            return new LessonSection(source);
        }

        @Override
        public LessonSection[] newArray(int size) {
            return new LessonSection[size];
        }
    };

    public int getAudition() {
        return audition;
    }

    public long getAudition_time() {
        return audition_time;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getId() {
        return id;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public String getIs_finished() {
        return is_finished;
    }

    public int getIs_locked() {
        return is_locked;
    }

    public String getPreferential() {
        return preferential;
    }

    public String getPrice() {
        return price;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getType() {
        return type;
    }

    /**
     * Only in-memory code sets this flag, since no parcel method touches it.
     */
    public boolean isPlayingId() {
        return playingId;
    }

    public void setAudition(int audition) {
        this.audition = audition;
    }

    public void setAudition_time(long audition_time) {
        this.audition_time = audition_time;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public void setIs_finished(String is_finished) {
        this.is_finished = is_finished;
    }

    public void setIs_locked(int is_locked) {
        this.is_locked = is_locked;
    }

    public void setPlayingId(boolean playingId) {
        this.playingId = playingId;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
