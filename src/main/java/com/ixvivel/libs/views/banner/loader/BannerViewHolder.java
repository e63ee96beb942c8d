package com.ixvivel.libs.views.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的一页: JkyBanner 为每一页新建一个 holder, 先调用 createView 再调用 onBind
 */
public interface BannerViewHolder<T> {

    /**
     * 创建这一页的视图
     */
    View createView(Context context);

    /**
     * 把第 position 条数据绑定到 createView 创建的视图上
     */
    void onBind(Context context, int position, T data);
}
