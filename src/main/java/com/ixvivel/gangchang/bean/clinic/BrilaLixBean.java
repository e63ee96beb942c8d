/*
 * Gathers one record's string fields (ids, nickname, avatar, times, status text and its two
 * colours, service type), an int reddot, and two nested Parcelables, a ButtonBean and a
 * PatientInfoBean, and flattens them into a Parcel. writeToParcel emits twelve strings, then the
 * int, then btn, then patient, and the Parcel constructor reached through CREATOR consumes them in
 * that same sequence. The parcel carries no field tags, so each read takes whatever value sits at
 * its position. Inserting, removing or reordering a field on one side without the other shifts
 * every later value.
 */
package com.ixvivel.gangchang.bean.clinic;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.gangchang.bean.ButtonBean;

public class BrilaLixBean implements Parcelable {

    private String p_uid;
    private String use_time;
    private String case_id;
    private String nickname;
    private String id;
    private String avatar;
    private String add_time;
    private String status;
    private String status_name;
    private String status_color;
    private String status_bg_color;
    private String service_type;
    /**
     * A primitive int, so a bean that never had it set parcels and unparcels as 0 rather than
     * null.
     */
    private int reddot;
    /**
     * Either nested bean may be null: writeParcelable writes a null marker for it and
     * readParcelable returns null when it reads that marker.
     */
    private PatientInfoBean patient;
    private ButtonBean btn;

    protected BrilaLixBean() {
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public ButtonBean getBtn() {
        return btn;
    }

    public String getCase_id() {
        return case_id;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getP_uid() {
        return p_uid;
    }

    public PatientInfoBean getPatient() {
        return patient;
    }

    public int getReddot() {
        return reddot;
    }

    public String getService_type() {
        return service_type;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_bg_color() {
        return status_bg_color;
    }

    public String getStatus_color() {
        return status_color;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBtn(ButtonBean btn) {
        this.btn = btn;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setP_uid(String p_uid) {
        this.p_uid = p_uid;
    }

    public void setPatient(PatientInfoBean patient) {
        this.patient = patient;
    }

    public void setReddot(int reddot) {
        this.reddot = reddot;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_bg_color(String status_bg_color) {
        this.status_bg_color = status_bg_color;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.p_uid);
        dest.writeString(this.use_time);
        dest.writeString(this.case_id);
        dest.writeString(this.nickname);
        dest.writeString(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.add_time);
        dest.writeString(this.status);
        dest.writeString(this.status_name);
        dest.writeString(this.status_color);
        dest.writeString(this.status_bg_color);
        dest.writeString(this.service_type);
        dest.writeInt(this.reddot);
        // btn is written before patient, the reverse of their declaration order above. The reads
        // in the Parcel constructor follow this write order, not the declaration order.
        dest.writeParcelable(this.btn, flags);
        dest.writeParcelable(this.patient, flags);
    }

    protected BrilaLixBean(Parcel in) {
        this.p_uid = in.readString();
        this.use_time = in.readString();
        this.case_id = in.readString();
        this.nickname = in.readString();
        this.id = in.readString();
        this.avatar = in.readString();
        this.add_time = in.readString();
        this.status = in.readString();
        this.status_name = in.readString();
        this.status_color = in.readString();
        this.status_bg_color = in.readString();
        this.service_type = in.readString();
        // The int sits between the last string and the nested objects, so it must be read here
        // with readInt before either readParcelable call.
        this.reddot = in.readInt();
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // through the given class loader. Both calls here pass the loader of PatientInfoBean.
        this.btn = in.readParcelable(PatientInfoBean.class.getClassLoader());
        this.patient = in.readParcelable(PatientInfoBean.class.getClassLoader());
    }

    public static final Creator<BrilaLixBean> CREATOR = new Creator<BrilaLixBean>() {
        @Override
        public BrilaLixBean createFromParcel(Parcel in) {
            return new BrilaLixBean(in);
        }

        @Override
        public BrilaLixBean[] newArray(int size) {
            return new BrilaLixBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
