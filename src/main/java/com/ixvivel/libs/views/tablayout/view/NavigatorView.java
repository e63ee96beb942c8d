/*
 * Lays out one view per adapter item in a horizontal row and draws a sliding bar that moves
 * between them. setAdapter registers for data changes and rebuilds the row. rebuildTabs reuses
 * child views through the adapter, applies sizes and selected styles, and places the bar. The
 * bar's position is held in barFrom, barTo and barFraction. These are written either by the
 * click-driven animation in moveBar or by page scroll callbacks in onPageScrolled, and
 * drawSlideBar reads them on each draw. state, set through onPageScrollStateChanged, decides which
 * of the two drives the bar, and the static styleTab, drawBar and lerp are shared with
 * RecyclerNavigatorView.
 */
package com.ixvivel.libs.views.tablayout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvivel.libs.views.tablayout.helper.ModeEnum;
import com.ixvivel.libs.views.tablayout.helper.TabLayoutConfig;
import com.ixvivel.libs.views.tablayout.iface.INavigator;
import com.ixvivel.libs.views.tablayout.iface.IScrollBar;
import com.ixvivel.libs.views.tablayout.iface.ITabAdapter;
import com.ixvivel.libs.views.tablayout.listener.TabItemClickListener;

/**
 * Function: 固定的导航器视图, tab条目横向排在一个LinearLayout里, 滑动条画在条目上(或背后)。
 * 条目视图由ITabAdapter创建, 宽度、边距、文字颜色/大小/加粗取自TabLayoutConfig。
 * 滑动条从 barFrom 条目移向 barTo 条目, barFraction 为已移动的比例。
 */
public class NavigatorView extends LinearLayout implements INavigator {
    public ITabAdapter mAdapter;
    public IScrollBar scrollBar;
    public TabLayoutConfig config;
    public TabItemClickListener tabItemClickListener;
    public int currentItem;
    public int preSelectItem;
    // 0 表示空闲状态
    public int state = 0;
    public int barFrom;
    public int barTo;
    /**
     * Fraction 0..1 of the way from barFrom to barTo; drawSlideBar interpolates the left edge and
     * width of the two items with it.
     */
    public float barFraction;
    /**
     * Set only while a click-driven slide runs; moveBar and onPageScrolled cancel it before taking
     * over the bar fields.
     */
    public ValueAnimator barAnimator;

    public NavigatorView(Context context) {
        super(context);
        config = TabLayoutConfig.getInstance();
        setOrientation(HORIZONTAL);
        // A LinearLayout skips onDraw by default, and the background-style bar is drawn there.
        setWillNotDraw(false);
        // -1 means no divider resource is configured.
        if (config.dividerDrawable != -1) {
            setDividerDrawable(ContextCompat.getDrawable(context, config.dividerDrawable));
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            setDividerPadding((int) config.dividerPadding);
        }
    }

    /**
     * 数据集改变时重建条目
     */
    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    @Override
    public void setAdapter(ITabAdapter adapter) {
        if (mAdapter != null) {
            // Detach from the previous adapter so its data changes no longer rebuild this view.
            mAdapter.unRegisterDataSetObserver(dataSetObserver);
        }
        mAdapter = adapter;
        // The bar is taken before rebuilding so rebuildTabs and the draw passes already see it.
        scrollBar = adapter.getScrollBar(this);
        adapter.registerDataSetObserver(dataSetObserver);
        rebuildTabs();
    }

    @Override
    public ITabAdapter getTabAdapter() {
        return mAdapter;
    }

    @Override
    public void setOnTabItemClickListener(TabItemClickListener listener) {
        this.tabItemClickListener = listener;
    }

