/*
 * Extends FrameLayout and creates a BorderHelper from its layout attributes when constructed,
 * returning it from getHelper for BorderedView. No draw or layout method is overridden here.
 */
package com.ixvivel.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import helper.BorderHelper;

import views.BorderedView;

/**
 * 使用步骤: 1. 继承自JkyFrameLayout
 * 2. 设置关联的alid2textview的xmlns
 * 3. 设置对应的属性
 */
public class JkyFrameLayout extends FrameLayout implements BorderedView<BorderHelper> {
    public BorderHelper helper;

    public JkyFrameLayout(Context context) {
        this(context, null);
    }

    public JkyFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors end here, so the helper exists for views built in code (attrs
        // null) as well as from XML.
        helper = new BorderHelper(context, this, attrs);
    }

    @Override
    public BorderHelper getHelper() {
        return helper;
    }
}
