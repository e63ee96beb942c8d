/*
 * Shows post-operative days as date cells. A cell gets a marker dot when its day has data, and
 * bold, selected styling when it is the chosen day. The list is cut to its first eight cells until
 * setExpand toggles it open, after which every day is shown.
 */
package app.adapter;

import app.surgery.PostopDay;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixvivel.gangchang.R;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

/**
 * Description - 术后日记
 */

public class EvvitiaDiaryAdapter extends BeanAdapter<PostopDay> {

    private boolean expanded;

    public EvvitiaDiaryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_evvitia_diary_date;
    }

    @Override
    public int getItemCount() {
        // Collapsed mode shows at most eight cells, fewer when the list holds fewer days.
        return expanded ? super.getItemCount() : Math.min(1 + 7, super.getItemCount());
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, PostopDay item) {
        TextView textView = holder.getTextView(R.id.adapter_evvitia_diary_date_text);
        textView.setText(item.getShowName());
        // Both branches set the dot and the styling explicitly, because a recycled cell keeps the
        // state of the day bound to it before.
        if (item.isHasData()) {
            holder.visible(R.id.adapter_evvitia_diary_date_dot);
        } else {
            holder.gone(R.id.adapter_evvitia_diary_date_dot);
        }
        if (item.isSelected()) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setSelected(true);
            // The cell itself is marked selected as well as its text, so both report the selected
            // state.
            holder.itemView.setSelected(true);
        } else {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setSelected(false);
            holder.itemView.setSelected(false);
        }
    }

    public boolean isExpand() {
        return expanded;
    }

    public void setExpand() {
        this.expanded = !expanded;
        notifyDataSetChanged();
    }


}
