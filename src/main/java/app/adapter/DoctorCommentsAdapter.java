/*
 * Lists consult summaries, collapsed to five rows plus a "more" row when there are more than five.
 * getItemCount and getItemViewType both read the expanded flag and must stay consistent. Tapping
 * the more row or calling setExpand changes the flag and rebinds everything, and setData collapses
 * the list again.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.surgery.ConsultSummary;
import adapter.RecyclerHolder;

/**
 * Description - 医生评论
 */

public class DoctorCommentsAdapter extends BeanAdapter<ConsultSummary> {

    private boolean expanded;

    public DoctorCommentsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.adapter_doctor_comments;
        }
        return R.layout.adapter_doctor_comments_more;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Eight summaries give six rows when collapsed (five comments and the more row) and all
        // eight when expanded; five or fewer are shown as they are.
        if (itemCount > 5) {
            if (expanded) {
                return super.getItemCount();
            } else {
                return 5 + 1;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (super.getItemCount() > 5) {
            if (expanded) {
                return 0;
            } else {
                // Position 5 is the more row, which uses the second layout.
                if (position < 5) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void setData(List<ConsultSummary> data) {
        super.setData(data);
        expanded = false;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ConsultSummary item) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            // Selection state comes from the item, so the text view reflects isSelect on every
            // bind.
            holder.click(R.id.adapter_doctor_comments_text)
                    .setText(R.id.adapter_doctor_comments_text, item.getSummary())
                    .setSelected(R.id.adapter_doctor_comments_text, item.isSelect());
        } else {
            holder.click(R.id.adapter_doctor_comments_more_iv, view -> onMoreClick(view));
        }
    }

    /**
     * Switches between the collapsed and the expanded list.
     */
    public void setExpand() {
        expanded = !expanded;
        notifyDataSetChanged();
    }

    public boolean isExpand() {
        return expanded;
    }

    /**
     * Only expands; collapsing again needs setExpand or new data.
     */
    private void onMoreClick(View view) {
        expanded = true;
        notifyDataSetChanged();
    }
}
