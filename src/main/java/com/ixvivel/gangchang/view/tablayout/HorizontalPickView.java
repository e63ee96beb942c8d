package com.ixvivel.gangchang.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row of choices (the camera's modes) with the selected one held in the middle. The adapter
 * makes each item's view and styles it as plain (initView), leaving the selection (preView) or
 * selected (selectView). A tap on another item selects it and tells the listener the old and the
 * new position.
 */
public class HorizontalPickView extends FrameLayout {
    private final LinearLayout itemLayout;
    private PickAdapter adapter;
    private SelectListener selectListener;
    private int selectedPosition;

    public HorizontalPickView(Context context) {
        this(context, null);
    }

    public HorizontalPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(itemLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Builds the items; the first one starts selected.
     */
    public void setAdapter(PickAdapter adapter) {
        this.adapter = adapter;
        itemLayout.removeAllViews();
        selectedPosition = 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getPositionView(i, itemLayout, inflater);
            final int position = i;
            view.setOnClickListener(v -> select(position));
            itemLayout.addView(view);
            if (i == selectedPosition) {
                adapter.selectView(i, view);
            } else {
                adapter.initView(i, view);
            }
        }
        requestLayout();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private void select(int position) {
        if (position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        adapter.preView(old, itemLayout.getChildAt(old));
        selectedPosition = position;
        adapter.selectView(position, itemLayout.getChildAt(position));
        centerSelected();
        if (selectListener != null) {
            selectListener.onSelect(old, position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerSelected();
    }

    /**
     * Moves the row so that the selected item's middle is the view's middle.
     */
    private void centerSelected() {
        View selected = itemLayout.getChildAt(selectedPosition);
        if (selected == null) {
            return;
        }
        float itemCenter = itemLayout.getLeft() + selected.getLeft() + selected.getWidth() / 2f;
        itemLayout.setTranslationX(getWidth() / 2f - itemCenter);
    }

    public interface SelectListener {
        void onSelect(int oldPosition, int position);
    }

    /**
     * Supplies the items' views and their looks in each state.
     */
    public abstract static class PickAdapter {
        public abstract int getCount();

        public abstract View getPositionView(int position, ViewGroup parent, LayoutInflater inflater);

        /** An item that is not selected. */
        public abstract void initView(int position, View view);

        /** The item the selection leaves. */
        public abstract void preView(int position, View view);

        /** The selected item. */
        public abstract void selectView(int position, View view);
    }
}
