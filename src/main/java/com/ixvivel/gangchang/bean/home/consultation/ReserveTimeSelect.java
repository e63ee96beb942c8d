/*
 * Copies one reserve-time entry and tags it with a which string, turning the date's slashes into
 * hyphens. It parcels as the parent's fields followed by which.
 */
package com.ixvivel.gangchang.bean.home.consultation;

import android.os.Parcel;
import android.os.Parcelable;

public class ReserveTimeSelect extends ConsultationReserveTime {
    private String which;

    /**
     * Every '/' in the date becomes '-', so a/b/c is stored as a-b-c. time and its date must not
     * be null, or getDate().replace throws.
     */
    public ReserveTimeSelect(ConsultationReserveTime time, String which) {
        this.setDate(time.getDate().replace("/", "-"));
        this.setWeek(time.getWeek());
        this.setMorning(time.getMorning());
        this.setAfternoon(time.getAfternoon());
        this.setEvening(time.getEvening());
        setCur_time(time.getCur_time());
        this.which = which;
    }

    /**
     * Reads the parent's fields first and then which, matching writeToParcel. The Parcel
     * constructor keeps the same order.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.which = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.which);
    }

    protected ReserveTimeSelect(Parcel in) {
        super(in);
        this.which = in.readString();
    }

    public static final Parcelable.Creator<ReserveTimeSelect> CREATOR = new Parcelable.Creator<ReserveTimeSelect>() {
        @Override
        public ReserveTimeSelect createFromParcel(Parcel source) {
            return new ReserveTimeSelect(source);
        }

        @Override
        public ReserveTimeSelect[] newArray(int size) {
            return new ReserveTimeSelect[size];
        }
    };

    public String getWhich() {
        return which;
    }

    public void setWhich(String which) {
        this.which = which;
    }
}
