/*
 * A ViewFlipper that shows adapter items in pages of itemCount rows and flips between pages on a
 * timer. Setting an adapter registers this view as the adapter's data listener, and each data
 * change rebuilds every page from scratch. Flipping is requested on attach, on becoming visible
 * and after a rebuild, and stops on detach or when hidden. The startFlipping override only lets it
 * start when there is more than one page.
 */
package com.ixvivel.gangchang.view.marquee;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ixvivel.gangchang.R;

import styles.Styleable;

public class VerticalMarqueeView extends ViewFlipper implements MarqueeAdapter.OnDataChangedListener {

    private MarqueeAdapter adapter;

    private boolean useCustomDuration = false;
    private boolean flippingLessCount = true;
    private boolean singleLine = true;

    private int animationDuration = 1000;
    private int flipInterval = 3000;
    private int itemCount = 1;


    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Returns the index after index, wrapping to 0 after the last adapter item; a first row
     * (viewSize 0) at index 0 stays at 0. With 3 items, index 1 gives 2 and index 2 gives 0.
     */
    private int nextIndex(int viewSize, int index) {
        if ((viewSize == 0 && index == 0) || index == adapter.getItemCount() - 1) {
            return 0;
        }
        return index + 1;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by their position in Styleable.verticalMarqueeView; both timings
        // fall back to the field defaults of 1000 and 3000 ms.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.verticalMarqueeView, 0, 0);
        if (ta != null) {
            useCustomDuration = ta.getBoolean(1, false);
            singleLine = ta.getBoolean(2, true);// 是否单行
            flippingLessCount = ta.getBoolean(0, true);
            flipInterval = ta.getInteger(5, flipInterval);
            animationDuration = ta.getInteger(3, animationDuration);
            itemCount = ta.getInt(4, itemCount);
            ta.recycle();
        }

        // The final singleLine value depends only on itemCount, whatever the attribute gave.
        singleLine = itemCount == 1;

        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);

        // Without useCustomDuration the animations keep the durations from their resources.
        if (useCustomDuration) {
            inAnim.setDuration(animationDuration);
            outAnim.setDuration(animationDuration);
        }

        setInAnimation(inAnim);
        setOutAnimation(outAnim);

        setFlipInterval(flipInterval);
        // With false, the flipper measures only the shown child rather than every page.
        setMeasureAllChildren(false);
    }


    /**
     * 计算子元素并填充
     */
    private void rebuildViews() {
        removeAllViews();
        int viewSize = 0;
        int sum = getLoopCount();
        for (int i = 0; i < sum; i++) {
            if (singleLine) {
                View item = adapter.onCreateView(this);
                adapter.onBindView(item, item, viewSize);
                viewSize++;
                addView(item);
            } else {
                LinearLayout vLinearLayout = new LinearLayout(getContext());
                vLinearLayout.setOrientation(LinearLayout.VERTICAL);
                vLinearLayout.setGravity(Gravity.CENTER);
                vLinearLayout.removeAllViews();
                for (int j = 0; j < itemCount; j++) {
                    View item = adapter.onCreateView(this);
                    vLinearLayout.addView(item);
                    // Indices carry across pages: with 3 items and itemCount 2, page one binds 0
                    // and 1, and page two binds 2 then wraps to 0 to fill its second row.
                    viewSize = nextIndex(j, viewSize);
                    adapter.onBindView(vLinearLayout, item, viewSize);
                }
                addView(vLinearLayout);
            }
        }
        // Even when requested here, the startFlipping override only starts when there is more than
        // one page.
        if (flippingLessCount || itemCount < adapter.getItemCount()) {
            startFlipping();
        }
    }

    private int getLoopCount() {
        if (adapter == null) {
            return 0;
        }
        // Ceiling division of the item count by itemCount: 5 items at 2 per page give 3 pages, 4
        // items give 2.
        return adapter.getItemCount() % itemCount == 0 ? adapter.getItemCount() / itemCount : adapter.getItemCount() / itemCount + 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startFlipping();
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            stopFlipping();
        }
    }

    public void setAdapter(MarqueeAdapter adapter) {
        // Passing the current adapter again does not rebuild; notifyDataChanged on the adapter
        // does.
        if (adapter == null || adapter == this.adapter) {
            return;
        }
        this.adapter = adapter;
        this.adapter.setOnDataChangedListener(this);
        rebuildViews();
    }

    @Override
    public void startFlipping() {
        if (getLoopCount() > 1) {
            super.startFlipping();
        }
    }

    @Override
    public void onChanged() {
        rebuildViews();
    }

    public void setFlippingLessCount(boolean lessCount) {
        flippingLessCount = lessCount;
    }

    public void setItemCount(int itemCount) {
        // Only stored; existing pages keep their layout until the next rebuild from setAdapter or
        // a data change.
        this.itemCount = itemCount;
        this.singleLine = itemCount == 1;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }
}
