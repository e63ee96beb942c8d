/*
 * Binds related science entries as rows with an optional cover image, an optional publish date and
 * a title. Every field that may be missing sets its own view's visibility on each bind, so a
 * recycled row never keeps the previous item's state.
 */
package app.science.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.util.TimeUtil;

public class RelateScienceAdapter extends BeanAdapter<ScienceBean> {

    public RelateScienceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_relate_science_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ScienceBean item) {
        JImageView jImageView = holder.getView(R.id.adapter_relate_science_iv_cover);
        if (!TextUtils.isEmpty(item.getCover_img())) {
            jImageView.setVisibility(View.VISIBLE);
            jImageView.display(item.getCover_img());
        } else {
            jImageView.setVisibility(View.GONE);
        }
        // Only a positive edit time shows the date line. The value is multiplied by 1000 before it
        // is formatted as yyyy-MM-dd, so 0 or a negative value hides the line instead.
        if (item.getEdit_time() > 0) {
            holder.setText(R.id.adapter_relate_science_tv_time, "发布时间：" + TimeUtil.timeFormat(item.getEdit_time() * 1000, "yyyy-MM-dd"))
                    .visible(R.id.adapter_relate_science_tv_time);
        } else {
            holder.gone(R.id.adapter_relate_science_tv_time);
        }
        holder.setText(R.id.adapter_relate_science_tv_title, item.getTitle());
    }
}
