/*
 * Shows a single section title row, or nothing. getItemCount is 1 while the title is non-null.
 * setEmpty nulls the title and notifies, so the row disappears, and a null title given to the
 * constructor also yields zero rows.
 */
package adapter2;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;

/**
 * @describe:创新工程模块标题
 */

public class InnovateTitleAdapter extends SingleItemAdapter {

    private String title;

    public InnovateTitleAdapter(Context context, String title) {
        super(context);
        this.title = title;
    }

    /**
     * This class has no way to bring a title back once it is cleared.
     */
    public void setEmpty() {
        title = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return title == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.adapter_innovate_title_tv, title);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_title;
    }
}
