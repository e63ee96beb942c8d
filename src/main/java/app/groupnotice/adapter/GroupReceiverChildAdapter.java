/*
 * Binds the children of one receiver group, using two layouts: a plain text row, or a text row
 * with start and end dates when the child's view type is 1. Each bind sets the child's text and
 * selected state. Time rows also get their dates, formatted with one year-month-day pattern, and
 * register both date views for clicks. getItemViewType picks the row kind and getItemLayoutId maps
 * it to a layout.
 */
package app.groupnotice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.groupnotice.GroupReceiverChild;

import java.text.SimpleDateFormat;
import java.util.Locale;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

public class GroupReceiverChildAdapter extends BeanAdapter<GroupReceiverChild> {

    /**
     * One formatter per adapter, reused for every date it shows; the pattern prints year, month
     * and day with Chinese unit characters.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    public GroupReceiverChildAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only a child whose own view type is 1 gets the time layout; any other value falls back
        // to BeanAdapter's default type.
        if (datas.get(position).getViewType() == 1) return 1;
        return super.getItemViewType(position);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, GroupReceiverChild item) {
        holder.setText(R.id.adapter_group_receiver_child_text, item.getValue())
                .setSelected(R.id.adapter_group_receiver_child_text, item.isSelect());
        if (getItemViewType(position) == 1) {
            TextView tvStart = holder.getTextView(R.id.adapter_group_receiver_child_time_start);
            TextView tvEnd = holder.getTextView(R.id.adapter_group_receiver_child_time_end);
            // A null time empties the text view, so a recycled view does not keep what it
            // last showed.
            if (item.getStartTime() != null) {
                tvStart.setText(dateFormat.format(item.getStartTime()));
            } else {
                tvStart.setText("");
            }
            if (item.getEndTime() != null) {
                tvEnd.setText(dateFormat.format(item.getEndTime()));
            } else {
                tvEnd.setText("");
            }
            // Date views are made clickable only in time rows, as plain rows lack them.
            holder.click(R.id.adapter_group_receiver_child_time_start)
                    .click(R.id.adapter_group_receiver_child_time_end);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Must stay in step with getItemViewType: type 1 maps to the time layout, every other type
        // to the plain one.
        if (viewType == 1) return R.layout.adapter_adapter_group_receiver_child_time;
        return R.layout.adapter_group_receiver_child;
    }

}
