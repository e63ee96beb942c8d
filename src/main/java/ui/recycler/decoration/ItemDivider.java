/*
 * Decorates RecyclerView items with dividers. In space mode it only reserves blank offsets; in
 * drawable mode it also paints a Drawable into those offsets. The constructors choose the mode and
 * turn a dimension resource into pixels, and the chained include/exclude/noFill calls set public
 * flags that getItemOffsets and onDraw read on every pass. Both entry points branch on the layout
 * manager type (grid, linear or staggered). The offset helpers decide edge cases through
 * isFirstRow, isLastColumn and isLastRow. halfSpacing and remainderSpacing are cached on the first
 * grid pass, and columnIndex is overwritten by every isFirstRow call.
 */
package ui.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.core.content.ContextCompat;

public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Computed once while halfSpacing is 0 and then kept, so both reflect the span count seen on
     * that first grid pass.
     */
    public int halfSpacing;
    public int remainderSpacing;
    /**
     * Set as a side effect of isFirstRow: 1 for position 0, otherwise position modulo the span
     * count for grids and vertical staggered grids.
     */
    public int columnIndex;

    //是否跳过页眉和页脚
    public boolean skipHeader;
    public boolean skipFooter;

    //首尾是否需要绘制分隔线
    public boolean includeFirstTop;
    public boolean includeLastBottom;

    /**
     * Read only in the grid branch of drawVerticalDividers, and only when includeLastBottom is
     * also set.
     */
    public boolean noFillLastRow; //网格最后一行底部分隔线只绘制到最后一个item

    public int dividerType;//分隔线类型：0 Drawable，1 空白间隔
    public int dividerSize;//尺寸
    public Drawable dividerDrawable;//分隔线

    /**
     * 创建一个空divider，间隔模式
     *
     * @param context context
     * @param size    dimen
     */
    public ItemDivider(Context context, int size) {
        // Type 1 makes onDraw return at once, so this divider only reserves empty space.
        dividerType = 1;
        // size is a dimension resource id, not pixels; getDimensionPixelSize resolves it to a
        // whole pixel count.
        dividerSize = context.getResources().getDimensionPixelSize(size);
    }

    /**
     * 创建纯色Divider,填充模式
     *
     * @param context  context
     * @param size     drawable尺寸，注意是dimen
     * @param drawable drawable
     */
    public ItemDivider(Context context, int size, Drawable drawable) {
        // Type 0 enables painting; the drawable is stretched to each bar through setBounds in the
        // draw helpers.
        dividerType = 0;
        dividerDrawable = drawable;
        dividerSize = context.getResources().getDimensionPixelSize(size);
    }

    public static ItemDivider newDrawableDivider(Context context, int size, int drawable) {
        // drawable is a resource id, resolved through ContextCompat.
        return newDrawableDivider(context, size, ContextCompat.getDrawable(context, drawable));
    }

    public static ItemDivider newDrawableDivider(Context context, int size, Drawable drawable) {
        return new ItemDivider(context, size, drawable);
    }

    public static ItemDivider newSpaceDivider(Context context, int size) {
        return new ItemDivider(context, size);
    }

    /**
     * 第一个item增加top分隔线
     */
    public ItemDivider includeFirstItemTop() {
        // Read only by the offset code, as top or left space on position 0 or on a grid header;
        // onDraw never reads it.
        includeFirstTop = true;
        return this;
    }

    /**
     * 最后一个item增加bottom分隔线
     */
    public ItemDivider includeLastItemBottom() {
        // Keeps the bottom or right offset of the last item or row, and makes drawVerticalDividers
        // add a bar under it.
        includeLastBottom = true;
        return this;
    }

    /**
     * 不需要头部的分隔线
     */
    public ItemDivider excludeHeader() {
        // Position 0 then returns early and keeps only its top offset; drawable grids also drop
        // the header's bottom offset.
        skipHeader = true;
        return this;
    }

    /**
     * 不需要尾部的分隔线
     */
    public ItemDivider excludeFooter() {
        // Checked in getItemOffsets against position itemCount - 2, for example position 8 of 10
        // items, which then gets no offsets at all.
        skipFooter = true;
        return this;
    }

    /**
     * 网格最后一行的底部分隔线只绘制到最后一个item的右侧
     */
    public ItemDivider noFillGridLastRow() {
        this.noFillLastRow = true;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition;//当前item 位置
        int spanCount = 1;//列
        int childCount;//item总数

        // The layout manager must be set. Its item count drives the linear and footer checks,
        // while the grid paths below use the adapter's count.
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        childCount = lm.getItemCount();
        RecyclerView.Adapter mAdapter = parent.getAdapter();//获取adapter

        itemPosition = lm.getPosition(view);//获取当前view位置

        // This top value survives only in the skipHeader return; every layout branch below
        // replaces the whole rect with set().
        if (itemPosition == 0) {//第一条
            if (includeFirstTop) {
                outRect.top = dividerSize;
            } else {
                outRect.top = 0;
            }
            if (skipHeader) {
                outRect.set(0, outRect.top, 0, 0);//提前返回
                return;
            }
        }
        // Runs before any layout-specific rule, so it applies to linear, grid and staggered
        // managers alike.
        if (skipFooter && itemPosition == (childCount - 2)) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        spanCount = getSpanCount2(parent);
        int adapterCount = mAdapter.getItemCount();

        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // take the linear branch.
        if (lm instanceof GridLayoutManager) {
            int spacing = ((GridLayoutManager) lm).getSpanCount();

            // For example, a 10 px divider in 4 columns gives halfSpacing 5 and remainderSpacing
            // 2. A divider of 0 or 1 px leaves halfSpacing at 0, so the values are recomputed on
            // each pass.
            if (halfSpacing == 0) {
                halfSpacing = dividerSize >> 1;
                remainderSpacing = dividerSize % (spacing);
            }

            // grid_mode
            setGridOffsets(outRect, parent, view, itemPosition, spanCount, adapterCount, (GridLayoutManager) lm);

        } else if (lm instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) lm).getOrientation();
            // Vertical list: the first item with includeFirstTop gets space above and below. The
            // last item gets none unless includeLastBottom is set, and every other item gets space
            // only below.
            if (orientation == RecyclerView.VERTICAL) {
                //最后一个判断
                if (includeFirstTop && itemPosition == 0) {

                    outRect.set(0, dividerSize, 0, dividerSize);
                } else if (!includeLastBottom && itemPosition == childCount - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, dividerSize);
                }
            } else {
                //最后一个判断
                if (includeFirstTop && itemPosition == 0) {
                    // Horizontal list mirrors this on the sides: with 8 px, the first item gets 8
                    // left and right, the last gets 0, and the others get 8 on the right.
                    outRect.set(dividerSize, 0, dividerSize, 0);
                } else if (!includeLastBottom && itemPosition == childCount - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, dividerSize, 0);
                }
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {

            int spacing = ((StaggeredGridLayoutManager) lm).getSpanCount();
            int orientation = ((StaggeredGridLayoutManager) lm).getOrientation();

            // Vertical staggered grids reuse the grid rules with no manager, so no header
            // detection takes place; horizontal ones use setStaggeredOffsets.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (halfSpacing == 0) {
                    halfSpacing = dividerSize >> 1;
                    remainderSpacing = dividerSize % (spacing);
                }

                // grid_mode
                setGridOffsets(outRect, parent, view, itemPosition, spanCount, adapterCount, null);

            } else {
                // stagger
                setStaggeredOffsets(outRect, parent, itemPosition, spanCount, adapterCount);
            }
        }
    }

    /**
     * Every branch gives right and bottom dividerSize, except a non-first-group item in the
     * trailing partial group, which keeps only its bottom. With 10 items in 3 spans, only position
     * 9 is that case.
     */
    private void setStaggeredOffsets(Rect outRect, RecyclerView parent, int itemPosition, int spanCount, int childCount) {
        if (isFirstRow(parent, itemPosition, spanCount)) {
            int lastDividerSize = dividerSize;
            outRect.set(0, 0, lastDividerSize, lastDividerSize);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, dividerSize);
        } else if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            int lastDividerSize = dividerSize;
            outRect.set(0, 0, lastDividerSize, lastDividerSize);
        } else {
            int lastDividerSize = dividerSize;
            outRect.set(0, 0, lastDividerSize, lastDividerSize);
        }
    }

    /**
     * 网格偏移：间隔模式交给 setSpaceGridOffsets，Drawable模式按列均分间距
     * 当位置0的item占多列时视为header，位置整体前移一位
     */
    private void setGridOffsets(Rect outRect, RecyclerView parent, View view, int itemPosition, int spanCount, int childCount, GridLayoutManager manager) {
        boolean hasHeader = false;

        if (manager != null) {
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            // A span size other than 1 at position 0 marks a header. Shifting position and count
            // back by one makes the column and last-row math start at the first real item: a
            // header plus 9 items gives positions 0 to 8 and a count of 9.
            if (lookup.getSpanSize(0) != 1) {
                hasHeader = true;
                itemPosition -= 1;
                childCount -= 1;
            }
        }

        // Space mode ignores the header flag and includeLastBottom; every item keeps its bottom
        // offset.
        if (dividerType == 1) {
            setSpaceGridOffsets(outRect, parent, itemPosition, spanCount, childCount);
        } else {
            // paint_mode
            boolean isLastRow = isLastRow(parent, itemPosition, spanCount, childCount);

            // The header gets a top offset only with includeFirstTop and a bottom offset unless
            // skipHeader is set.
            if (hasHeader && (parent.getChildAdapterPosition(view) == 0)) {//header 不绘制左右分隔线
                outRect.set(0, includeFirstTop ? dividerSize : 0, 0, skipHeader ? 0 : dividerSize);
                return;
            }
            // Each item gives up spanGap in total so that columns stay equal. With 3 columns and 9
            // px, spanGap is 6 and the step is 3, so columns get 0/6, 3/3 and 6/0, and each gap
            // between neighbours adds up to 9. The column is taken as position modulo span count,
            // which matches the layout only when each non-header item spans one column.
            int spanGap = (spanCount - 1) * dividerSize / spanCount;//left + right = spanGap
            int left = (itemPosition % spanCount) * (dividerSize - spanGap);
            int right = spanGap - left;
            // Only the last row drops its bottom offset, and only when includeLastBottom is off.
            outRect.set(left, 0, right, isLastRow && !includeLastBottom ? 0 : dividerSize);
        }
    }

    /**
     * 间隔模式的网格偏移
     */
    private void setSpaceGridOffsets(Rect outRect, RecyclerView parent, int itemPosition, int spanCount, int childCount) {
        // All branches give left dividerSize/2 and bottom dividerSize. Only the isFirstRow branch
        // gives right the rounded-up half: 7 px gives 3/4 there and 3/3 elsewhere. In grids,
        // isFirstRow is true for column 0.
        if (isFirstRow(parent, itemPosition, spanCount)) {
            outRect.set(dividerSize / 2, 0, dividerSize - (dividerSize / 2), dividerSize);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(dividerSize / 2, 0, dividerSize / 2, dividerSize);
        } else if (isLastRow(parent, itemPosition, spanCount, childCount)) {
            outRect.set(dividerSize / 2, 0, dividerSize / 2, dividerSize);
        } else {
            outRect.set(dividerSize / 2, 0, dividerSize / 2, dividerSize);
        }
    }

    /**
     * 尝试获得列数.默认为1列
     */
    private int getSpanCount2(RecyclerView mRecyclerView) {
        // 列数
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isFirstRow(RecyclerView mRecyclerView, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Position 0 always counts and sets columnIndex to 1, not 0.
        if (pos == 0) {
            columnIndex = 1;
            return true;
        }
        // For grids and vertical staggered grids this tests the column, not the row: with 3
        // columns, positions 3 and 6 are true.
        if (layoutManager instanceof GridLayoutManager) {
            columnIndex = pos % spanCount;
            if (columnIndex == 0) {//按当前列位置
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                columnIndex = pos % spanCount;
                if (columnIndex == 0) {
                    return true;
                }
            } else {

                // Horizontal staggered grids treat the first spanCount positions as the first
                // group.
                if (pos < spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastColumn(RecyclerView mRecyclerView, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // True in the last column, for example positions 2, 5 and 8 with three columns.
            if ((pos) % spanCount == spanCount - 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos) % spanCount == spanCount - 1) {
                    return true;
                }
            } else {
                // True only for the trailing partial group: 10 items in 3 spans gives position 9.
                // When the count divides evenly, no position matches.
                if (pos >= childCount - childCount % spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLastRow(RecyclerView mRecyclerView, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 如果总数不是列数的整数倍，最后一行需要特别计算
            // 这里是计算最后的个数，根据列数求出，不足则填补为1行
            int lastChildCount = childCount % spanCount;
            if (lastChildCount == 0) {
                lastChildCount = spanCount;
            }

            // For example, 10 items in 3 columns give lastChildCount 1, so only position 9 is
            // true; 9 items give 3, so positions 6 to 8 are true.
            return (pos) >= childCount - lastChildCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 如果总数不是列数的整数倍，最后一行需要特别计算
                // 这里是计算最后的个数，根据列数求出，不足则填补为1行
                int lastChildCount = childCount % spanCount;
                if (lastChildCount == 0) {
                    lastChildCount = spanCount;
                }

                return pos >= childCount - lastChildCount;
            } else {
                // True for each position just before a multiple of spanCount, for example 2, 5 and
                // 8 with three spans.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Space dividers reserve offsets only; nothing is painted for them.
        if (dividerType != 0) {
            return;
        }

        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Grid is tested before linear for the same subclass reason as in getItemOffsets.
        // Staggered and any other manager get both draw passes.
        if (lm instanceof GridLayoutManager) {//区分类型
            drawHorizontalDividers(c, parent);
            drawVerticalDividers(c, parent, true);
        } else if (lm instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) lm).getOrientation();
            if (orientation == RecyclerView.VERTICAL) {
                // Vertical lists get bars above each item; horizontal lists get bars to the right
                // of each item.
                drawVerticalDividers(c, parent, false);
            } else {
                drawHorizontalDividers(c, parent);
            }
        } else {
            drawVerticalDividers(c, parent, false);
            drawHorizontalDividers(c, parent);
        }
    }

    /**
     * 在每个item顶部绘制分隔线，需要时在最后一个item或最后一行底部补一条
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent, boolean isGridMode) {
        int childCount = parent.getChildCount();

        if (!isGridMode) {
            // Each attached child paints a band dividerSize high just above its top edge, spanning
            // its width plus side margins. That band falls into the previous item's bottom offset.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int mMarginLeft = child.getLeft() - params.leftMargin;
                final int mMarginRight = child.getRight() + params.rightMargin;
                dividerDrawable.setBounds(mMarginLeft,
                        child.getTop() - dividerSize,
                        mMarginRight,
                        child.getTop());
                dividerDrawable.draw(c);

                // When includeLastBottom is set and the adapter's last item is attached, it also
                // paints a band under it, in its kept bottom offset.
                if (includeLastBottom && (parent.getChildLayoutPosition(child) == parent.getAdapter().getItemCount() - 1)) {//当前是否为最后一个
                    dividerDrawable.setBounds(mMarginLeft, child.getBottom(), mMarginRight, child.getBottom() + dividerSize);
                    dividerDrawable.draw(c);
                }
            }
        } else {
            GridLayoutManager glm = (GridLayoutManager) parent.getLayoutManager();
            // columnCount is 1 when position 0 is a header, else 0. It is the column index whose
            // items draw each row's bar, so the header itself never draws one.
            int columnCount = glm.getSpanSizeLookup().getSpanSize(0) == 1 ? 0 : 1;//是否有header

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                // 每行只由一列绘制整行宽度的分隔线
                if ((parent.getChildLayoutPosition(child) % (glm.getSpanCount())) != columnCount) {
                    continue;
                }

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int marginLeft = child.getLeft() - params.leftMargin;
                // One bar per row, running from the row's first item to the parent's full width,
                // sits just above the row's top edge.
                final int marginRight = parent.getWidth();
                final int marginTop = child.getTop() - dividerSize;
                final int marginBottom = child.getTop();
                dividerDrawable.setBounds(marginLeft, marginTop, marginRight, marginBottom);
                dividerDrawable.draw(c);

                // isLastRow gets the position and item count without the header, so the last row
                // here means the last row of the adapter.
                if (includeLastBottom && isLastRow(parent, parent.getChildLayoutPosition(child) - columnCount, getSpanCount2(parent), parent.getAdapter().getItemCount() - columnCount)) {//当前是否为最后一行
                    // The bar ends at the last attached child's right edge plus dividerSize
                    // instead of the parent width.
                    if (noFillLastRow) {
                        View child2 = parent.getChildAt(childCount - 1);
                        dividerDrawable.setBounds(
                                marginLeft,
                                child.getBottom(),
                                child2.getRight() + dividerSize,
                                child.getBottom() + dividerSize);
                    } else {
                        dividerDrawable.setBounds(
                                marginLeft,
                                child.getBottom(),
                                marginRight,
                                child.getBottom() + dividerSize);
                    }

                    dividerDrawable.draw(c);
                }
            }
        }
    }

    /**
     * 在每个item右侧绘制分隔线
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        boolean isGridMode = parent.getLayoutManager() instanceof GridLayoutManager;

        // 网格有header时跳过第一个子view
        int offsetPosition = 0;
        // Skips child index 0 while it is the header at position 0.
        if (isGridMode && childCount > 0 && parent.getChildLayoutPosition(parent.getChildAt(0)) == 0
                && ((GridLayoutManager) parent.getLayoutManager())
                .getSpanSizeLookup().getSpanSize(0) != 1) {
            offsetPosition = 1;
        }

        // Each child from offsetPosition paints a dividerSize-wide bar against its right edge plus
        // margin, spanning its height plus vertical margins. In grids this includes the last
        // column.
        for (int i = offsetPosition; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int mMarginLeft = child.getRight() + params.rightMargin;
            final int mMarginRight = mMarginLeft + dividerSize;
            final int mMarginTop = child.getTop() - params.topMargin;
            final int mMarginBottom = child.getBottom() + params.bottomMargin;
            dividerDrawable.setBounds(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
            dividerDrawable.draw(c);
        }
    }
}
