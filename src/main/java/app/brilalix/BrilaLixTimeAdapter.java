/*
 * Binds rows of a time-range list into the adapter_urgent_help_time layout. Each row is a list of
 * strings: the first element fills the start text and the second fills the end text. The last row
 * shows an add icon and every other row shows a red close icon, so which icon a row gets depends
 * on the current item count. bindData does the full bind, while onBindViewHolder with a "setTime"
 * or "addItem" payload refreshes only the texts or only the icon.
 */
package app.brilalix;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import app.util.EmptyChecks;

public class BrilaLixTimeAdapter extends BeanAdapter<List<String>> {

    public BrilaLixTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_urgent_help_time;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, List<String> item) {
        // Passes the add icon and both time views to holder.click on every bind, so a recycled
        // holder gets them again.
        holder.click(R.id.adapter_urgent_help_time_iv_add)
                .click(R.id.adapter_urgent_help_time_tv_end)
                .click(R.id.adapter_urgent_help_time_tv_start);
        // With three rows, getItemCount()-1 is 2, so only position 2 gets the add icon.
        if (position == getItemCount()-1) {
            holder.setImageResource(R.id.adapter_urgent_help_time_iv_add,R.drawable.ic_time_add);
        } else {
            holder.setImageResource(R.id.adapter_urgent_help_time_iv_add,R.drawable.ic_close_red);
        }
        if (EmptyChecks.noEmptyList(item)){
            holder.setText(R.id.adapter_urgent_help_time_tv_start,item.get(0));
            if (item.size()>=2){
                holder.setText(R.id.adapter_urgent_help_time_tv_end,item.get(1));
            } else {
                // Clears the end text when the row holds only a start value, so a recycled holder
                // shows no old end time.
                holder.setText(R.id.adapter_urgent_help_time_tv_end,"");
            }
        }else{
            holder.setText(R.id.adapter_urgent_help_time_tv_start,"")
                .setText(R.id.adapter_urgent_help_time_tv_end,"");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder viewHolder, int position, List<Object> payloads) {
        // No payload means a full rebind through the base class.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        }else{
            // 按 payload 局部刷新
            if (EmptyChecks.noEmptyList(datas)){
                List<String> item = datas.get(position);
                for (Object payload:payloads){
                    if ("setTime".equals(String.valueOf(payload))){
                        if (EmptyChecks.noEmptyList(item)){
                            viewHolder.setText(R.id.adapter_urgent_help_time_tv_start,item.get(0));
                            // Unlike bindData, a row with one element leaves the end text as it
                            // was instead of clearing it.
                            if (item.size()>=2){
                                viewHolder.setText(R.id.adapter_urgent_help_time_tv_end,item.get(1));
                            }
                        }else{
                            viewHolder.setText(R.id.adapter_urgent_help_time_tv_start,"")
                            .setText(R.id.adapter_urgent_help_time_tv_end,"");
                        }
                    } else if ("addItem".equals(String.valueOf(payload))) {
                        // Recomputes only the icon, so a row whose position is no longer last can
                        // switch from add to close without its texts being rebound.
                        if (position == getItemCount()-1) {
                            viewHolder.setImageResource(R.id.adapter_urgent_help_time_iv_add,R.drawable.ic_time_add);
                        } else {
                            viewHolder.setImageResource(R.id.adapter_urgent_help_time_iv_add,R.drawable.ic_close_red);
                        }
                    }
                }
            }
        }
    }
}
