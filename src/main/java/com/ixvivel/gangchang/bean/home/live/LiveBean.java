/*
 * Carries the fields of one live entry (id, title, cover, pv, a subscription flag, start and end
 * times, two URLs, button and time labels, and a DoctorBean author) and lets Android move it
 * between components as a Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in exactly the same sequence, because a Parcel stores bare values with no field names. CREATOR
 * is what the platform calls to rebuild an instance from that stream. The getters and setters are
 * plain field access with no checks, so any field may be null or zero.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.gangchang.bean.home.DoctorBean;

public class LiveBean implements Parcelable{

    private String id;
    private String title;
    private String cover_img;
    private String pv;
    private int is_subscribe;
    private long stime;
    private long etime;
    private String live_url;
    private String web_url;
    private String button_title;
    private String live_time;
    private DoctorBean author;

    /**
     * An instance made this way has every field null or zero until the setters fill it.
     */
    public LiveBean() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_img);
        dest.writeString(this.pv);
        dest.writeInt(this.is_subscribe);
        dest.writeLong(this.stime);
        dest.writeLong(this.etime);
        dest.writeString(this.live_url);
        dest.writeString(this.web_url);
        dest.writeString(this.button_title);
        dest.writeString(this.live_time);
        // writeParcelable records the author's class name before its data, and a null author is
        // written as a marker so it comes back as null.
        dest.writeParcelable(this.author, flags);
    }

    /**
     * Reads values back in the order writeToParcel wrote them; for example the int at the fifth
     * position must land in is_subscribe and the two longs after it in stime then etime.
     */
    protected LiveBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover_img = in.readString();
        this.pv = in.readString();
        this.is_subscribe = in.readInt();
        this.stime = in.readLong();
        this.etime = in.readLong();
        this.live_url = in.readString();
        this.web_url = in.readString();
        this.button_title = in.readString();
        this.live_time = in.readString();
        // The DoctorBean class loader lets readParcelable find the class named in the stream; it
        // returns null when null was written.
        this.author = in.readParcelable(DoctorBean.class.getClassLoader());
    }

    /**
     * The platform finds this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            return new LiveBean(source);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public DoctorBean getAuthor() {
        return author;
    }

    public String getButton_title() {
        return button_title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public long getEtime() {
        return etime;
    }

    public String getId() {
        return id;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public String getLive_time() {
        return live_time;
    }

    public String getLive_url() {
        return live_url;
    }

    public String getPv() {
        return pv;
    }

    public long getStime() {
        return stime;
    }

    public String getTitle() {
        return title;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setAuthor(DoctorBean author) {
        this.author = author;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
