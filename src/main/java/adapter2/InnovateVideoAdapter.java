/*
 * Shows ListItem entries in a two-column, non-expanding white vlayout grid. Each cell's cover is
 * fixed to a 16:9 shape, and the play badge shows only for items whose type is "video".
 */
package adapter2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model3.ListItem;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

/**
 * 首页-创新工程
 */
public class InnovateVideoAdapter extends BeanAdapter<ListItem> {


    public InnovateVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_index_layout;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(2);
        helper.setBgColor(Color.WHITE);
        // With auto-expand off, a lone last item stays half width instead of spanning both
        // columns.
        helper.setAutoExpand(false);
        helper.setHGap(context.getResources().getDimensionPixelOffset(R.dimen.x20));
        helper.setVGap(context.getResources().getDimensionPixelOffset(R.dimen.x30));
        int dimen = context.getResources().getDimensionPixelOffset(R.dimen.x40);
        helper.setPadding(dimen, dimen, dimen, dimen);
        return helper;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ListItem data) {
        holder.setText(R.id.adapter_innovate_index_name, data.getTitle());
        JImageView view = (JImageView) holder.getImageView(R.id.adapter_innovate_index_icon);
        // The ratio is applied on every bind because the image view is reused across items.
        view.setAspectRatio(16F / 9);
        view.display(data.getCover_img());
        // TextUtils.equals accepts null, so an item with no type simply hides the badge.
        if (TextUtils.equals(data.getType(), "video")) {
            holder.visible(R.id.adapter_innovate_index_play);
        } else {
            holder.gone(R.id.adapter_innovate_index_play);
        }
    }
}
