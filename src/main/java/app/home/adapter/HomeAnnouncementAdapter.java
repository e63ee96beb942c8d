package app.home.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.SingleItemAdapter;
import app.home.bean.Notice;
import app.util.EmptyChecks;
import app.util.KeyValueStore;

/**
 * Shows at most two notices in a single row.
 */
public class HomeAnnouncementAdapter extends SingleItemAdapter {
    private List<Notice> announcements;

    private final KeyValueStore textFormatter = KeyValueStore.make();

    public HomeAnnouncementAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A row exists only for a non-empty list, so binding can always read index 0.
        return !EmptyChecks.isEmptyList(announcements) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_home_announcement;
    }

    public void setData(List<Notice> announcements) {
        this.announcements = announcements;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The whole block is clickable. Only the single-notice case also ties a URL to its title.
        holder.click(R.id.adapter_home_announcement_lay);
        // With two or more notices, only the first two are shown and the rest are ignored.
        if (announcements.size() >= 2) {
            holder.setHtmlText(R.id.adapter_home_announcement_tv_title1,
                            announcements.get(0).getTitle())
                    .setHtmlText(R.id.adapter_home_announcement_tv_title2,
                            announcements.get(1).getTitle())
                    .visible(R.id.adapter_home_announcement_tv_title1)
                    .visible(R.id.adapter_home_announcement_tv_title2);
            // The new-message dot shows if either of the two shown notices is unread.
            if (announcements.get(0).isUnRead() || announcements.get(1).isUnRead())
                holder.visible(R.id.adapter_home_announcement_view_new_msg);
            else holder.gone(R.id.adapter_home_announcement_view_new_msg);
        } else {
            // A lone notice gets a bullet prefix and its own URL click.
            holder.setHtmlText(R.id.adapter_home_announcement_tv_title1,
                            "• " + announcements.get(0).getTitle())
                    .visible(R.id.adapter_home_announcement_tv_title1)
                    .click(announcements.get(0).getUrl(),
                            R.id.adapter_home_announcement_tv_title1);
            if (announcements.get(0).isUnRead())
                holder.visible(R.id.adapter_home_announcement_view_new_msg);
            else holder.gone(R.id.adapter_home_announcement_view_new_msg);
        }
    }
}
