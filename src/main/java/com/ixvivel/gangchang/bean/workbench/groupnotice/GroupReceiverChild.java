/*
 * Extends AcademicClass with a selection flag, a view type and optional start and end dates,
 * appending its own fields after the parent's parcel data. writeToParcel lets the superclass write
 * first, then adds its fields. readFromParcel and the Parcel constructor both read the parent part
 * via super first, then these fields in the same order. Dates travel as millisecond longs, with -1
 * marking null. clone returns a copy, falling back to a field-by-field copy through setters.
 */
package com.ixvivel.gangchang.bean.workbench.groupnotice;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvivel.gangchang.bean.academic.AcademicClass;

import java.util.Date;

public class GroupReceiverChild extends AcademicClass implements Cloneable {

    private boolean select;
    private int viewType;
    private Date startTime;
    private Date endTime;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public GroupReceiverChild() {
    }

    @Override
    public void readFromParcel(Parcel source) {
        // Parent data comes first in the stream, so super must run before the local reads, or
        // every field here would be misaligned.
        super.readFromParcel(source);
        this.select = source.readByte() != 0;
        this.viewType = source.readInt();
        long tmpStartTime = source.readLong();
        // For example, a null startTime was written as -1 and comes back as null, while a Date of
        // 1000 ms round-trips as new Date(1000).
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpEndTime = source.readLong();
        this.endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeInt(this.viewType);
        // getTime gives milliseconds since the epoch, and null is encoded as -1 so the reader can
        // restore it as null.
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
    }

    protected GroupReceiverChild(Parcel in) {
        // Repeats the readFromParcel sequence: parent data via super, then the flag byte, the view
        // type, and the two date longs. Any change to the layout must be made here and in
        // readFromParcel alike.
        super(in);
        this.select = in.readByte() != 0;
        this.viewType = in.readInt();
        long tmpStartTime = in.readLong();
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpEndTime = in.readLong();
        this.endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
    }

    @Override
    public GroupReceiverChild clone() {
        try {
            GroupReceiverChild androidClass = (GroupReceiverChild) super.clone();
            return androidClass;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

            // If super.clone fails, a new instance receives each field through setters, including
            // the inherited key and value. The Date objects are shared with this instance rather
            // than duplicated.
            GroupReceiverChild androidClass = new GroupReceiverChild();
            androidClass.setSelect(this.select);
            androidClass.setViewType(this.viewType);
            androidClass.setStartTime(this.startTime);
            androidClass.setEndTime(this.endTime);
            androidClass.setKey(this.getKey());
            androidClass.setValue(this.getValue());
            return androidClass;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Routes parcel reads to the protected Parcel constructor so the framework can recreate
     * instances and arrays.
     */
    public static final Parcelable.Creator<GroupReceiverChild> CREATOR = new Parcelable.Creator<GroupReceiverChild>() {
        @Override
        public GroupReceiverChild createFromParcel(Parcel source) {
            return new GroupReceiverChild(source);
        }

        @Override
        public GroupReceiverChild[] newArray(int size) {
            return new GroupReceiverChild[size];
        }
    };
}
