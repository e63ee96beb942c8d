/*
 * Extends RelativeLayout, builds a BorderHelper from its attributes and passes it the draw and
 * layout passes. dispatchDraw calls the helper after the children are drawn. onLayout calls it
 * after the children are placed, with the same bounds.
 */
package com.ixvivel.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import helper.BorderHelper;

import views.BorderedView;

/**
 * 使用步骤  1. 继承自JkyRelativeLayout
 * 2. 设置关联的alid2textview的xmlns
 * 3. 设置对应的属性
 */
public class JkyRelativeLayout extends RelativeLayout implements BorderedView<BorderHelper> {
    public BorderHelper helper;

    public JkyRelativeLayout(Context context) {
        this(context, null);
    }

    public JkyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chains here, so helper is set before any draw or layout call reaches
        // it.
        helper = new BorderHelper(context, this, attrs);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // super runs first, so whatever the helper draws lands on top of the children.
        super.dispatchDraw(canvas);
        helper.dispatchDraw(canvas);
    }

    @Override
    public BorderHelper getHelper() {
        return helper;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The helper is called after RelativeLayout has placed the children, with the same changed
        // flag and bounds.
        super.onLayout(changed, l, t, r, b);
        helper.onLayout(changed, l, t, r, b);
    }

}
