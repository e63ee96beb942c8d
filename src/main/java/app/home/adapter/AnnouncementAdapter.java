/*
 * Lists notices as rows showing the title, the add time reformatted as month-day (MM-dd), and a
 * new-message marker for unread notices, with a separate layout supplied for the empty state.
 */
package app.home.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;

import app.adapter4.HeaderFooterAdapter;
import app.helper.TimeUtil;
import app.home.bean.Notice;

public class AnnouncementAdapter extends HeaderFooterAdapter<Notice> {

    public AnnouncementAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_announcement;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, Notice item) {
        holder.setText(R.id.adapter_announcement_title, item.getTitle());
        String timeFromString = TimeUtil.getTimeFromString(item.getAddtime(), "MM-dd");
        holder.setText(R.id.adapter_announcement_time, timeFromString);
        // Both branches set visibility because rows are recycled: a read notice bound into a view
        // that last showed the marker would otherwise keep it.
        if (item.isUnRead()) holder.visible(R.id.adapter_announcement_view_new_msg);
        else holder.gone(R.id.adapter_announcement_view_new_msg);
    }
}
