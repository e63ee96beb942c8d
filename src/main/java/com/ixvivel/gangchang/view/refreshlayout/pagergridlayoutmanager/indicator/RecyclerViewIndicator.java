/*
 * Draws a centred horizontal row of rounded bars, one per page. setLayoutManager takes the page
 * count and the manager's current page, then installs a listener on the manager that moves the
 * long dark bar whenever the list settles on a new page. The measured height is the bar height
 * plus vertical padding.
 */
package com.ixvivel.gangchang.view.refreshlayout.pagergridlayoutmanager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.gangchang.view.refreshlayout.pagergridlayoutmanager.PagerGridLayoutManager;

/**
 * A row of short bars, one per page of a PagerGridLayoutManager, centred; the bar of the page the
 * list shows is longer and dark.
 */
public class RecyclerViewIndicator extends View {
    private static final int SELECTED_COLOR = 0xFF1C756F;
    private static final int NORMAL_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barHeight;
    private final float barWidth;
    private final float selectedWidth;
    private final float gap;
    private int pageCount;
    private int currentPage;

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 3 * density;
        barWidth = 6 * density;
        selectedWidth = 12 * density;
        gap = 4 * density;
    }

    /**
     * Follows the manager's page from now on.
     */
    public void setLayoutManager(PagerGridLayoutManager layoutManager, int pageCount) {
        this.pageCount = pageCount;
        this.currentPage = layoutManager.getCurrentPagerIndex();
        // The manager keeps a single listener, so this replaces any listener set on it earlier.
        layoutManager.setPagerChangedListener(page -> {
            currentPage = page;
            invalidate();
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the bar height rounded up plus padding; at density 2 that is 6 px plus
        // padding. resolveSize still respects an exact or at-most spec.
        int height = (int) Math.ceil(barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        // The row's width is one selected bar plus a bar and a gap for each other page. At density
        // 1 with 3 pages this is 12 + 2 * (6 + 4) = 32.
        float total = selectedWidth + (pageCount - 1) * (barWidth + gap);
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - barHeight) / 2f;
        for (int i = 0; i < pageCount; i++) {
            float width = i == currentPage ? selectedWidth : barWidth;
            paint.setColor(i == currentPage ? SELECTED_COLOR : NORMAL_COLOR);
            rect.set(left, top, left + width, top + barHeight);
            canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, paint);
            // Steps past this bar and its gap, so the gaps fall only between bars.
            left += width + gap;
        }
    }
}