    @Override
    public void updateDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.updateDataSetChanged();
        }
    }

    /**
     * 已有的条目视图交给适配器复用, 多出的移除; 当前位置超出时落在最后一个条目上
     */
    public void rebuildTabs() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View old = getChildAt(i);
            // The existing child at i, or null, is offered for reuse; returning the same instance
            // keeps it in place.
            View tab = mAdapter.createTabView(getContext(), i, old, this);
            if (tab != old) {
                if (old != null) {
                    // Replace in place so child indices keep matching adapter positions.
                    removeViewAt(i);
                }
                addView(tab, i);
            }
            // Set on every pass, so reused and new views alike report clicks by their child index.
            tab.setOnClickListener(tabClickListener);
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        if (currentItem > count - 1) {
            // Count 5 with currentItem 7 gives 4; an empty adapter gives 0.
            currentItem = Math.max(0, count - 1);
        }
        measureTabs();
        updateTabSelectState(currentItem);
        // Snaps without animation because the row was just rebuilt.
        moveBar(currentItem, false);
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index is read at click time, so it stays right after views are inserted or
            // removed.
            int position = indexOfChild(v);
            if (config.isTabClickable && tabItemClickListener != null && position >= 0) {
                tabItemClickListener.onTabItemClick(v, position);
            }
        }
    };

    @Override
    public View getTabItemView(int position) {
        return getChildAt(position);
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getPreSelectItem() {
        return preSelectItem;
    }

    @Override
    public void setCurrentItem(int position) {
        setCurrentItem(position, config.isTabAnim);
    }

    /**
     * 越界的位置落到第一个或最后一个条目。空闲时滑动条移到新条目(animation为true时滑过去),
     * 页面滚动中时滑动条跟随onPageScrolled。
     */
    @Override
    public void setCurrentItem(int position, boolean animation) {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (count == 0) {
            return;
        }
        // Example: with count 3, position 5 becomes 2 and position -1 becomes 0.
        position = Math.max(0, Math.min(position, count - 1));
        if (position != currentItem) {
            // preSelectItem changes only when the selection really moves, so selecting the same
            // item again keeps the earlier previous item.
            preSelectItem = currentItem;
            currentItem = position;
        }
        updateTabSelectState(position);
        if (state == 0) {
            moveBar(position, animation);
        }
    }

    /**
     * 选中的条目用选中的颜色、大小和加粗, 其它用普通的
     */
    @Override
    public void updateTabSelectState(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            styleTab(config, mAdapter, getChildAt(i), i, i == position);
        }
    }

    /**
     * 按TabLayoutConfig设置一个条目的标题样式, 并回调适配器的选中监听(选中1, 未选中0)
     */
    public static void styleTab(TabLayoutConfig config, ITabAdapter adapter, View tab, int position, boolean selected) {
        if (adapter == null || tab == null) {
            return;
        }
        tab.setSelected(selected);
        TextView title = adapter.getTitleView(tab, position);
        if (title != null) {
            title.setTextColor(selected ? config.selectedColor : config.normalColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? config.selectedSize : config.normalSize);
            // BOLD_BOTH bolds every item, the other two modes bold only selected or only
            // unselected items, and any other value leaves all regular.
            boolean bold = config.textBold == ModeEnum.ItemTitleStyle.BOLD_BOTH.getStyle()
                    || (selected && config.textBold == ModeEnum.ItemTitleStyle.BOLD_WHEN_SELECT.getStyle())
                    || (!selected && config.textBold == ModeEnum.ItemTitleStyle.BOLD_WHEN_NORMAL.getStyle());
            title.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // 1 for selected and 0 otherwise, the same scale onPageScrolled uses for partial
        // transitions.
        adapter.onTabItemSelectListener(tab, position, selected ? 1f : 0f);
    }

    /**
     * 条目宽度: ITEM_EQUAL 均分, ITEM_WEIGHT 包裹内容后按权重分剩余空间,
     * ITEM_WRAP 包裹内容(关闭自适应且配置了宽度时用配置的宽度); 边距取自配置
     */
    @Override
    public void measureTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            LayoutParams params = (LayoutParams) tab.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (config.tabItemMode == ModeEnum.ItemMode.ITEM_EQUAL.getMode()) {
                // Zero width with weight 1 shares the whole row width equally.
                params.width = 0;
                params.weight = 1;
            } else if (config.tabItemMode == ModeEnum.ItemMode.ITEM_WEIGHT.getMode()) {
                // Each item first takes its content width, then the leftover space is split
                // equally by weight.
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = 1;
            } else {
                params.width = !config.isTabItemAuto && config.tabItemWidth > 0
                        ? (int) config.tabItemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.weight = 0;
            }
            tab.setLayoutParams(params);
            tab.setPadding((int) config.tabItemLeftPadding, (int) config.tabItemTopPadding,
                    (int) config.tabItemRightPadding, (int) config.tabItemBottomPadding);
        }
    }

    /**
     * @return 滑动条在 position 与下一个条目之间、偏移率为 positionOffset 时的左边x坐标;
     * isSlideToEnd 为true时停在 position 上
     */
    @Override
    public int measureScrollBar(int position, float positionOffset, boolean isSlideToEnd) {
        View from = getChildAt(position);
        // With isSlideToEnd both ends are the same item, so the bar is centred on position alone.
        View to = isSlideToEnd ? from : getChildAt(position + 1);
        if (from == null || scrollBar == null) {
            return 0;
        }
        if (to == null) {
            // The last item has no next child, so the bar stays on it.
            to = from;
        }
        float tabWidth = lerp(from.getWidth(), to.getWidth(), positionOffset);
        float center = lerp(from.getLeft() + from.getWidth() / 2f, to.getLeft() + to.getWidth() / 2f, positionOffset);
        // Example: from at left 0 width 100, to at left 100 width 140, offset 0.5: width 120,
        // centre lerp(50, 170) = 110, so a bar 60 wide starts at 80.
        return (int) (center - scrollBar.getWidth((int) tabWidth) / 2f);
    }

    @Override
    public void updateTabTransitionStyle(View tabItem, int position, float positionOffset) {
        if (mAdapter != null && tabItem != null) {
            mAdapter.onTabItemSelectListener(tabItem, position, positionOffset);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景式的滑动条画在条目背后
        if (scrollBar != null && scrollBar.getGravity() == ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity()) {
            drawSlideBar(canvas);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // super.dispatchDraw draws the children, so drawing after it puts the bar above the items,
        // while onDraw runs before them.
        if (scrollBar != null && scrollBar.getGravity() != ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity()) {
            drawSlideBar(canvas);
        }
    }

    @Override
    public void drawSlideBar(Canvas canvas) {
        View from = getChildAt(barFrom);
        View to = getChildAt(barTo);
        // The indices can point past the children, for example after items are removed; then
        // nothing is drawn.
        if (scrollBar == null || from == null || to == null) {
            return;
        }
        float tabWidth = lerp(from.getWidth(), to.getWidth(), barFraction);
        float tabLeft = lerp(from.getLeft(), to.getLeft(), barFraction);
        drawBar(canvas, scrollBar, tabLeft, tabWidth, getHeight());
    }

    /**
     * 把滑动条画在横向范围 [tabLeft, tabLeft + tabWidth] 的中间, 竖直位置按滑动条的重力:
     * TOP/TOP_FLOAT 顶部, CENTER/CENTER_BACKGROUND 居中, 其它底部
     */
    public static void drawBar(Canvas canvas, IScrollBar scrollBar, float tabLeft, float tabWidth, int viewHeight) {
        // The width comes from the bar for the interpolated tab width; the bar clamps its height
        // to the view height.
        int width = scrollBar.getWidth((int) tabWidth);
        int height = scrollBar.getHeight(viewHeight);
        int gravity = scrollBar.getGravity();
        int top;
        if (gravity == ModeEnum.ScrollBarGravity.CENTER.getGravity() || gravity == ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity()) {
            top = (viewHeight - height) / 2;
        } else if (gravity == ModeEnum.ScrollBarGravity.TOP.getGravity() || gravity == ModeEnum.ScrollBarGravity.TOP_FLOAT.getGravity()) {
            top = 0;
        } else {
            // Bottom: a view 48 high with a bar 4 high gives top 44.
            top = viewHeight - height;
        }
        View slideView = scrollBar.getSlideView();
        slideView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The slide view has no parent, so it is measured and laid out here before every draw.
        slideView.layout(0, 0, width, height);
        int i = canvas.save();
        // Centres the bar in the tab range: left 100, tab width 120, bar 60 gives x = 130.
        canvas.translate(tabLeft + (tabWidth - width) / 2f, top);
        slideView.draw(canvas);
        // Restoring to the saved count undoes the translate for whatever is drawn next.
        canvas.restoreToCount(i);
    }

    public static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    /**
     * 把滑动条移到 position; animate 为true时从当前位置滑过去
     */
    public void moveBar(int position, boolean animate) {
        if (barAnimator != null) {
            barAnimator.cancel();
            barAnimator = null;
        }
        // The slide starts from whichever end the bar is visually closer to: from 2 and to 3 at
        // fraction 0.7 starts at 3.
        int start = barFraction < 0.5f ? barFrom : barTo;
        if (scrollBar != null) {
            // Clears the bar's stored offset so a WRAP_CONTENT width is measured on the target
            // item alone.
            scrollBar.onPageScrolled(position, 0, 0);
        }
        // No animation, or already at the target: snap the bar.
        if (!animate || start == position) {
            barFrom = barTo = position;
            barFraction = 0;
            invalidate();
            return;
        }
        barFrom = start;
        barTo = position;
        barFraction = 0;
        barAnimator = ValueAnimator.ofFloat(0f, 1f);
        barAnimator.setDuration(200);
        barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the fraction from 0 to 1 over 200 ms and redraws.
                barFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        barAnimator.start();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.state = state;
    }

    /**
     * 滑动条跟随页面滚动, 当前和下一个条目按偏移率回调过渡样式。
     * 空闲时点击引起的滑动动画不被打断。
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A click slide started while idle keeps running; once the pager is dragging or settling,
        // scroll events take over.
        if (barAnimator != null && barAnimator.isRunning()) {
            if (state == 0) {
                return;
            }
            barAnimator.cancel();
            barAnimator = null;
        }
        int count = getChildCount();
        // Positions outside the children, for example before tabs are built, are ignored.
        if (position < 0 || position >= count) {
            return;
        }
        barFrom = position;
        // On the last item barTo equals position, so the bar stays there.
        barTo = Math.min(position + 1, count - 1);
        barFraction = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The current item gets 1 - offset and the next gets offset: offset 0.3 gives 0.7 and 0.3.
        updateTabTransitionStyle(getChildAt(position), position, 1 - positionOffset);
        if (barTo != position) {
            updateTabTransitionStyle(getChildAt(barTo), barTo, positionOffset);
        }
        invalidate();
    }

    @Override
    public void notifyPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Delegates so outside callers take the same path as pager callbacks.
        onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
