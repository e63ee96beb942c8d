/*
 * Holds one doctor's profile as ten strings and flattens it to an Android Parcel so it can travel
 * between screens. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. CREATOR hands each incoming parcel to that
 * constructor. Getters and setters only store and return raw values with no checks, so any field
 * may be null.
 */
package com.ixvivel.gangchang.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A doctor as the home cards, the live lists and the consultation experts show him. Subclasses
 * (ConsultationBean) write their own fields after these ones.
 */
public class DoctorBean implements Parcelable {
    /**
     * All ten fields are plain strings, service_price included, so a price stays text and is never
     * parsed here. A null field survives the parcel round trip as null.
     */
    private String uid;
    private String realname;
    private String doc_avatar;
    private String hos_name;
    private String clinic;
    private String doc_job;
    private String academy_title;
    private String assn_position;
    private String service_price;
    private String service_scope;

    /**
     * Leaves every field null until the setters fill it.
     */
    public DoctorBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. The Parcel constructor reads the same ten strings in the
     * same sequence, and a subclass appends its own values after the last one. Swapping two writes
     * without swapping the matching reads would, for example, load the hospital name into clinic.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.realname);
        dest.writeString(this.doc_avatar);
        dest.writeString(this.hos_name);
        dest.writeString(this.clinic);
        dest.writeString(this.doc_job);
        dest.writeString(this.academy_title);
        dest.writeString(this.assn_position);
        dest.writeString(this.service_price);
        dest.writeString(this.service_scope);
    }

    /**
     * Consumes exactly ten strings. A subclass constructor must call this first so the parcel's
     * read position has reached its own fields.
     */
    protected DoctorBean(Parcel in) {
        this.uid = in.readString();
        this.realname = in.readString();
        this.doc_avatar = in.readString();
        this.hos_name = in.readString();
        this.clinic = in.readString();
        this.doc_job = in.readString();
        this.academy_title = in.readString();
        this.assn_position = in.readString();
        this.service_price = in.readString();
        this.service_scope = in.readString();
    }

    /**
     * Always builds a plain DoctorBean, so a subclass that must come back as itself needs its own
     * CREATOR.
     */
    public static final Parcelable.Creator<DoctorBean> CREATOR = new Parcelable.Creator<DoctorBean>() {
        @Override
        public DoctorBean createFromParcel(Parcel source) {
            return new DoctorBean(source);
        }

        @Override
        public DoctorBean[] newArray(int size) {
            return new DoctorBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getDoc_job() {
        return doc_job;
    }

    public void setDoc_job(String doc_job) {
        this.doc_job = doc_job;
    }

    public String getAcademy_title() {
        return academy_title;
    }

    public void setAcademy_title(String academy_title) {
        this.academy_title = academy_title;
    }

    public String getAssn_position() {
        return assn_position;
    }

    public void setAssn_position(String assn_position) {
        this.assn_position = assn_position;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getService_scope() {
        return service_scope;
    }

    public void setService_scope(String service_scope) {
        this.service_scope = service_scope;
    }
}
