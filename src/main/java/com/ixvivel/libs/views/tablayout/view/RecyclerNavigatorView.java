/*
 * Shows the adapter's items in a horizontal RecyclerView and draws the same sliding bar as
 * NavigatorView, using its static helpers. Each item view sits inside a FrameLayout holder that
 * the inner TabRecyclerAdapter creates and binds. That adapter also sets the width, padding,
 * selected style and click handling. The bar state in barFrom, barTo and barFraction is set by
 * setCurrentItem while idle and by onPageScrolled while the pager scrolls. An ItemDecoration reads
 * that state on each draw. Only attached holders exist, so a lookup by position may find nothing,
 * and each such place falls back or skips.
 */
package com.ixvivel.libs.views.tablayout.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.libs.views.tablayout.helper.ModeEnum;
import com.ixvivel.libs.views.tablayout.helper.TabLayoutConfig;
import com.ixvivel.libs.views.tablayout.iface.INavigator;
import com.ixvivel.libs.views.tablayout.iface.IScrollBar;
import com.ixvivel.libs.views.tablayout.iface.ITabAdapter;
import com.ixvivel.libs.views.tablayout.listener.TabItemClickListener;

/**
 * Function: 用RecyclerView承载的导航器视图, 适合条目很多的情况。
 * 每个条目包在一个FrameLayout里, 条目视图由ITabAdapter创建并复用; 滑动条由ItemDecoration绘制,
 * 只画在可见的条目上。
 */
public class RecyclerNavigatorView extends RecyclerView implements INavigator {
    public ITabAdapter mAdapter;
    public IScrollBar scrollBar;
    public TabLayoutConfig config;
    public TabItemClickListener tabItemClickListener;
    public LinearLayoutManager layoutManager;
    public final TabRecyclerAdapter recyclerAdapter = new TabRecyclerAdapter();
    public int currentItem;
    public int preSelectItem;
    // 0 表示空闲状态
    public int state = 0;
    public int barFrom;
    public int barTo;
    public float barFraction;

