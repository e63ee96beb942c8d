package com.ixvivel.libs.views.tablayout.iface;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 描述：TabLayout适配器
 */
public interface ITabAdapter {

    /**
     * Return the number of views available.
     */
    int getItemCount();

    /**
     * This methods return a title.
     *
     * @param position
     *            Position of the title requested
     *
     * @return A title for the requested page
     */
    CharSequence getPageTitle(int position);

    /**
     * Provides a view for an Tab.
     * @return The createTabView for the ITabItemView
     */
    View createTabView(Context context, int position, View convertView, ViewGroup parent);

    /**
     * 获取TitleView
     * @param itemView
     * @param position
     */
    TextView getTitleView(View itemView, int position);

    /**
     * 当item选中的时候回调函数
     */
    void onTabItemSelectListener(View itemView, int position, float selectPercent);

    /**
     * 绑定数据
     * @param position
     */
    void onBindView(View convertView, int position);

    /**
     * 注册观察者
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销观察者
     * @param observer
     */
    void unRegisterDataSetObserver(DataSetObserver observer);

    /**
     * 更新适配器
     */
    void updateDataSetChanged();

    /**
     * 获取对应的滚动条的属性
     */
    IScrollBar getScrollBar(INavigator navigator);
}
