package com.ixvivel.libs.views.scrollablelayout;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * Description:ScrollableLayout 与当前页内部滚动视图的桥梁<br/>
 * 当前页（ScrollableContainer）给出它的滚动视图；ScrollableLayout 据此判断内部视图是否在顶部，
 * 并把头部收起后剩下的惯性滑动交给它。
 * </p>
 */
public class ScrollableHelper {

    /**
     * A page inside a ScrollableLayout: gives the view that scrolls its content (may be null
     * while the page has no views).
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.currentContainer = container;
    }

    private View getScrollableView() {
        return currentContainer == null ? null : currentContainer.getScrollableView();
    }

    /**
     * True when the inner view shows its top (or there is none), so pulling down moves the
     * layout's header back in.
     */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /**
     * Hands a fling on to the inner view (velocityY in px/s, positive scrolls the content up).
     */
    public void fling(int velocityY) {
        View view = getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).fling(velocityY);
        } else if (view instanceof WebView) {
            ((WebView) view).flingScroll(0, velocityY);
        }
    }
}
