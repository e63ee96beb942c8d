// Stand-in for Android-PickerView's TimePickerView: the date part is picked on android.widget.DatePicker (limited to the range), hours and minutes on android.widget.TimePicker, as the type flags ask.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    public void setDate(Calendar date) {
        options.date = date == null ? null : (Calendar) date.clone();
    }

    private Calendar current() {
        return options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
    }

    @Override
    protected View createContent() {
        Calendar date = current();
        boolean[] type = options.type;
        LinearLayout layout = new LinearLayout(options.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        datePicker = null;
        timePicker = null;
        // Any one of the three date flags brings up the full year-month-day DatePicker, while the
        // library shows only the wheels whose flags are true.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(options.context, null, 0, android.R.style.Widget_DatePicker);
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
            if (options.startDate != null) {
                datePicker.setMinDate(options.startDate.getTimeInMillis());
            }
            if (options.endDate != null) {
                datePicker.setMaxDate(options.endDate.getTimeInMillis());
            }
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            layout.addView(datePicker);
        }
        // type[5] is never read here, while the library adds a seconds wheel for it; here the
        // seconds stay those of the preset date or of now.
        if (type[3] || type[4]) {
            timePicker = new TimePicker(options.context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(date.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        return layout;
    }

    @Override
    protected void returnData() {
        Calendar date = current();
        if (datePicker != null) {
            date.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            date.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            date.set(Calendar.MINUTE, timePicker.getMinute());
        }
        options.date = (Calendar) date.clone();
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(date.getTime(), clickView);
        }
    }
}
