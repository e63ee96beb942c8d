package com.ixvivel.libs.views.tablayout.listener;

import android.view.View;

/**
 * Tab点击监听: view 是被点击的tab条目视图, position 是它的位置
 */
public interface TabItemClickListener {
    void onTabItemClick(View view, int position);
}
