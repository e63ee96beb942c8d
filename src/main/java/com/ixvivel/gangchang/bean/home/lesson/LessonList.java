/*
 * A keyed, titled group of LessonItem entries with a check flag, all carried through a Parcel.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LessonList implements Parcelable {
    private String title;
    private String key;
    private boolean check;
    private List<LessonItem> detail;

    public LessonList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.title);
        // The boolean goes out as one byte, 1 for true and 0 for false. Reading treats any nonzero
        // byte as true.
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.detail);
    }

    protected LessonList(Parcel in) {
        this.key = in.readString();
        this.title = in.readString();
        this.check = in.readByte() != 0;
        this.detail = in.createTypedArrayList(LessonItem.CREATOR);
    }

    public static final Parcelable.Creator<LessonList> CREATOR = new Parcelable.Creator<LessonList>() {
        @Override
        public LessonList createFromParcel(Parcel source) {
            return new LessonList(source);
        }

        @Override
        public LessonList[] newArray(int size) {
            return new LessonList[size];
        }
    };

    public List<LessonItem> getDetail() {
        return detail;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDetail(List<LessonItem> detail) {
        this.detail = detail;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
