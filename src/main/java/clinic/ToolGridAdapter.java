/*
 * Fills grid cells from ToolEntry objects, setting the title text, loading the icon and toggling a
 * "new" marker.
 */
package clinic;

import android.content.Context;

import com.ixvivel.gangchang.R;

import app.home.bean.ToolEntry;
import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

public class ToolGridAdapter extends BeanAdapter<ToolEntry> {
	@Override
	public void bindData(RecyclerHolder holder, int position, ToolEntry toolEntry) {
		holder.setText(R.id.adapter_clinic_tool_grid_tv_name, toolEntry.getTitle())
				.display(R.id.adapter_clinic_tool_grid_iv_img,toolEntry.getIcon());
		// Any non-zero is_new shows the marker. Zero hides it explicitly, which also resets
		// recycled cells.
		if (toolEntry.getIs_new() != 0){
			holder.visible(R.id.adapter_clinic_tool_grid_iv_new);
		}else {
			holder.gone(R.id.adapter_clinic_tool_grid_iv_new);
		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_clinic_tool_grid_layout;
	}

	public ToolGridAdapter(Context context) {
		super(context);
	}

}
