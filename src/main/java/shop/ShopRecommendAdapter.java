package shop;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.shop.ShopInfo;

import java.util.ArrayList;
import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

/**
 * Goods to recommend in a chat. Each row has a send button; in multi-select mode the button gives
 * way to a check mark, whose state is the item's own check flag.
 */
public class ShopRecommendAdapter extends BeanAdapter<ShopInfo> {
    private boolean multiSelect;

    public ShopRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_shop_recommend_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ShopInfo bean) {
        holder.display(R.id.adapter_shop_recommend_iv_cover, bean.getThumb_img())
                .setText(R.id.adapter_shop_recommend_tv_title, bean.getTitle())
                .setText(R.id.adapter_shop_recommend_tv_price, bean.getShow_price())
                .click(R.id.adapter_shop_recommend_tv_send)
                .click(R.id.adapter_shop_recommend_iv_check);
        bindCheck(holder, bean);
    }

    /**
     * The "isCheck" payload rebinds only the check mark of the row.
     */
    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ShopInfo bean = getItemBean(position);
            if (bean != null && payloads.contains("isCheck")) {
                bindCheck(holder, bean);
            }
        }
    }

    private void bindCheck(RecyclerHolder holder, ShopInfo bean) {
        if (multiSelect) {
            holder.visible(R.id.adapter_shop_recommend_iv_check)
                    .gone(R.id.adapter_shop_recommend_tv_send)
                    .setSelected(R.id.adapter_shop_recommend_iv_check, bean.isCheck());
        } else {
            holder.gone(R.id.adapter_shop_recommend_iv_check)
                    .visible(R.id.adapter_shop_recommend_tv_send);
        }
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Switches every row between its send button and its check mark.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    /**
     * Unchecks every item.
     */
    public void clearMultiSelect() {
        if (datas != null) {
            for (ShopInfo info : datas) {
                info.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The checked items, in list order.
     */
    public ArrayList<ShopInfo> getMultiSelectArrayList() {
        ArrayList<ShopInfo> list = new ArrayList<>();
        if (datas != null) {
            for (ShopInfo info : datas) {
                if (info.isCheck()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public int getMultiSelectSize() {
        return getMultiSelectArrayList().size();
    }
}