    public RecyclerNavigatorView(Context context) {
        super(context);
        config = TabLayoutConfig.getInstance();
        // Horizontal and not reversed, so item lefts grow with position as the bar interpolation
        // expects.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        // Called through super because this class's own setAdapter takes an ITabAdapter.
        super.setAdapter(recyclerAdapter);
        // A decoration's onDraw runs before the item views are drawn and onDrawOver after them, so
        // the background bar sits behind the items and the others on top.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                // 背景式的滑动条画在条目背后
                if (scrollBar != null && scrollBar.getGravity() == ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity()) {
                    drawSlideBar(c);
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                if (scrollBar != null && scrollBar.getGravity() != ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity()) {
                    drawSlideBar(c);
                }
            }
        });
    }

    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (currentItem > count - 1) {
                // Clamped like NavigatorView: count 5 with current 7 gives 4, and an empty adapter
                // gives 0.
                currentItem = Math.max(0, count - 1);
            }
            // The bar snaps to the current item because its old positions may no longer exist.
            barFrom = barTo = currentItem;
            barFraction = 0;
            recyclerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void setAdapter(ITabAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unRegisterDataSetObserver(dataSetObserver);
        }
        mAdapter = adapter;
        scrollBar = adapter.getScrollBar(this);
        adapter.registerDataSetObserver(dataSetObserver);
        // Called directly so the first bind sees a clamped current item and bar.
        dataSetObserver.onChanged();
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
     * 可见时返回该位置的条目视图, 否则null
     */
    @Override
    public View getTabItemView(int position) {
        // findViewByPosition gives the FrameLayout holder, or null when that position is not
        // attached.
        View holderView = layoutManager.findViewByPosition(position);
        if (holderView instanceof ViewGroup && ((ViewGroup) holderView).getChildCount() > 0) {
            // The tab view is the holder's first child, as added in onBindViewHolder.
            return ((ViewGroup) holderView).getChildAt(0);
        }
        return null;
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
     * 越界的位置落到第一个或最后一个条目, 并把它滚动到可见处(animation为true时平滑滚动)
     */
    @Override
    public void setCurrentItem(int position, boolean animation) {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (count == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        if (position != currentItem) {
            preSelectItem = currentItem;
            currentItem = position;
        }
        updateTabSelectState(position);
        if (state == 0) {
            // While idle the bar jumps to the item with no slide; during a page scroll
            // onPageScrolled keeps driving it.
            barFrom = barTo = position;
            barFraction = 0;
            if (scrollBar != null) {
                scrollBar.onPageScrolled(position, 0, 0);
            }
            invalidate();
        }
        if (animation) {
            // This only brings the item into view; the bar fields are not touched by the scroll.
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    public void updateTabSelectState(int position) {
        // Only attached holders are restyled here; others get the right style when bound, because
        // onBindViewHolder compares with currentItem.
        for (int i = 0; i < getChildCount(); i++) {
            View holderView = getChildAt(i);
            int adapterPosition = getChildAdapterPosition(holderView);
            // NO_POSITION skips holders that are being removed or are not yet laid out.
            if (adapterPosition != NO_POSITION && holderView instanceof ViewGroup && ((ViewGroup) holderView).getChildCount() > 0) {
                NavigatorView.styleTab(config, mAdapter, ((ViewGroup) holderView).getChildAt(0), adapterPosition, adapterPosition == position);
            }
        }
    }

    /**
     * 重新绑定所有条目, 使宽度和边距按当前配置
     */
    @Override
    public void measureTabs() {
        // Rebinding runs onBindViewHolder, which reapplies the width and padding from the config.
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * @return 滑动条在 position 与下一个条目之间、偏移率为 positionOffset 时的左边x坐标;
     * 条目不可见时返回0
     */
    @Override
    public int measureScrollBar(int position, float positionOffset, boolean isSlideToEnd) {
        View from = layoutManager.findViewByPosition(position);
        // Same interpolation as NavigatorView.measureScrollBar, but both ends are looked up among
        // attached holders, so an unattached next item is treated like a last item.
        View to = isSlideToEnd ? from : layoutManager.findViewByPosition(position + 1);
        if (from == null || scrollBar == null) {
            return 0;
        }
        if (to == null) {
            to = from;
        }
        float tabWidth = NavigatorView.lerp(from.getWidth(), to.getWidth(), positionOffset);
        float center = NavigatorView.lerp(from.getLeft() + from.getWidth() / 2f, to.getLeft() + to.getWidth() / 2f, positionOffset);
        return (int) (center - scrollBar.getWidth((int) tabWidth) / 2f);
    }

    @Override
    public void updateTabTransitionStyle(View tabItem, int position, float positionOffset) {
        if (mAdapter != null && tabItem != null) {
            mAdapter.onTabItemSelectListener(tabItem, position, positionOffset);
        }
    }

    /**
     * 两端条目中只有一个可见时滑动条画在可见的那个上, 都不可见时不画
     */
    @Override
    public void drawSlideBar(Canvas canvas) {
        if (scrollBar == null) {
            return;
        }
        View from = layoutManager.findViewByPosition(barFrom);
        View to = layoutManager.findViewByPosition(barTo);
        if (from == null && to == null) {
            return;
        }
        // Example: from visible item 4 toward unattached item 5, both ends become item 4, so the
        // bar sits on item 4 with its width.
        if (from == null) {
            from = to;
        } else if (to == null) {
            to = from;
        }
        float tabWidth = NavigatorView.lerp(from.getWidth(), to.getWidth(), barFraction);
        // Holder lefts are relative to this RecyclerView, so the bar moves with the scrolled
        // items.
        float tabLeft = NavigatorView.lerp(from.getLeft(), to.getLeft(), barFraction);
        NavigatorView.drawBar(canvas, scrollBar, tabLeft, tabWidth, getHeight());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        this.state = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        // Bounds come from the adapter count, not the child count, because only attached items are
        // children.
        if (position < 0 || position >= count) {
            return;
        }
        barFrom = position;
        barTo = Math.min(position + 1, count - 1);
        barFraction = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // getTabItemView returns null for an unattached item, and updateTabTransitionStyle then
        // does nothing.
        updateTabTransitionStyle(getTabItemView(position), position, 1 - positionOffset);
        if (barTo != position) {
            updateTabTransitionStyle(getTabItemView(barTo), barTo, positionOffset);
        }
        invalidate();
    }

    @Override
    public void notifyPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * 条目视图包在FrameLayout里; ITEM_EQUAL 时每个条目宽为导航器宽度除以条目数
     */
    public class TabRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout container = new FrameLayout(parent.getContext());
            // Height fills the navigator; the width is replaced in onBindViewHolder.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // ViewHolder is abstract, so an empty anonymous subclass is used.
            return new ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            FrameLayout container = (FrameLayout) holder.itemView;
            View old = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            // The holder's previous tab is offered for reuse; a different returned view replaces
            // it, centred in the holder.
            View tab = mAdapter.createTabView(container.getContext(), position, old, container);
            if (tab != old) {
                container.removeAllViews();
                container.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Equal mode divides the navigator width: 1080 wide with 4 items gives 270 each, and
            // any remainder stays unused. Before layout the width is 0, so the next branches
            // apply.
            if (config.tabItemMode == ModeEnum.ItemMode.ITEM_EQUAL.getMode() && getWidth() > 0) {
                params.width = getWidth() / getItemCount();
            } else if (!config.isTabItemAuto && config.tabItemWidth > 0) {
                params.width = (int) config.tabItemWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            container.setLayoutParams(params);
            tab.setPadding((int) config.tabItemLeftPadding, (int) config.tabItemTopPadding,
                    (int) config.tabItemRightPadding, (int) config.tabItemBottomPadding);
            // Styled on every bind because a recycled holder may still carry the selected look of
            // another position.
            NavigatorView.styleTab(config, mAdapter, tab, position, position == currentItem);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than captured at bind, so the click reports the
                    // holder's current position; NO_POSITION during removal is ignored.
                    int clicked = holder.getAdapterPosition();
                    if (config.isTabClickable && tabItemClickListener != null && clicked != NO_POSITION) {
                        tabItemClickListener.onTabItemClick(v, clicked);
                    }
                }
            });
        }
    }
}
