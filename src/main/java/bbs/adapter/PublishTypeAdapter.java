/*
 * Lists post sections to choose from when publishing; each row shows the section's name as its
 * title and loads the section's icon into the image view through the holder's display call.
 */
package bbs.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;
import app.model2.Section;

/**
 * <p>发布帖子分类adapter</p>
 * */
public class PublishTypeAdapter extends BeanAdapter<Section> {

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_publish_posts_type_layout;
	}

	@Override
	public void bindData(RecyclerHolder holder, int position, Section item) {
		holder.setText(R.id.adapter_publish_posts_type_tv_title,item.getName())
				.display(R.id.adapter_publish_posts_type_iv_icon,item.getIcon());
	}

	public PublishTypeAdapter(Context context, List<Section> list) {
		super(context, list);
	}
}
