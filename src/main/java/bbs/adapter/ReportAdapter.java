/*
 * Lists report reasons as rows; each row uses the report layout and shows only the item's name in
 * its type text view, with no other field of the item bound.
 */
package bbs.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;
import app.model2.ReportItem;

public class ReportAdapter extends BeanAdapter<ReportItem> {

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_report_layout;
	}

	@Override
	public void bindData(RecyclerHolder holder, int position, ReportItem item) {
		holder.setText(R.id.adapter_report_tv_type,item.getName());
	}

	public ReportAdapter(Context context, List<ReportItem> list) {
		super(context, list);
	}
}
