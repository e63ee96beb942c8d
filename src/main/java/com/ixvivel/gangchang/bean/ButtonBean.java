/*
 * Holds a code string and a title string and carries them across Android Parcel boundaries.
 * writeToParcel writes code and then title, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.ixvivel.gangchang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonBean implements Parcelable {

    private String code;
    private String title;

    /**
     * Protected, so code outside this package and its subclasses cannot call it directly and gets
     * instances through CREATOR instead.
     */
    protected ButtonBean() {
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.title);
    }

    protected ButtonBean(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ButtonBean> CREATOR = new Creator<ButtonBean>() {
        @Override
        public ButtonBean createFromParcel(Parcel in) {
            return new ButtonBean(in);
        }

        @Override
        public ButtonBean[] newArray(int size) {
            return new ButtonBean[size];
        }
    };
}
