/*
 * Holds a recommended doctor's id, real name, avatar, hospital name and link as plain strings, and
 * lets the object travel between Android components as a Parcelable. writeToParcel flattens the
 * five strings in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.ixvivel.gangchang.bean.recommend.doctor;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendDoctorInfo implements Parcelable {

    private String docId;
    private String realname;
    private String docAvatar;
    private String hosName;
    private String link;

    public String getDoc_avatar() {
        return docAvatar;
    }

    public String getDoc_id() {
        return docId;
    }

    public String getHos_name() {
        return hosName;
    }

    public String getLink() {
        return link;
    }

    public String getRealname() {
        return realname;
    }

    public void setDoc_avatar(String doc_avatar) {
        this.docAvatar = doc_avatar;
    }

    public void setDoc_id(String doc_id) {
        this.docId = doc_id;
    }

    public void setHos_name(String hos_name) {
        this.hosName = hos_name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public RecommendDoctorInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.docId);
        dest.writeString(this.realname);
        dest.writeString(this.docAvatar);
        dest.writeString(this.hosName);
        dest.writeString(this.link);
    }

    /**
     * Mirrors writeToParcel with one readString per writeString, in the same sequence; a field
     * that was null when written comes back as null.
     */
    protected RecommendDoctorInfo(Parcel in) {
        this.docId = in.readString();
        this.realname = in.readString();
        this.docAvatar = in.readString();
        this.hosName = in.readString();
        this.link = in.readString();
    }

    /**
     * The framework calls this to rebuild instances and typed arrays from a parcel, which is why
     * it must be public, static and named CREATOR.
     */
    public static final Parcelable.Creator<RecommendDoctorInfo> CREATOR = new Parcelable.Creator<RecommendDoctorInfo>() {
        @Override
        public RecommendDoctorInfo createFromParcel(Parcel source) {
            return new RecommendDoctorInfo(source);
        }

        @Override
        public RecommendDoctorInfo[] newArray(int size) {
            return new RecommendDoctorInfo[size];
        }
    };
}
