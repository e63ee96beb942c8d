/*
 * A key/value pair of strings that can pass through a Parcel.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonClass implements Parcelable {
    private String key;
    private String value;

    public LessonClass() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    protected LessonClass(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<LessonClass> CREATOR = new Parcelable.Creator<LessonClass>() {
        @Override
        public LessonClass createFromParcel(Parcel source) {
            return new LessonClass(source);
        }

        @Override
        public LessonClass[] newArray(int size) {
            return new LessonClass[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
