/*
 * Extends DoctorBean with a booking calendar and splits that calendar into week pages for display.
 * setCalendar stores the flat list and rebuilds weeks from it. getWeekCalendar hands out one page
 * and records it as current. Only the parent's data and calendar go through a Parcel, and fastjson
 * also skips weeks, expand and current.
 */
package com.ixvivel.gangchang.bean.home.consultation;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixvivel.gangchang.bean.home.DoctorBean;

import java.util.ArrayList;
import java.util.List;

import app.util.EmptyChecks;

public class ConsultationBean extends DoctorBean {

    private List<ConsultationReserveTime> calendar;

    // 把日历分隔成周模式
    @JSONField(serialize = false, deserialize = false)
    private List<List<ConsultationReserveTime>> weeks;

    // 是否展开日历
    @JSONField(serialize = false, deserialize = false)
    private boolean expand;

    // 当前所处周
    @JSONField(serialize = false, deserialize = false)
    private int current;

    /**
     * Out-of-range indexes, or having no pages yet, yield null and leave current unchanged.
     */
    public List<ConsultationReserveTime> getWeekCalendar(int week) {
        if (!EmptyChecks.isEmptyList(weeks) && week >= 0 && week < weeks.size()) {
            current = week;
            return weeks.get(week);
        }
        return null;
    }

    /**
     * Cuts calendar into full 7-entry pages and drops a trailing partial week. For example, 16
     * entries give pages from entries 0-6 and 7-13, and entries 14 and 15 are left out. A null or
     * empty list leaves weeks as it was.
     */
    public void setCalendar(List<ConsultationReserveTime> calendar) {
        this.calendar = calendar;
        if (EmptyChecks.noEmptyList(calendar)) {
            weeks = new ArrayList<>();
            int no = 1;
            while (true) {
                int end = no * 7;
                if (end > calendar.size()) {
                    break;
                }
                List<ConsultationReserveTime> list = new ArrayList<>(calendar.subList((no - 1) * 7, end));
                // A blank entry goes in at index 0, so each page holds 8 items with its real days
                // at 1 to 7.
                list.add(0, new ConsultationReserveTime());
                weeks.add(list);
                no++;
            }
        }
    }

    public ConsultationBean() {
    }

    public List<ConsultationReserveTime> getCalendar() {
        return calendar;
    }

    public int getCurrent() {
        return current;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // calendar follows the parent's data, so the Parcel constructor must read it right after
        // super(in).
        dest.writeList(this.calendar);
    }

    /**
     * Assigns calendar directly rather than through setCalendar, so weeks stays null after
     * unparcelling.
     */
    protected ConsultationBean(Parcel in) {
        super(in);
        this.calendar = new ArrayList<ConsultationReserveTime>();
        in.readList(this.calendar, ConsultationReserveTime.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConsultationBean> CREATOR = new Parcelable.Creator<ConsultationBean>() {
        @Override
        public ConsultationBean createFromParcel(Parcel source) {
            return new ConsultationBean(source);
        }

        @Override
        public ConsultationBean[] newArray(int size) {
            return new ConsultationBean[size];
        }
    };
}
