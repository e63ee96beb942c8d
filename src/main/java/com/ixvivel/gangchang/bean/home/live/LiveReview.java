/*
 * Holds a review entry's cover, title, media time and link strings with a LiveAuthor, and can be
 * sent through a Parcel. The four strings are written and read in the same order, with the author
 * last through its own Parcelable code, and CREATOR is the hook the platform uses to rebuild it.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveReview implements Parcelable {

    private String cover_img;
    private String title;
    private String media_time;
    private String link;
    private LiveAuthor author;

    public LiveReview() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover_img);
        dest.writeString(this.title);
        dest.writeString(this.media_time);
        dest.writeString(this.link);
        // The author goes last so the reader takes the four strings first; a null author
        // round-trips as null.
        dest.writeParcelable(this.author, flags);
    }

    /**
     * Order must mirror writeToParcel; for example reading link before media_time would swap the
     * two values.
     */
    protected LiveReview(Parcel in) {
        this.cover_img = in.readString();
        this.title = in.readString();
        this.media_time = in.readString();
        this.link = in.readString();
        this.author = in.readParcelable(LiveAuthor.class.getClassLoader());
    }

    /**
     * The platform locates this field by the name CREATOR, so renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<LiveReview> CREATOR = new Parcelable.Creator<LiveReview>() {
        @Override
        public LiveReview createFromParcel(Parcel source) {
            return new LiveReview(source);
        }

        @Override
        public LiveReview[] newArray(int size) {
            return new LiveReview[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveAuthor getAuthor() {
        return author;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getLink() {
        return link;
    }

    public String getMedia_time() {
        return media_time;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(LiveAuthor author) {
        this.author = author;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMedia_time(String media_time) {
        this.media_time = media_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
