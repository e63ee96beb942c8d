/*
 * Fills a five-column grid of home tool entries, each with a title, an icon and a hot badge.
 */
package app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.ixvivel.gangchang.R;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import app.adapter4.BeanAdapter;
import app.home.bean.ToolEntry;
import adapter.RecyclerHolder;

public class HomeGridAdapter extends BeanAdapter<ToolEntry> {

    public HomeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A vlayout grid with five columns on a white background. Auto-expand is off, so a last
        // row with fewer than five entries is not stretched to fill the width.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(5);
        layoutHelper.setBgColor(Color.WHITE);
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ToolEntry bean) {
        holder.setText(R.id.adapter_home_grid_name, bean.getTitle())
                .display(R.id.adapter_home_grid_jiv, bean.getIcon());
        ImageView ivHot = (ImageView) holder.getView(R.id.adapter_home_grid_hot);
        // Only an ishot value of 1 shows the badge; any other value hides it, which also resets a
        // recycled row.
        ivHot.setVisibility(bean.getIshot() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_home_grid;
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }
}
