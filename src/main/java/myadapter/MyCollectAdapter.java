/*
 * Lists collected notices as a title plus a formatted add time, and fills the shared empty layout
 * with its own message and no button when the list is empty.
 */
package myadapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.model4.NoticeItem;
import app.util.TimeUtil;

public class MyCollectAdapter extends HeaderFooterAdapter<NoticeItem> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_my_collect_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, NoticeItem bean) {
        // add_time is treated as seconds and scaled to milliseconds in long arithmetic before
        // formatting.
        holder.setText(R.id.adapter_my_collect_tv_title,bean.getTitle())
                .setText(R.id.adapter_my_collect_tv_time, TimeUtil.formatPhotoDate(bean.getAdd_time()*1000L));
    }

    public MyCollectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        // The base empty binding runs first, then its text is overridden and its button hidden.
        super.bindEmpty(holder);
        holder.setText(R.id.view_base_empty_tv,"您还没有收藏任何内容")
                .gone(R.id.view_base_empty_tv_button);
    }
}
