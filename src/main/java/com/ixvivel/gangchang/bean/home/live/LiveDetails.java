/*
 * Groups one live detail: start time, URL, video id, cover, status and type strings, a LiveIntro,
 * a list of LiveTab entries and share information. writeToParcel and the Parcel constructor walk
 * the same sequence of fields, nesting LiveIntro through its own Parcelable code and the tab list
 * through LiveTab.CREATOR. Setters and getters store and return references as given, so the list
 * returned by getTab_data is the object's own list, and changes to it show up in the object.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import model.ShareInfo;

public class LiveDetails implements Parcelable {

    private String start_time;
    private String live_url;
    private String videoid;
    private String cover_img;
    private String status;
    private String type;
    private LiveIntro details;
    private List<LiveTab> tab_data;
    private ShareInfo share_info;

    /**
     * Being protected, the no-argument constructor can be called only from this package or a
     * subclass, and it leaves every field null.
     */
    protected LiveDetails() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start_time);
        dest.writeString(this.live_url);
        dest.writeString(this.videoid);
        dest.writeString(this.cover_img);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeParcelable(this.details, flags);
        // writeTypedList writes the element count followed by each LiveTab's own fields, or -1 for
        // a null list.
        dest.writeTypedList(this.tab_data);
    }

    protected LiveDetails(Parcel in) {
        this.start_time = in.readString();
        this.live_url = in.readString();
        this.videoid = in.readString();
        this.cover_img = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        // LiveIntro's class loader resolves the class name that writeParcelable stored; a null
        // intro comes back as null.
        this.details = in.readParcelable(LiveIntro.class.getClassLoader());
        // createTypedArrayList reads the count and builds each tab through LiveTab.CREATOR; a
        // count of -1 yields null, so an empty list and a null list stay distinct.
        this.tab_data = in.createTypedArrayList(LiveTab.CREATOR);
    }

    public static final Parcelable.Creator<LiveDetails> CREATOR = new Parcelable.Creator<LiveDetails>() {
        @Override
        public LiveDetails createFromParcel(Parcel source) {
            return new LiveDetails(source);
        }

        @Override
        public LiveDetails[] newArray(int size) {
            return new LiveDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCover_img() {
        return cover_img;
    }

    public LiveIntro getDetails() {
        return details;
    }

    public String getLive_url() {
        return live_url;
    }

    public ShareInfo getShare_info() {
        return share_info;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public List<LiveTab> getTab_data() {
        return tab_data;
    }

    public String getType() {
        return type;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setDetails(LiveIntro details) {
        this.details = details;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public void setShare_info(ShareInfo share_info) {
        this.share_info = share_info;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTab_data(List<LiveTab> tab_data) {
        this.tab_data = tab_data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
