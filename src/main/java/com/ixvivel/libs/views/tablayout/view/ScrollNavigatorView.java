/*
 * A horizontally scrolling tab strip holds a single NavigatorView child that contains the tab item
 * views, and scrolls so that the selected tab sits centered. Page-scroll callbacks and selection
 * changes first adjust this view's own scroll offset and are then forwarded to that child. When
 * the config pins the first tab, that tab is redrawn at the left edge over the scrolled content,
 * with an optional background and the scroll bar, and touches on that area are taken here to click
 * it. Setting an adapter registers a data observer that reselects the current item and refreshes
 * the pinned view.
 */
package com.ixvivel.libs.views.tablayout.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ixvivel.libs.views.tablayout.helper.ModeEnum;
import com.ixvivel.libs.views.tablayout.helper.TabLayoutConfig;
import com.ixvivel.libs.views.tablayout.iface.INavigator;
import com.ixvivel.libs.views.tablayout.iface.IScrollBar;
import com.ixvivel.libs.views.tablayout.iface.ITabAdapter;
import com.ixvivel.libs.views.tablayout.listener.TabItemClickListener;

import androidx.core.content.ContextCompat;

/**
 * Function: 支持滚动的导航器视图
 */
public class ScrollNavigatorView extends HorizontalScrollView implements INavigator {
    public ITabAdapter mAdapter;
    public TabLayoutConfig config;
    // 0 表示空闲状态
    public int state = 0;
    /**
     * Tab index still waiting for a centering scroll once layout is known, or -1 when nothing is
     * pending; set by non-animated setCurrentItem and consumed in onLayout.
     */
    public int unScrollPosition = -1;
    public NavigatorView fixedIndicatorView;
    /**
     * Captured from the navigator's first child by the data observer when pinning is on; while
     * null, pinned drawing and touch handling are skipped.
     */
    public View fixedTabView;
    /**
     * Pending centering scroll posted to the message queue; each new one removes the previous one,
     * and it sets this field back to null after running.
     */
    public Runnable mTabSelector;
    public Drawable fixedTabViewBackground;
    /**
     * Records a down inside the pinned area so that a later up inside it counts as a click.
     */
    public boolean mActionDownHappened;

    public ScrollNavigatorView(Context context) {
        super(context);
        init(context);
    }

    /******************************************
     * 初始化数据
     ***********************************/

    private void init(Context context) {
        // The shared config is read on every draw, touch and selection, not copied.
        config = TabLayoutConfig.getInstance();
        //初始化Tab视图，宽度包裹内容，高度充满父布局
        fixedIndicatorView = new NavigatorView(context);
        // Wrap-content width lets the navigator grow wider than this view, which is what gives the
        // strip something to scroll.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(fixedIndicatorView, params);
        setHorizontalScrollBarEnabled(false);

        /*关闭硬件加速*/
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A value of -1 means no background resource; the field then stays null and the pinned tab
        // is drawn without one.
        if (config.fixedTabViewDrawable != -1)
            fixedTabViewBackground = ContextCompat.getDrawable(getContext(), config.fixedTabViewDrawable);
    }

