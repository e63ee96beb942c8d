package com.ixvivel.libs.views.tablayout.iface;

import android.graphics.Canvas;
import android.view.View;

import com.ixvivel.libs.views.tablayout.listener.TabItemClickListener;

/**
 * onPageScrolled and onPageScrollStateChanged have the same signatures as
 * ViewPager.OnPageChangeListener, so a pager's callbacks can be passed straight through.
 * notifyPageScrolled takes the same arguments.
 */
public interface INavigator {

    /**
     * 设置适配器
     * @param adapter
     */
    void setAdapter(ITabAdapter adapter);

    /**
     * 获取适配器
     */
    ITabAdapter getTabAdapter();

    /**
     * 设置点击事件
     * @param listener
     */
    void setOnTabItemClickListener(TabItemClickListener listener);

    /**
     * 数据发生变化时调用
     */
    void updateDataSetChanged();

    /**
     * 获取指定的tabItemView
     * @return 对应的tabItemView
     */
    View getTabItemView(int position);

    /**
     * 获取当前选中的位置
     */
    int getCurrentItem();

    /**
     * Returns a position int, as getCurrentItem does. Which earlier selection it reports is up to
     * the implementation.
     */
    int getPreSelectItem();

    /**
     * 设置当前选中
     * @param position
     */
    void setCurrentItem(int position);

    /**
     * 设置当前选中
     * @param position
     * @param animation
     */
    void setCurrentItem(int position, boolean animation);

    /**
     * tabItem 位移过程中的状态改变
     */
    void updateTabSelectState(int position);

    /**
     * 重新测量各个tab item的属性
     */
    void measureTabs();

    /**
     * 计算滑动条的属性
     * @param position 当前位置
     * @param positionOffset 偏移率
     * @param isSlideToEnd 是否滑动到头了
     */
    int measureScrollBar(int position, float positionOffset, boolean isSlideToEnd);

    /**
     * 位移过程中ITabItemView也要变换
     * @param tabItem 变换的view
     * @param position 变换单元的位置
     * @param positionOffset 变换因子
     */
    void updateTabTransitionStyle(View tabItem, int position, float positionOffset);

    /**
     * 绘制滑动条
     */
    void drawSlideBar(Canvas canvas);

    /**
     * 监听对应状态
     * @param state
     */
    void onPageScrollStateChanged(int state);

    /**
     * 监听对应的状态
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels);

    /**
     * 通知页面变化了
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    void notifyPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);
}
