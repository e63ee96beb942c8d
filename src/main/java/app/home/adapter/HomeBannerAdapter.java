/*
 * Places an auto-playing image carousel as one list row. setData stores the banner items and
 * refreshes, and the row exists only while that list is non-empty. Binding wires the pages, click
 * listener, style and a 5-second delay into the carousel, then starts it. The bound carousel is
 * kept so startAutoPlay and stopAutoPlay can reach it, and getBannerBean maps a page position back
 * to its item.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.banner.JkyBanner;
import com.ixvivel.libs.views.banner.listener.OnBannerListener;
import com.ixvivel.libs.views.banner.loader.BannerViewHolder;
import com.ixvivel.libs.views.banner.transformer.DefaultTransformer;

import java.util.List;

import model.BannerItem;

import adapter.RecyclerHolder;

import app.adapter4.SingleItemAdapter;
import app.util.EmptyChecks;

public class HomeBannerAdapter extends SingleItemAdapter {
    private static class BannerImageHolder implements BannerViewHolder<BannerItem> {

        private JImageView image;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = View.inflate(context, R.layout.adapter_home_banner_child, null);
            // onBind uses the image reference saved here, so createView must run first and each
            // page needs its own holder.
            image = (JImageView) view.findViewById(R.id.adapter_home_banner_child_jiv);
            return view;
        }

        @Override
        public void onBind(Context context, int position, BannerItem data) {
            // 数据绑定
            image.display(data.getImg());
        }
    }

    /**
     * Factory passed to setPages; each call returns a fresh holder.
     */
    private static BannerViewHolder createHolder() {
        return new BannerImageHolder();
    }

    private List<BannerItem> banners;
    private final OnBannerListener listener;
    /**
     * Assigned on each bind and null before the first one, so the play controls do nothing until
     * then.
     */
    private JkyBanner banner;

    public HomeBannerAdapter(Context context, OnBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return !EmptyChecks.isEmptyList(banners) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_home_banner;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        banner = (JkyBanner) holder.getView(R.id.adapter_home_banner);
        // With at most one page, the default transformer is set.
        if (banners.size() <= 1)
            banner.setBannerAnimation(DefaultTransformer.class);
        banner.setOnBannerListener(listener)
                .setPages(banners, HomeBannerAdapter::createHolder)
                .setBannerStyle(1)
                .setDelayTime(5000)
                .start();
    }

    public void setData(List<BannerItem> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty list and for a position at or past the end, for example
     * position 3 with 3 banners.
     */
    public BannerItem getBannerBean(int position) {
        if (EmptyChecks.noEmptyList(banners) && position < banners.size())
            return banners.get(position);
        else return null;
    }

    public void startAutoPlay() {
        if (banner != null) banner.startAutoPlay();
    }

    public void stopAutoPlay() {
        if (banner != null) banner.stopAutoPlay();
    }
}