    /************************
     * 公有方法
     ******************************/

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Content is drawn first so the pinned copy painted afterwards covers whatever tab has
        // scrolled beneath it.
        super.dispatchDraw(canvas);
        if (config.isFixedFirstTab) {
            int scrollX = getScrollX();
            // At scrollX 0 the first tab is already in place, so the overlay is drawn only after
            // the strip has scrolled.
            if (fixedTabView != null && scrollX > 0) {
                int i = canvas.save();
                // Adding scrollX cancels the scroll offset: with scrollX 120 and left padding 8
                // the copy is drawn at content x 128, which shows at x 8 on screen.
                canvas.translate(getPaddingLeft() + scrollX, getPaddingTop());
                if (fixedTabViewBackground != null) {
                    fixedTabViewBackground.setBounds(0, 0, fixedTabView.getWidth(), fixedTabView.getHeight());
                    fixedTabViewBackground.draw(canvas);
                }
                    // A CENTER_BACKGROUND bar is drawn before the tab so it sits behind it; any
                    // other gravity draws the bar after, on top.
                    IScrollBar scrollBar = mAdapter != null ? mAdapter.getScrollBar(this) : null;
                    if (scrollBar != null) {
                        if (scrollBar.getGravity() == ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity())
                            drawSlideBar(canvas);
                    }

                    fixedTabView.draw(canvas);

                    if (scrollBar != null) {
                        if (scrollBar.getGravity() != ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity())
                            drawSlideBar(canvas);
                    }
                canvas.restoreToCount(i);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (config.isFixedFirstTab) {
            float x = ev.getX();
            float y = ev.getY();
            // Touch coordinates are relative to this view, not the scrolled content, so this tests
            // the on-screen area where the pinned copy is drawn.
            if (fixedTabView != null && y >= fixedTabView.getTop() && y <= fixedTabView.getBottom() && x > fixedTabView.getLeft() && x < fixedTabView.getRight()) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    mActionDownHappened = true;
                } else if (ev.getAction() == MotionEvent.ACTION_UP && mActionDownHappened) {
                    fixedTabView.performClick();
                    // Repaints the pinned area so the click's effect on the first tab shows in the
                    // overlay.
                    invalidate(new Rect(0, 0, fixedTabView.getMeasuredWidth(), fixedTabView.getMeasuredHeight()));
                    mActionDownHappened = false;
                }
                // Every event inside the area is consumed, so neither the scroll view nor the tab
                // underneath receives it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 测量滚动条
     */
    @Override
    public int measureScrollBar(int position, float positionOffset, boolean isScrollingForward) {
        return 0;
    }

    /**
     * 测量条目View的属性
     */
    @Override
    public void measureTabs() {

    }


    @Override
    public void drawSlideBar(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        IScrollBar scrollBar = mAdapter.getScrollBar(this);
        if (scrollBar == null) {
            return;
        }
        // The bar is drawn here only while the first tab is the current item; for any other item
        // nothing is drawn.
        if (fixedIndicatorView.getCurrentItem() == 0) {
            int i = canvas.save();
            int height;//确定高度的Y轴位置
            if (scrollBar.getGravity() == ModeEnum.ScrollBarGravity.CENTER.getGravity() || scrollBar.getGravity() == ModeEnum.ScrollBarGravity.CENTER_BACKGROUND.getGravity()) {
                // Vertical placement uses this view's height: with height 48 and bar height 4,
                // centered gives 22, the TOP kinds give 0 and any other gravity gives 44.
                height = (getHeight() - scrollBar.getHeight(getHeight())) / 2;
            } else if (scrollBar.getGravity() == ModeEnum.ScrollBarGravity.TOP.getGravity() || scrollBar.getGravity() == ModeEnum.ScrollBarGravity.TOP_FLOAT.getGravity()) {
                height = 0;
            } else {
                height = getHeight() - scrollBar.getHeight(getHeight());
            }
            int width = scrollBar.getWidth(fixedTabView.getWidth());
            int scrollBarHeight = scrollBar.getHeight(fixedTabView.getHeight());
            scrollBar.getSlideView().measure(width, scrollBarHeight);
            scrollBar.getSlideView().layout(0, 0, width, scrollBarHeight);

            // Centers the bar under the pinned tab, e.g. tab width 100 and bar width 40 give x 30;
            // the clip keeps the slide view inside its bar rectangle.
            canvas.translate((fixedTabView.getWidth() - width) / 2, height);
            canvas.clipRect(0, 0, width, scrollBarHeight);
            scrollBar.getSlideView().draw(canvas);
            canvas.restoreToCount(i);
        }
    }

    /**
     * 更新Tab的切换样式
     */
    @Override
    public void updateTabTransitionStyle(View tabItemView, int position, float positionOffset) {

    }

    @Override
    public void updateTabSelectState(int newSelectedPosition) {

    }

    @Override
    public int getPreSelectItem() {
        return fixedIndicatorView.getCurrentItem();
    }

    @Override
    public ITabAdapter getTabAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ITabAdapter adapter) {
        // The old adapter is unregistered so its changes no longer trigger a reselect here.
        if (mAdapter != null) {
            mAdapter.unRegisterDataSetObserver(dataSetObserver);
        }
        mAdapter = adapter;
        fixedIndicatorView.setAdapter(adapter);

        // Calling onChanged right away applies the current selection and captures the pinned tab
        // without waiting for a data change.
        adapter.registerDataSetObserver(dataSetObserver);
        dataSetObserver.onChanged();
    }

    /**
     * 更新适配器的数据
     */
    @Override
    public void updateDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.updateDataSetChanged();
        }
    }

    @Override
    public void notifyPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 获得当前的子View
        View currentTabView = fixedIndicatorView.getChildAt(position);
        if (currentTabView == null) {
            return;
        }
        // 获得下一个子View
        View nextTabView = fixedIndicatorView.getChildAt(position + 1);

        // The last tab has no next view, so its own width stands in and the distance stays
        // defined.
        int nextTabWidth = nextTabView == null ? currentTabView.getWidth() : nextTabView.getWidth();
        // 获得当前的子View总共需要移动的距离。
        float distance = (currentTabView.getWidth() + nextTabWidth) / 2.0f * positionOffset;

        // Tab left minus half the free space centers it, plus the progress toward the next tab:
        // left 300, view width 400, tab width 100 and distance 40 give 190.
        int newScrollX = (int) (currentTabView.getLeft() - (getWidth() - currentTabView.getWidth()) / 2 + distance);

        scrollTo(newScrollX, 0);

        fixedIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // setCurrentItem scrolls only while this is 0, so during a drag or settle the scrolling is
        // left to onPageScrolled.
        this.state = state;
        fixedIndicatorView.onPageScrollStateChanged(state);
    }

    @Override
    public void setCurrentItem(int pos) {
        setCurrentItem(pos, config.isTabAnim);
    }

    @Override
    public void setCurrentItem(int pos, boolean animate) {
        ITabAdapter adapter = mAdapter;
        if (adapter == null) {
            return;
        }

        final int tabCount = adapter.getItemCount();
        if (tabCount == 0) {
            return;
        }

        // Out-of-range positions are clamped, e.g. 9 with 5 tabs becomes 4, and -2 becomes 0.
        if (pos < 0) {
            pos = 0;
        } else if (pos > tabCount - 1) {
            pos = tabCount - 1;
        }
        // Clearing here drops a pending layout scroll left by an earlier call.
        unScrollPosition = -1;

        //只在空闲状态时滚动；不做动画时记下位置，在onLayout时再平滑滚动。
        if (state == 0) {
            if (animate) {
                animateToTab(pos);
            } else {
                // The non-animated path jumps at once and also records the position so onLayout
                // centers it again with measured sizes.
                View currentTabView = fixedIndicatorView.getChildAt(pos);
                scrollTo(currentTabView.getLeft() - (getWidth() - currentTabView.getWidth()) / 2, 0);
                unScrollPosition = pos;
            }
        }
        // The navigator is updated even when this view skipped scrolling because a page scroll was
        // in progress.
        fixedIndicatorView.setCurrentItem(pos, animate);
    }

    @Override
    public int getCurrentItem() {
        return fixedIndicatorView.getCurrentItem();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // onDetachedFromWindow removes a pending scroll without clearing the field, so it is
            // posted again here.
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //如果滚动的标记位不为-1，说明需要滚动。否则不需更新UI
        if (unScrollPosition != -1) {
            View view = fixedIndicatorView.getChildAt(unScrollPosition);
            if (view != null) {
                // If the target is negative, as for tabs near the start, the method returns with
                // the position still pending, so each later layout tries again until
                // setCurrentItem resets it.
                int newScrollX = view.getLeft() - (getMeasuredWidth() - view.getMeasuredWidth()) / 2;
                if (newScrollX < 0) {
                    return;
                }

                smoothScrollTo(newScrollX, 0);
                unScrollPosition = -1;
            }
        }
    }

    @Override
    public void setOnTabItemClickListener(TabItemClickListener tabItemClickListener) {
        fixedIndicatorView.setOnTabItemClickListener(tabItemClickListener);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ITabAdapter adapter = mAdapter;
        if (adapter == null) {
            return;
        }

        if (adapter.getItemCount() > 0) {
            // Centering depends on this view's width, so a size change re-centers the current tab
            // through a posted smooth scroll.
            animateToTab(fixedIndicatorView.getCurrentItem());
        }
    }

    /**
     * 数据集改变监听器
     */
    public final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mTabSelector != null) {
                // The pending scroll is removed before reselecting, because it refers to a tab
                // view captured before the data change.
                removeCallbacks(mTabSelector);
            }
            setCurrentItem(fixedIndicatorView.getCurrentItem(), config.isTabAnim);
            //如果固定第一个条目,就需要重新获取条目视图。
            if (config.isFixedFirstTab && fixedIndicatorView.getChildCount() > 0) {
                // Re-read after each change so the pinned copy follows the navigator's current
                // first child; with no children the previous view is kept.
                fixedTabView = fixedIndicatorView.getChildAt(0);
            }
        }
    };

    /**
     * 滚动到当前的位置
     */
    private void animateToTab(final int position) {
        if (mAdapter == null || position < 0 || position > mAdapter.getItemCount() - 1)
            return;

        // The view is captured now, but its left and width are read only when the runnable runs,
        // after any pending layout.
        final View tabView = fixedIndicatorView.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }

        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing it stops onAttachedToWindow from posting a scroll that has already run.
                mTabSelector = null;
            }
        };

        post(mTabSelector);
    }

    @Override
    public View getTabItemView(int position) {
        return fixedIndicatorView.getTabItemView(position);
    }
}
