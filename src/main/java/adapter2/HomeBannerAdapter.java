/*
 * Presents a list of BannerItem as a single banner row. The adapter reports one item for a
 * non-empty list and zero otherwise. On bind it hands the whole list to the JkyBanner in that row.
 * The banner is kept in a field so that startAutoPlay and stopAutoPlay can reach it, and both do
 * nothing until a row has been bound. setData replaces the list and triggers a rebind, and
 * getBannerBean gives bounds-checked lookup by position.
 */
package adapter2;

import android.content.Context;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.banner.JkyBanner;
import com.ixvivel.libs.views.banner.listener.OnBannerListener;
import com.ixvivel.libs.views.banner.loader.BannerViewHolder;
import com.ixvivel.libs.views.banner.transformer.DefaultTransformer;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;
import app.util.EmptyChecks;
import model.BannerItem;

public class HomeBannerAdapter extends SingleItemAdapter {

    private final OnBannerListener listener;
    /**
     * Holds the banner from the most recent bind and stays null until onBindViewHolder has run.
     */
    private JkyBanner banner;
    private List<BannerItem> data;

    public BannerItem getBannerBean(int position) {
        // Returns null for a null or empty list or for a position at or past the end. For example,
        // with 3 items, position 3 yields null.
        if (EmptyChecks.noEmptyList(data) && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public void setData(List<BannerItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void startAutoPlay() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    public void stopAutoPlay() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public HomeBannerAdapter(Context context, OnBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        banner = holder.getView(R.id.adapter_home_banner);
        // data is used without a null check here. A bind happens only when getItemCount returns 1,
        // which needs a non-empty list. With a single page, the default transformer is applied.
        if(data.size() <= 1){
            banner.setBannerAnimation(DefaultTransformer.class);
        }
        // Sets the listener, then the pages with a per-page holder factory, style 1 and a 5000 ms
        // delay between pages, and only then starts the banner.
        banner.setOnBannerListener(listener)
                .setPages(data, HomeBannerAdapter::createViewHolder)
                .setBannerStyle(1)
                .setDelayTime(5000)
                .start();
    }

    /**
     * Used as the holder factory for setPages. Each call returns a new holder, so pages never
     * share the image field.
     */
    private static BannerViewHolder createViewHolder() {
        return new BannerImageHolder();
    }


    @Override
    public int getItemCount() {
        // Either 0 or 1: the whole banner takes a single row however many items it shows.
        return EmptyChecks.isEmptyList(data) ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_innovate_index_banner;
    }


    /**
     * Holder for one banner page. createView must run before onBind, because onBind uses the image
     * view captured there.
     */
    private static class BannerImageHolder implements BannerViewHolder<BannerItem> {
        private JImageView image;

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.adapter_home_banner_child_nopadding, null);
            image = view.findViewById(R.id.adapter_home_banner_child_jiv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BannerItem data) {
            image.display(data.getImg());
        }
    }
}
