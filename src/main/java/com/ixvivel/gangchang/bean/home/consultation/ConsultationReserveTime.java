/*
 * Carries one calendar day of reservation data and moves it through an Android Parcel. The two
 * strings are written first, then the three slot counts as ints, then cur_time as a long.
 * readFromParcel and the protected constructor read that same sequence: the first refills an
 * existing object, the second builds a new one for CREATOR.
 */
package com.ixvivel.gangchang.bean.home.consultation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of an expert's reservation calendar: the free slots left in the morning, afternoon and
 * evening, the date and week day shown, and cur_time, the day in seconds.
 */
public class ConsultationReserveTime implements Parcelable {
    private String date;
    private String week;
    /**
     * The slot counts start at 0 on a bean built with the no-argument constructor, so an unfilled
     * day reads as having no free slots.
     */
    private int morning;
    private int afternoon;
    private int evening;
    /**
     * Stored as a long and written and read with writeLong and readLong, so a change of type must
     * be made in the field and in all three parcel methods together.
     */
    private long cur_time;

    public ConsultationReserveTime() {
    }

    /**
     * Reads in the order writeToParcel writes; subclasses read their own fields after these.
     */
    public void readFromParcel(Parcel in) {
        this.date = in.readString();
        this.week = in.readString();
        this.morning = in.readInt();
        this.afternoon = in.readInt();
        this.evening = in.readInt();
        this.cur_time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is two strings, three ints, then one long. Any change to this sequence must be
     * mirrored in readFromParcel and the Parcel constructor, or every later value is read from the
     * wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.week);
        dest.writeInt(this.morning);
        dest.writeInt(this.afternoon);
        dest.writeInt(this.evening);
        dest.writeLong(this.cur_time);
    }

    /**
     * Makes the same reads as readFromParcel; if a field is added, both must be updated the same
     * way.
     */
    protected ConsultationReserveTime(Parcel in) {
        this.date = in.readString();
        this.week = in.readString();
        this.morning = in.readInt();
        this.afternoon = in.readInt();
        this.evening = in.readInt();
        this.cur_time = in.readLong();
    }

    public static final Parcelable.Creator<ConsultationReserveTime> CREATOR = new Parcelable.Creator<ConsultationReserveTime>() {
        @Override
        public ConsultationReserveTime createFromParcel(Parcel source) {
            return new ConsultationReserveTime(source);
        }

        @Override
        public ConsultationReserveTime[] newArray(int size) {
            return new ConsultationReserveTime[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getMorning() {
        return morning;
    }

    public void setMorning(int morning) {
        this.morning = morning;
    }

    public int getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(int afternoon) {
        this.afternoon = afternoon;
    }

    public int getEvening() {
        return evening;
    }

    public void setEvening(int evening) {
        this.evening = evening;
    }

    public long getCur_time() {
        return cur_time;
    }

    public void setCur_time(long cur_time) {
        this.cur_time = cur_time;
    }
}
