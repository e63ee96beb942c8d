/*
 * Holds nickname, id, time, avatar and link strings plus two ints, reddot and patient_uid, and
 * makes them Parcelable. writeToParcel interleaves the types: three strings, then reddot, then
 * avatar, then patient_uid, then link. The Parcel constructor used by CREATOR must mirror that
 * interleaving exactly.
 */
package com.ixvivel.gangchang.bean.clinic;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartWardBean implements Parcelable {

    private String nickname;
    private String id;
    private String time;
    /**
     * Both int fields default to 0 when never set, and that 0 survives a parcel round trip.
     */
    private int reddot;
    private String avatar;
    private int patient_uid;
    private String link;

    public SmartWardBean() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPatient_uid() {
        return patient_uid;
    }

    public int getReddot() {
        return reddot;
    }

    public String getTime() {
        return time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPatient_uid(int patient_uid) {
        this.patient_uid = patient_uid;
    }

    public void setReddot(int reddot) {
        this.reddot = reddot;
    }

    public void setTime(String time) {
        this.time = time;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.id);
        dest.writeString(this.time);
        dest.writeInt(this.reddot);
        dest.writeString(this.avatar);
        dest.writeInt(this.patient_uid);
        dest.writeString(this.link);
    }

    protected SmartWardBean(Parcel in) {
        this.nickname = in.readString();
        this.id = in.readString();
        this.time = in.readString();
        // readInt must fall exactly where writeInt was called. Reading a string in its place would
        // shift the read position, so avatar and every field after it would get the wrong data.
        this.reddot = in.readInt();
        this.avatar = in.readString();
        // patient_uid is the second int, read between avatar and link to match the write order.
        this.patient_uid = in.readInt();
        this.link = in.readString();
    }

    public static final Creator<SmartWardBean> CREATOR = new Creator<SmartWardBean>() {
        @Override
        public SmartWardBean createFromParcel(Parcel in) {
            return new SmartWardBean(in);
        }

        @Override
        public SmartWardBean[] newArray(int size) {
            return new SmartWardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
