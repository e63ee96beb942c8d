/*
 * Lists reservable time slots as rows of date, weekday and period, and marks one row as selected
 * by its position.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

public class ReserveTimeAdapter extends BeanAdapter<ReserveTimeSelect> {
    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected before
     * setPosition is called.
     */
    private int position;

    public ReserveTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_reserve_consultation_time;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ReserveTimeSelect bean) {
        TextView tv = holder.getTextView(R.id.adapter_reserve_consultation_time_tv);
        // Rows alternate background in pairs: positions 0 and 1 grey, 2 and 3 transparent, 4 and 5
        // grey again.
        if (position % 4 < 2) tv.setBackgroundColor(0xFFF4F4F4);
        else tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setText(new StringBuilder(bean.getDate()).append(" ").append(bean.getWeek()).append(" ")
                .append(bean.getWhich()));
        tv.setSelected(this.position == position);
    }

    /**
     * Refreshes every row so the previously selected one loses its selected state.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return position;
    }
}
