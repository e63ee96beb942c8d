/*
 * Holds four string fields, an id, a name, a gender and an age, and makes them Parcelable;
 * BrilaLixBean nests it as its patient field. writeToParcel writes p_pid, patient_name,
 * patient_gender and patient_age in order, and the Parcel constructor reached through CREATOR
 * reads them back in that order.
 */
package com.ixvivel.gangchang.bean.clinic;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientInfoBean implements Parcelable {

    private String p_pid;
    private String patient_name;
    /**
     * Gender and age are kept as strings here, while CaseBean keeps patient_gender as an int.
     * Values moved between the two types need a conversion.
     */
    private String patient_gender;
    private String patient_age;

    /**
     * Protected, so code outside this package and its subclasses gets instances through CREATOR.
     */
    protected PatientInfoBean() {
    }

    public String getP_pid() {
        return p_pid;
    }

    public String getPatient_age() {
        return patient_age;
    }

    public String getPatient_gender() {
        return patient_gender;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setP_pid(String p_pid) {
        this.p_pid = p_pid;
    }

    public void setPatient_age(String patient_age) {
        this.patient_age = patient_age;
    }

    public void setPatient_gender(String patient_gender) {
        this.patient_gender = patient_gender;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.p_pid);
        dest.writeString(this.patient_name);
        dest.writeString(this.patient_gender);
        dest.writeString(this.patient_age);
    }

    protected PatientInfoBean(Parcel in) {
        this.p_pid = in.readString();
        this.patient_name = in.readString();
        this.patient_gender = in.readString();
        this.patient_age = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientInfoBean> CREATOR = new Creator<PatientInfoBean>() {
        @Override
        public PatientInfoBean createFromParcel(Parcel in) {
            return new PatientInfoBean(in);
        }

        @Override
        public PatientInfoBean[] newArray(int size) {
            return new PatientInfoBean[size];
        }
    };
}
