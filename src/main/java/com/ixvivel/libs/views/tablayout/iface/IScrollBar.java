package com.ixvivel.libs.views.tablayout.iface;

import android.view.View;

/**
 * 描述：滚动条对象
 */
public interface IScrollBar {

    /**
     * 产生滑动条的对象
     * @return 滑动条的对象
     */
    View getSlideView();

    /**
     * 获取滑动条的重力
     */
    int getGravity();

    /**
     * 获取滑动条的宽度
     * @param position
     */
    int getWidth(int position);

    /**
     * 获取滑动条的高度
     * @param position
     */
    int getHeight(int position);

    /**
     * 将ScrollBar的滚动与页面的滚动联系在一起
     */
    void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels);
}
