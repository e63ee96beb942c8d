/*
 * Shows ListItem entries in a two-column staggered vlayout grid with a white background, fixed
 * gaps and equal padding on every side. Each cell shows the title and a cover loaded with Glide,
 * and the play badge is always hidden.
 */
package adapter2;

import android.content.Context;
import android.graphics.Color;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model3.ListItem;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;

/**
 * 首页-创新工程
 */
public class InnovateIndexAdapter extends BeanAdapter<ListItem> {


    public InnovateIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_index_layout;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Staggered, so the two columns fill independently and cells may differ in height with
        // their cover images.
        StaggeredGridLayoutHelper gridLayoutHelper = new StaggeredGridLayoutHelper(2);
        gridLayoutHelper.setBgColor(Color.WHITE);
        gridLayoutHelper.setHGap(context.getResources().getDimensionPixelOffset(R.dimen.x20));
        gridLayoutHelper.setVGap(context.getResources().getDimensionPixelOffset(R.dimen.x30));
        int dimen = context.getResources().getDimensionPixelOffset(R.dimen.x40);
        gridLayoutHelper.setPadding(dimen, dimen, dimen, dimen);
        return gridLayoutHelper;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ListItem data) {
        holder.setText(R.id.adapter_innovate_index_name, data.getTitle());
        // Glide ties the load to the adapter's context and to the target view, so loading into a
        // recycled cell replaces the request that was made for its previous item.
        Glide.with(context).load(data.getCover_img()).into(holder.getImageView(R.id.adapter_innovate_index_icon));
        // Hidden whatever the item's type, because the layout shared with the video grid includes
        // the badge.
        holder.gone(R.id.adapter_innovate_index_play);
    }
}
