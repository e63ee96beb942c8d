package shop;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.shop.ShopInfo;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

/**
 * The plain goods list: picture, title, price and page views of each item. A tap on a row opens
 * the item's link (ShopListActivity.onItemClick).
 */
public class ShopListAdapter extends BeanAdapter<ShopInfo> {
    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_shop_list_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ShopInfo bean) {
        holder.display(R.id.adapter_shop_list_iv_cover, bean.getImg())
                .setText(R.id.adapter_shop_list_tv_title, bean.getTitle())
                .setText(R.id.adapter_shop_list_tv_price, bean.getShow_price())
                .setText(R.id.adapter_shop_list_tv_pv, bean.getPv());
    }
}
