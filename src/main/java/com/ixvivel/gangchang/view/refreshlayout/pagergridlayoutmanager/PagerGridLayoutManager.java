package com.ixvivel.gangchang.view.refreshlayout.pagergridlayoutmanager;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays the items out in pages of rows x columns that sit side by side and scroll horizontally
 * one page at a time (the clinic's tool grid: one row of four). A page is as wide as the list;
 * each item is a column wide and as high as it measures. A drag that ends between pages settles on
 * the nearer one, a fling goes to the neighbouring page in its direction.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    private final int columns;
    private final int onePageSize;
    private int offsetX;
    private int currentPage;
    private boolean handlingSlidingConflicts;
    private RecyclerView recyclerView;
    private PagerChangedListener pagerChangedListener;

    /**
     * @param orientation only horizontal paging (0) is laid out
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    /**
     * When enabled, a horizontal drag that starts on the list keeps the parents (a vertical scroll
     * or a pager) from taking it over.
     */
    public void setHandlingSlidingConflictsEnabled(boolean enabled) {
        this.handlingSlidingConflicts = enabled;
    }

    public void setPagerChangedListener(PagerChangedListener listener) {
        this.pagerChangedListener = listener;
    }

    public int getCurrentPagerIndex() {
        return currentPage;
    }

    private int getTotalPageCount() {
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getMaxOffset() {
        return Math.max(0, (getTotalPageCount() - 1) * getPageWidth());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            return;
        }
        offsetX = Math.min(offsetX, getMaxOffset());
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newOffset = Math.max(0, Math.min(getMaxOffset(), offsetX + dx));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    /**
     * Places the items that show at the current offset and recycles the others.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return;
        }
        int itemWidth = pageWidth / columns;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / onePageSize;
            int index = i % onePageSize;
            int row = index / columns;
            int column = index % columns;
            int left = getPaddingLeft() + page * pageWidth + column * itemWidth - offsetX;
            if (left + itemWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, getWidth() - itemWidth, 0);
            int height = getDecoratedMeasuredHeight(child);
            rowHeight = Math.max(rowHeight, height);
            int childTop = top + row * rowHeight;
            layoutDecoratedWithMargins(child, left, childTop, left + itemWidth, childTop + height);
        }
        // Views left in the scrap are off screen now.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int pageWidth = getPageWidth();
                if (pageWidth <= 0) {
                    return false;
                }
                int page = offsetX / pageWidth + (velocityX > 0 ? 1 : 0);
                scrollToPage(page);
                return true;
            }
        });
        view.addOnItemTouchListener(conflictHandler);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.setOnFlingListener(null);
        view.removeOnItemTouchListener(conflictHandler);
        recyclerView = null;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int pageWidth = getPageWidth();
        if (pageWidth <= 0) {
            return;
        }
        int page = Math.round(offsetX / (float) pageWidth);
        if (offsetX != page * pageWidth) {
            scrollToPage(page);
        } else if (page != currentPage) {
            currentPage = page;
            if (pagerChangedListener != null) {
                pagerChangedListener.onPagerIndexSelected(page);
            }
        }
    }

    private void scrollToPage(int page) {
        if (recyclerView == null) {
            return;
        }
        page = Math.max(0, Math.min(getTotalPageCount() - 1, page));
        recyclerView.smoothScrollBy(page * getPageWidth() - offsetX, 0);
    }

    private final RecyclerView.SimpleOnItemTouchListener conflictHandler = new RecyclerView.SimpleOnItemTouchListener() {
        private float downX;
        private float downY;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!handlingSlidingConflicts) {
                return false;
            }
            ViewParent parent = rv.getParent();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A mostly vertical move is handed back to the parents.
                    if (parent != null && Math.abs(e.getY() - downY) > Math.abs(e.getX() - downX)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Told the page the list settles on after a scroll.
     */
    public interface PagerChangedListener {
        void onPagerIndexSelected(int pageIndex);
    }
}
