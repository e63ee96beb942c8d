/*
 * Pairs a title with a list of untyped objects. The list is only set and read through its
 * accessors, while the Parcelable methods move just the title: writeToParcel writes it and the
 * Parcel constructor, reached through CREATOR, reads it back.
 */
package com.ixvivel.gangchang.bean.workbench;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkbenchPainlessWard implements Parcelable {
    private String title;

    /**
     * The element type is Object, so callers cast entries themselves. An instance built by the
     * Parcel constructor has this field null.
     */
    private List<Object> list;

    public WorkbenchPainlessWard() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Object> getList() {
        return list;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel layout is a single string, which the Parcel constructor reads with one
        // readString.
        dest.writeString(this.title);
    }

    protected WorkbenchPainlessWard(Parcel in) {
        this.title = in.readString();
    }

    public static final Parcelable.Creator<WorkbenchPainlessWard> CREATOR = new Parcelable.Creator<WorkbenchPainlessWard>() {
        @Override
        public WorkbenchPainlessWard createFromParcel(Parcel source) {
            return new WorkbenchPainlessWard(source);
        }

        @Override
        public WorkbenchPainlessWard[] newArray(int size) {
            return new WorkbenchPainlessWard[size];
        }
    };
}
