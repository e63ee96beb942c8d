/*
 * A vertical LinearLayout whose first child acts as a header that the layout scrolls out of view
 * with its own scrollY, after which drags and flings go to the current page's view through
 * ScrollableHelper. onMeasure derives the scroll range maxY from the header and makes the layout
 * that much taller than its given height. scrollTo keeps every scroll inside 0..maxY and reports
 * it to the listener. onInterceptTouchEvent decides when to take a vertical drag from the
 * children, and onTouchEvent moves scrollY by finger deltas and starts an OverScroller fling on
 * release. computeScroll steps that fling and passes any upward speed left at maxY to the page;
 * maxY, the drag fields and the velocity tracker are shared by these callbacks.
 */
package com.ixvivel.libs.views.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * <p>
 * Description:头部可收起的纵向布局<br/>
 * 第一个子视图是头部，其余（如标签栏 + ViewPager）在下面，高度按本布局可见高度测量。
 * 向上拖动先把头部滚出（scrollY 从 0 到头部高度），之后交给当前页的滚动视图；向下拖动时只有当前页
 * （getHelper().setCurrentScrollableContainer）已在顶部才把头部拉回。setScroll(false) 时布局自身不滚动。
 * </p>
 */
public class ScrollableLayout extends LinearLayout {

    /**
     * Told of every scroll of the layout: scrollY from 0 (header shown) to range (header gone).
     */
    public interface OnScrollListener {
        /**
         * Called from scrollTo only when the clamped scrollY actually changes; range is the maxY
         * of the latest measure.
         */
        void onScroll(int scrollY, int range);
    }

    /**
     * Holds the current page; isTop gates downward drags and flings, and fling receives leftover
     * upward speed.
     */
    private final ScrollableHelper helper = new ScrollableHelper();
    private final OverScroller scroller;
    /**
     * Pixels a finger must move vertically before a drag starts, in both intercept and touch
     * handling.
     */
    private final int touchSlop;
    /**
     * Flings slower than this (px/s) are dropped on release.
     */
    private final int minFlingVelocity;
    /**
     * Upper limit handed to computeCurrentVelocity.
     */
    private final int maxFlingVelocity;
    /**
     * Obtained lazily by trackVelocity, then recycled and nulled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private boolean scrollEnabled = true;
    /**
     * Scroll range: header height plus its vertical margins, or 0 with no visible header;
     * recomputed by every onMeasure.
     */
    private int maxY;
    private float downX;
    private float downY;
    /**
     * Y of the previous event during a drag; each move scrolls by the difference from it.
     */
    private float lastY;
    private boolean dragging;
    /**
     * Direction of the running fling: upward flings hand off at maxY, downward ones stop at 0.
     */
    private boolean flingUp;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * false stops the layout itself from scrolling (the pages still scroll).
     */
    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
        if (!scroll) {
            // computeScroll does not check scrollEnabled, so a running fling is stopped here.
            scroller.forceFinished(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        // Reset first so a removed or GONE header gives a range of 0.
        maxY = 0;
        if (header != null && header.getVisibility() != GONE) {
            // An UNSPECIFIED height lets the header take its full natural height, e.g. 300 px with
            // 10 px top and bottom margins gives maxY 320, so a 1000 px height becomes an exact
            // 1320.
            measureChildWithMargins(header, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            maxY = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        // Taller than the visible area by the header: once the header is scrolled out, the
        // children below it fill the visible height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // If the header got shorter, scrollY can be past the new range; snapping back also reports
        // the new position.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // x is ignored. With maxY 320, y 400 becomes 320 and y -5 becomes 0.
        int clamped = Math.max(0, Math.min(y, maxY));
        // Unchanged positions are skipped, so dragging against a limit does not call the listener
        // again.
        if (clamped != getScrollY()) {
            super.scrollTo(0, clamped);
            if (onScrollListener != null) {
                onScrollListener.onScroll(clamped, maxY);
            }
        }
    }

    /**
     * Takes a vertical drag over from the children when the header still has to move: up while
     * it is not fully out, down while it is not fully in and the page shows its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                // A new touch stops a fling, so the finger catches the moving header; dragging is
                // false here, so the down still reaches the children.
                scroller.forceFinished(true);
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only mostly vertical moves beyond the slop count, so horizontal swipes stay with
                // the children (e.g. a ViewPager).
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean up = dy < 0;
                    int scrollY = getScrollY();
                    // Up: the header is not fully out yet. Down: the header is partly out and the
                    // page is at its top. At scrollY == maxY an upward drag stays with the page.
                    if ((up && scrollY < maxY) || (!up && scrollY > 0 && helper.isTop())) {
                        dragging = true;
                        // The first delta in onTouchEvent starts here, so the slop distance is not
                        // applied as a jump.
                        lastY = ev.getY();
                    }
                }
                // Moves are recorded while the children still own them, so a taken drag has its
                // velocity history.
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the children get a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Not consumed, so the touch is left to other views.
        if (!scrollEnabled) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. on the header's blank parts).
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // This path checks only vertical distance, with no comparison against dx.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    // Positive when the finger moves up: lastY 500, now 480 gives delta 20, so
                    // scrollY grows by 20 and is clamped by scrollTo.
                    int delta = (int) (lastY - ev.getY());
                    lastY = ev.getY();
                    // Upward moves always apply; downward ones only while the page shows its top.
                    if (delta > 0 || helper.isTop()) {
                        scrollTo(0, getScrollY() + delta);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Negated so that positive means content scrolls up, as fling and
                    // ScrollableHelper.fling expect.
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    // Downward flings pull the header back only when the page is at its top.
                    if (Math.abs(velocityY) > minFlingVelocity && (velocityY > 0 || helper.isTop())) {
                        fling(velocityY);
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return true;
    }

    /**
     * velocityY positive scrolls the content up. An upward fling that carries the header out
     * passes its remaining speed to the page (see computeScroll).
     */
    private void fling(int velocityY) {
        flingUp = velocityY > 0;
        // Max Y is unbounded, so an upward fling runs past maxY and computeScroll can see the
        // crossing. Min Y 0 ends downward flings at the top.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Example: crossing to y 330 with maxY 320 at 2400 px/s stops the layout at 320, and
            // the page flings at 2400.
            if (flingUp && y >= maxY) {
                int velocity = (int) scroller.getCurrVelocity();
                scroller.forceFinished(true);
                scrollTo(0, maxY);
                helper.fling(velocity);
            } else {
                scrollTo(0, y);
                // A downward fling that reached the top stops; any other fling keeps asking for
                // frames until the scroller finishes.
                if (y <= 0 && !flingUp) {
                    scroller.forceFinished(true);
                } else {
                    postInvalidateOnAnimation();
                }
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
