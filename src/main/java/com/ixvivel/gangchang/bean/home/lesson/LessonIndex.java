/*
 * Groups LessonBanner entries with LessonList groups and parcels both as typed lists, banner
 * first.
 */
package com.ixvivel.gangchang.bean.home.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LessonIndex implements Parcelable {
    private List<LessonBanner> banner;
    private List<LessonList> list;

    public LessonIndex() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.list);
    }

    /**
     * Reads banner before list, as they were written. Reading them swapped would feed one type's
     * data to the other's CREATOR.
     */
    protected LessonIndex(Parcel in) {
        this.banner = in.createTypedArrayList(LessonBanner.CREATOR);
        this.list = in.createTypedArrayList(LessonList.CREATOR);
    }

    public static final Parcelable.Creator<LessonIndex> CREATOR = new Parcelable.Creator<LessonIndex>() {
        @Override
        public LessonIndex createFromParcel(Parcel source) {
            return new LessonIndex(source);
        }

        @Override
        public LessonIndex[] newArray(int size) {
            return new LessonIndex[size];
        }
    };

    public List<LessonBanner> getBanner() {
        return banner;
    }

    public List<LessonList> getList() {
        return list;
    }

    public void setBanner(List<LessonBanner> banner) {
        this.banner = banner;
    }

    public void setList(List<LessonList> list) {
        this.list = list;
    }
}
