/*
 * A banner of three strings, title, img and link, that can be sent through a Parcel.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonBanner implements Parcelable {
    private String title;
    private String img;
    private String link;

    public LessonBanner() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.img);
        dest.writeString(this.link);
    }

    /**
     * Reads title, img and link in the order they were written. A new field has to be appended in
     * the same position both here and in writeToParcel.
     */
    protected LessonBanner(Parcel in) {
        this.title = in.readString();
        this.img = in.readString();
        this.link = in.readString();
    }

    public static final Parcelable.Creator<LessonBanner> CREATOR = new Parcelable.Creator<LessonBanner>() {
        @Override
        public LessonBanner createFromParcel(Parcel source) {
            return new LessonBanner(source);
        }

        @Override
        public LessonBanner[] newArray(int size) {
            return new LessonBanner[size];
        }
    };

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
