/*
 * Holds title, intro, expert, chat and bucket strings plus a LiveAuthor, and is nested inside
 * LiveDetails when that object is parcelled. Its writeToParcel and Parcel constructor must agree
 * on order, and the author is written through its own Parcelable code.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveIntro implements Parcelable {

    //    详情
    private String title;
    private String intro;
    private String expert_id;
    private String chat_id;
    private String bucket;
    private LiveAuthor author;

    public LiveIntro() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.intro);
        dest.writeString(this.expert_id);
        dest.writeString(this.chat_id);
        dest.writeString(this.bucket);
        dest.writeParcelable(this.author, flags);
    }

    /**
     * Reads title, intro, expert_id, chat_id, bucket and author in that order; reading author
     * earlier would misread string data as the author's class name.
     */
    protected LiveIntro(Parcel in) {
        this.title = in.readString();
        this.intro = in.readString();
        this.expert_id = in.readString();
        this.chat_id = in.readString();
        this.bucket = in.readString();
        // LiveAuthor's class loader resolves the class name stored by writeParcelable; null comes
        // back as null.
        this.author = in.readParcelable(LiveAuthor.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveIntro> CREATOR = new Parcelable.Creator<LiveIntro>() {
        @Override
        public LiveIntro createFromParcel(Parcel source) {
            return new LiveIntro(source);
        }

        @Override
        public LiveIntro[] newArray(int size) {
            return new LiveIntro[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveAuthor getAuthor() {
        return author;
    }

    public String getBucket() {
        return bucket;
    }

    public String getChat_id() {
        return chat_id;
    }

    public String getExpert_id() {
        return expert_id;
    }

    public String getIntro() {
        return intro;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(LiveAuthor author) {
        this.author = author;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public void setExpert_id(String expert_id) {
        this.expert_id = expert_id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
