/*
 * Carries a status string plus four empty_ strings (title, tip, button and button link) and makes
 * them Parcelable. writeToParcel writes status, empty_title, empty_tip, empty_btn and
 * empty_btn_link in that order. The Parcel constructor used by CREATOR reads the same five strings
 * in the same order. Because all five are strings, swapping two reads would not fail at runtime
 * but would silently put one field's text into another.
 */
package com.ixvivel.gangchang.bean.clinic;

import android.os.Parcel;
import android.os.Parcelable;

public class ClinicInfoBean implements Parcelable {

    private String status;
    private String empty_title;
    private String empty_tip;
    private String empty_btn;
    private String empty_btn_link;

    public ClinicInfoBean() {
    }

    public String getStatus() {
        return status;
    }

    public String getEmpty_btn() {
        return empty_btn;
    }

    public String getEmpty_tip() {
        return empty_tip;
    }

    public String getEmpty_title() {
        return empty_title;
    }

    public String getEmpty_btn_link() {
        return empty_btn_link;
    }

    public void setEmpty_tip(String empty_tip) {
        this.empty_tip = empty_tip;
    }

    public void setEmpty_btn(String empty_btn) {
        this.empty_btn = empty_btn;
    }

    public void setEmpty_btn_link(String empty_btn_link) {
        this.empty_btn_link = empty_btn_link;
    }

    public void setEmpty_title(String empty_title) {
        this.empty_title = empty_title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.empty_title);
        dest.writeString(this.empty_tip);
        dest.writeString(this.empty_btn);
        dest.writeString(this.empty_btn_link);
    }

    /**
     * A field written as null reads back as null. Getters can therefore return null after
     * unparcelling as well as before any setter runs.
     */
    protected ClinicInfoBean(Parcel in) {
        this.status = in.readString();
        this.empty_title = in.readString();
        this.empty_tip = in.readString();
        this.empty_btn = in.readString();
        this.empty_btn_link = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClinicInfoBean> CREATOR = new Creator<ClinicInfoBean>() {
        @Override
        public ClinicInfoBean createFromParcel(Parcel in) {
            return new ClinicInfoBean(in);
        }

        @Override
        public ClinicInfoBean[] newArray(int size) {
            return new ClinicInfoBean[size];
        }
    };
}
