package com.ixvivel.gangchang.bean.academic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category the server lists as key and label (academic tabs, patient groups, notice receivers),
 * with the number of entries it holds.
 */
public class AcademicClass implements Parcelable {
    private String key;
    private String value;
    private int count;

    public AcademicClass() {
    }

    /**
     * Reads in the order writeToParcel writes; subclasses read their own fields after these.
     */
    public void readFromParcel(Parcel source) {
        this.key = source.readString();
        this.value = source.readString();
        this.count = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
        dest.writeInt(this.count);
    }

    protected AcademicClass(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<AcademicClass> CREATOR = new Parcelable.Creator<AcademicClass>() {
        @Override
        public AcademicClass createFromParcel(Parcel source) {
            return new AcademicClass(source);
        }

        @Override
        public AcademicClass[] newArray(int size) {
            return new AcademicClass[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
