/*
 * Pairs a path string with a url string. CaseBean builds lists of these from JSON and parcels them
 * element by element. writeToParcel writes path and then url, and the Parcel constructor used by
 * CREATOR reads them in that order.
 */
package com.ixvivel.gangchang.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

public class CaseImage implements Parcelable {

    private String path;
    private String url;

    public CaseImage() {
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.url);
    }

    /**
     * CaseBean's createTypedArrayList calls CREATOR once for each element, so this constructor
     * runs once per image in the list.
     */
    protected CaseImage(Parcel in) {
        this.path = in.readString();
        this.url = in.readString();
    }

    public static final Creator<CaseImage> CREATOR = new Creator<CaseImage>() {
        @Override
        public CaseImage createFromParcel(Parcel source) {
            return new CaseImage(source);
        }

        @Override
        public CaseImage[] newArray(int size) {
            return new CaseImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
