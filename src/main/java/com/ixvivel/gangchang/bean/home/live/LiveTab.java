/*
 * Pairs a type string with a name string and makes the pair Parcelable, so LiveDetails can write
 * its tab list with writeTypedList and rebuild it through CREATOR.
 */
package com.ixvivel.gangchang.bean.home.live;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveTab implements Parcelable {
    private String type;
    private String name;

    public LiveTab() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written before name, and LiveTab(Parcel) reads them in that same order.
        dest.writeString(this.type);
        dest.writeString(this.name);
    }

    protected LiveTab(Parcel in) {
        this.type = in.readString();
        this.name = in.readString();
    }

    public static final Creator<LiveTab> CREATOR = new Creator<LiveTab>() {
        @Override
        public LiveTab createFromParcel(Parcel source) {
            return new LiveTab(source);
        }

        @Override
        public LiveTab[] newArray(int size) {
            return new LiveTab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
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
}
