/*
 * Binds recommended shop goods into a list that can carry a header and footer, using one row
 * layout for every view type. Each row shows the goods image and the goods title.
 */
package app.science.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.media.ShopGoods;

public class RecommendGoodsAdapter extends HeaderFooterAdapter<ShopGoods> {

    public RecommendGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_science_article_detail_recommend_goods;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ShopGoods item) {
        // The image load and the title update are chained on the same holder, so one bind call
        // fills both views from the given item.
        holder.display(R.id.adapter_science_article_detail_recommend_goods_iv_goods, item.getImg())
                .setText(R.id.adapter_science_article_detail_recommend_goods_tv_goods, item.getTitle());
    }
}
