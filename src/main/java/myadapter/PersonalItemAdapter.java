/*
 * Binds one link card as an image and a name, with a right arrow drawn after the name only when
 * is_show_right_btn is nonzero.
 */
package myadapter;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.model4.LinkCard;

public class PersonalItemAdapter extends BeanAdapter<LinkCard> {
    public PersonalItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_personal_item_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LinkCard bean) {
        ((JImageView) holder.getView(R.id.adapter_personal_item_iv_image)).display(bean.getImg_url());
        TextView tvName = (TextView) holder.getView(R.id.adapter_personal_item_tv_name);
        tvName.setText(bean.getName());
        if (bean.getIs_show_right_btn() == 0){
            // Zero clears all compound drawables; setting both cases on each bind keeps a reused
            // row from carrying the arrow of a previous card.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_right,0);
        }
    }
}
