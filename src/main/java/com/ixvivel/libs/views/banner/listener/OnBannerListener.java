package com.ixvivel.libs.views.banner.listener;

/**
 * 轮播图点击监听, position 是被点击的页在 setPages 数据列表中的位置
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
