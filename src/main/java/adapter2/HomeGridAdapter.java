/*
 * Lays out OptionItem entries as a four-column white vlayout grid, with each cell showing the
 * option's name and icon. Gaps and padding come from dimension resources.
 */
package adapter2;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.android.vlayout.LayoutHelper;
import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model3.OptionItem;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

/**
 * 首页-创新工程
 */
public class HomeGridAdapter extends BeanAdapter<OptionItem> {


    public HomeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_index_tools;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed view type for every cell keeps these grid cells in their own recycling pool,
        // apart from other adapters' rows.
        return 2;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Horizontal padding is the full x40 value and vertical padding half of it. If x40
        // resolves to 40 px, the grid gets 40 px left and right and 20 px top and bottom. Integer
        // division drops an odd remainder.
        int dimen = context.getResources().getDimensionPixelOffset(R.dimen.x40);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(4);
        // With auto-expand off, a final row that isn't full keeps its cells at a quarter width
        // instead of stretching them.
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setBgColor(Color.WHITE);
        gridLayoutHelper.setHGap(context.getResources().getDimensionPixelOffset(R.dimen.x20));
        gridLayoutHelper.setVGap(context.getResources().getDimensionPixelOffset(R.dimen.x30));
        gridLayoutHelper.setPadding(dimen, dimen / 2, dimen, dimen / 2);
        return gridLayoutHelper;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, OptionItem data) {
        holder.setText(R.id.adapter_home_grid_name, data.getName()).display(R.id.adapter_home_grid_jiv, data.getIcon());
    }
}
