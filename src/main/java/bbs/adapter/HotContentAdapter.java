/*
 * Shows a list of link items as rows, each using the hot content layout; bindData puts the item's
 * title into the row's title view.
 */
package bbs.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;
import app.model2.LinkItem;

/**
 * 热点文章adapter
 * */
public class HotContentAdapter extends BeanAdapter<LinkItem> {

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_hot_content_layout;
	}

	@Override
	public void bindData(RecyclerHolder holder, int position, LinkItem item) {
		holder.setText(R.id.adapter_hot_content_tv_title,item.getTitle());
	}

	public HotContentAdapter(Context context, List<LinkItem> list) {
		super(context, list);
	}
}
