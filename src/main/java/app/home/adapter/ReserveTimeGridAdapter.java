/*
 * Fills a reservation grid in which row 0 is a header with fixed column titles. Each later row
 * shows one day's week and date plus remaining counts for three time slots.
 */
package app.home.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationReserveTime;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

public class ReserveTimeGridAdapter extends BeanAdapter<ConsultationReserveTime> {

    public ReserveTimeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_reserve_time_grid;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ConsultationReserveTime item) {
        TextView morningTV =  holder.getTextView(R.id.adapter_reserve_time_morning);
        TextView afternoonTV = holder.getTextView(R.id.adapter_reserve_time_afternoon);
        TextView eveningTV = holder.getTextView(R.id.adapter_reserve_time_evening);

        // Row 0 never reads its item, so the list's first element only holds the header's place;
        // texts and grey colour are set each time so a recycled holder does not keep day data.
        if (position==0){
            //标题
            holder.setText(R.id.adapter_reserve_time_date, "");
            morningTV.setText("\u4e0a\u5348");
            morningTV.setTextColor(0xFF848E9D);
            afternoonTV.setText("\u4e0b\u5348");
            afternoonTV.setTextColor(0xFF848E9D);
            eveningTV.setText("\u665a\u4e0a");
            eveningTV.setTextColor(0xFF848E9D);
        }else {
            int morningRes=item.getMorning();
            int afternoonRes=item.getAfternoon();
            int eveningRes=item.getEvening();

            holder.setText(R.id.adapter_reserve_time_date, String.format("%s\n%s", item.getWeek(), item.getDate()));

            // A count of 0 leaves the cell empty; any other value, e.g. 3, is shown as the prefix
            // followed by 3. Colours are reset because the holder may have been the header.
            morningTV.setText(morningRes == 0 ? "" : "\u4f59"+morningRes);
            morningTV.setTextColor(0xFF333333);

            afternoonTV.setText(afternoonRes == 0 ? "" : "\u4f59"+afternoonRes);
            afternoonTV.setTextColor(0xFF333333);

            eveningTV.setText(eveningRes == 0 ? "" : "\u4f59"+eveningRes);
            eveningTV.setTextColor(0xFF333333);



        }
    }
}
