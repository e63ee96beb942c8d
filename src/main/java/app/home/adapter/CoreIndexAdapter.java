/*
 * Binds a list of core index entries, each row showing only the entry's name in a single text
 * view.
 */
package app.home.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.CoreIndex;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

/**
 * Bean lookup per position comes from BeanAdapter; this class supplies the layout and the text.
 */
public class CoreIndexAdapter extends BeanAdapter<CoreIndex> {

    public CoreIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_core_index;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, CoreIndex bean) {
        holder.setText(R.id.adapter_core_index_name, bean.getName());
    }
}
