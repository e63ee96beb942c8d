/*
 * Lists help video items, each row showing the item's cover image from getCover_img and its title,
 * with one layout for every view type.
 */
package myadapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model4.VideoItem;

public class UseHelpAdapter extends BeanAdapter<VideoItem> {
    public UseHelpAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_use_help_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, VideoItem bean) {
        holder.display(R.id.adapter_use_help_cover,bean.getCover_img())
                .setText(R.id.adapter_use_help_title,bean.getTitle());
    }
}
