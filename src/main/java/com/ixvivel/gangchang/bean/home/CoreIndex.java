/*
 * Holds a name, a link and a type string and makes them Parcelable; writeToParcel writes name,
 * link and type in that order. The same three reads appear twice. The Parcel constructor, used by
 * CREATOR, builds a new object with them, and readFromParcel refills an existing instance in
 * place.
 */
package com.ixvivel.gangchang.bean.home;

import android.os.Parcel;
import android.os.Parcelable;

public class CoreIndex implements Parcelable {

    private String name;
    private String link;
    private String type;

    public CoreIndex() {
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Must stay in step with writeToParcel and the Parcel constructor. A field added to one of the
     * three without the others breaks the round trip.
     */
    public void readFromParcel(Parcel reply) {
        name = reply.readString();
        link = reply.readString();
        type = reply.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.link);
        dest.writeString(this.type);
    }

    protected CoreIndex(Parcel in) {
        this.name = in.readString();
        this.link = in.readString();
        this.type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoreIndex> CREATOR = new Creator<CoreIndex>() {
        @Override
        public CoreIndex createFromParcel(Parcel source) {
            return new CoreIndex(source);
        }

        @Override
        public CoreIndex[] newArray(int size) {
            return new CoreIndex[size];
        }
    };
}
