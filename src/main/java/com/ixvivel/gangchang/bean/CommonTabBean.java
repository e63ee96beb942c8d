/*
 * Pairs a type string with a name string and makes the pair Parcelable. writeToParcel writes type
 * first and name second. The protected Parcel constructor, called by CREATOR, must read them in
 * exactly that order, or each field would receive the other's value.
 */
package com.ixvivel.gangchang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonTabBean implements Parcelable {

    private String type;
    private String name;

    public CommonTabBean() {
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.name);
    }

    /**
     * Both values are read with readString, so a null written for either field comes back as null.
     */
    protected CommonTabBean(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
    }

    public static final Creator<CommonTabBean> CREATOR = new Creator<CommonTabBean>() {
        @Override
        public CommonTabBean createFromParcel(Parcel source) {
            return new CommonTabBean(source);
        }

        @Override
        public CommonTabBean[] newArray(int size) {
            return new CommonTabBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
