/*
 * Shows a single title row with an optional divider and reports no rows while the title is empty.
 */
package app.lesson;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;

public class LessonTitleAdapter extends SingleItemAdapter {

    private String title;
    private boolean showDivider;

    public LessonTitleAdapter(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * The new title and divider flag both take effect on the next bind.
     */
    public void setLessonTitle(String title, boolean showDivider) {
        this.title = title;
        notifyDataSetChanged();
        this.showDivider = showDivider;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.adapter_lesson_detail_tvTitle, title);
        if (showDivider) {
            holder.visible(R.id.adapter_lesson_detail_view);
        } else {
            holder.gone(R.id.adapter_lesson_detail_view);
        }
    }

    @Override
    public int getItemCount() {
        // TextUtils.isEmpty treats null like "", so a null title also hides the row.
        return !TextUtils.isEmpty(title) ? 1 : 0;
    }

    @Override
    public int getItemLayoutId(int showPosition) {
        return R.layout.adapter_lesson_detail_title_layout;
    }
}
