/*
 * Stores five text fields describing a live host and lets them travel in an Android Parcel.
 * writeToParcel and the protected constructor use the same order, realname first and assn_position
 * last, and CREATOR builds each instance through that constructor.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The doctor who hosts a live or a replay, as its intro and review blocks show him.
 */
public class LiveAuthor implements Parcelable {
    /**
     * These five names match five of DoctorBean's fields, but LiveAuthor does not extend it and
     * has its own parcel layout, so one cannot be read as the other.
     */
    private String realname;
    private String doc_avatar;
    private String hos_name;
    private String clinic;
    private String assn_position;

    /**
     * All fields stay null until the setters run.
     */
    public LiveAuthor() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Makes five writeString calls only; a null field is written and read back as null.
        dest.writeString(this.realname);
        dest.writeString(this.doc_avatar);
        dest.writeString(this.hos_name);
        dest.writeString(this.clinic);
        dest.writeString(this.assn_position);
    }

    protected LiveAuthor(Parcel in) {
        this.realname = in.readString();
        this.doc_avatar = in.readString();
        this.hos_name = in.readString();
        this.clinic = in.readString();
        this.assn_position = in.readString();
    }

    public static final Parcelable.Creator<LiveAuthor> CREATOR = new Parcelable.Creator<LiveAuthor>() {
        @Override
        public LiveAuthor createFromParcel(Parcel source) {
            return new LiveAuthor(source);
        }

        @Override
        public LiveAuthor[] newArray(int size) {
            return new LiveAuthor[size];
        }
    };

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getDoc_avatar() {
        return doc_avatar;
    }

    public void setDoc_avatar(String doc_avatar) {
        this.doc_avatar = doc_avatar;
    }

    public String getHos_name() {
        return hos_name;
    }

    public void setHos_name(String hos_name) {
        this.hos_name = hos_name;
    }

    public String getClinic() {
        return clinic;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public String getAssn_position() {
        return assn_position;
    }

    public void setAssn_position(String assn_position) {
        this.assn_position = assn_position;
    }
}
