/*
 * Supplies the rounded colored block that a navigator draws as its sliding bar, and the size of
 * that block for a given tab. The block is a plain View whose GradientDrawable takes color and
 * corner radius from the shared TabLayoutConfig at construction. The navigator measures, lays out
 * and draws it itself. The navigator passes page scroll position and offset through
 * onPageScrolled, and getWidth reads them in WRAP_CONTENT mode to blend between two title widths.
 */
package com.ixvivel.libs.views.tablayout.indicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.libs.views.tablayout.helper.ModeEnum;
import com.ixvivel.libs.views.tablayout.helper.TabLayoutConfig;
import com.ixvivel.libs.views.tablayout.iface.INavigator;
import com.ixvivel.libs.views.tablayout.iface.IScrollBar;
import com.ixvivel.libs.views.tablayout.iface.ITabAdapter;

/**
 * 描述：通用滑动条, 一条圆角色块, 颜色、高度、宽度、圆角和位置取自 TabLayoutConfig
 */
public class CommonScrollBar implements IScrollBar {
    public Context context;
    public INavigator navigator;
    public TabLayoutConfig config;
    public View slideView;

    /** 最近一次页面滚动的位置和偏移率, 初始为导航器的当前位置 */
    public int position;
    public float positionOffset;

    public CommonScrollBar(Context context, INavigator navigator) {
        this.context = context;
        this.navigator = navigator;
        this.config = TabLayoutConfig.getInstance();
        // Starts on the navigator's current item so a WRAP_CONTENT width is right before any
        // scroll arrives; with no navigator it starts at 0.
        this.position = navigator == null ? 0 : navigator.getCurrentItem();

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(config.tabIndicatorColor);
        drawable.setCornerRadius(config.tabIndicatorRadius);
        slideView = new View(context);
        slideView.setBackground(drawable);
    }

    @Override
    public View getSlideView() {
        return slideView;
    }

    @Override
    public int getGravity() {
        return config.tabIndicatorGravity;
    }

    /**
     * @param tabWidth 滑动条所在tab的宽度。
     * MATCH_PARENT: tab宽度减去两边长度; WRAP_CONTENT: 标题文字的宽度(滚动中在两个标题之间过渡);
     * CUSTOM_WIDTH: 配置的宽度
     */
    @Override
    public int getWidth(int tabWidth) {
        int width;
        if (config.tabIndicatorMode == ModeEnum.Indicator.CUSTOM_WIDTH.getMode()) {
            width = (int) config.tabIndicatorWidth;
        } else if (config.tabIndicatorMode == ModeEnum.Indicator.WRAP_CONTENT.getMode()) {
            float current = getTitleWidth(position, tabWidth);
            // No offset means there is no neighbour to blend with; past the last item
            // getTitleWidth falls back to the tab width.
            float next = positionOffset > 0 ? getTitleWidth(position + 1, tabWidth) : current;
            // Linear blend: current 80, next 120, offset 0.25 gives 80 + 40 * 0.25 = 90.
            width = (int) (current + (next - current) * positionOffset);
        } else {
            // Example: a tab 200 wide with left 20 and right 30 gives 150.
            width = (int) (tabWidth - config.tabIndicatorLeft - config.tabIndicatorRight);
        }
        // Every mode is clamped to 0..tabWidth, so a negative inset result becomes 0 and a custom
        // width wider than the tab is cut to the tab.
        return Math.max(0, Math.min(width, tabWidth));
    }

    /**
     * @param tabHeight 滑动条所在tab的高度, 滑动条不高于它
     */
    @Override
    public int getHeight(int tabHeight) {
        return Math.max(0, Math.min((int) config.tabIndicatorHeight, tabHeight));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
    }

    /** 标题文字宽度, 取不到标题时用tab宽度 */
    private float getTitleWidth(int index, int tabWidth) {
        ITabAdapter adapter = navigator == null ? null : navigator.getTabAdapter();
        // Null for an item with no view, such as an unattached item in RecyclerNavigatorView,
        // which leads to the tab-width fallback.
        View itemView = navigator == null ? null : navigator.getTabItemView(index);
        TextView titleView = adapter == null || itemView == null ? null : adapter.getTitleView(itemView, index);
        if (titleView == null || titleView.getText() == null) {
            return tabWidth;
        }
        // Measures with the title's own paint, so the width follows the text size and typeface
        // last applied to it.
        return titleView.getPaint().measureText(titleView.getText().toString());
    }
}
