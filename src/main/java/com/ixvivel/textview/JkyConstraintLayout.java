/*
 * Extends ConstraintLayout and creates a BorderHelper from its layout attributes in the
 * constructor. The helper is exposed through getHelper to meet the BorderedView contract. No draw
 * or layout method is overridden here.
 */
package com.ixvivel.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import helper.BorderHelper;

import views.BorderedView;

/**
 * 使用步骤  1. 继承自JkyConstraintLayout
 * 2. 设置关联的alid2textview的xmlns
 * 3. 设置对应的属性
 */

public class JkyConstraintLayout extends ConstraintLayout implements BorderedView<BorderHelper> {
    public BorderHelper helper;

    public JkyConstraintLayout(Context context) {
        this(context, null);
    }

    public JkyConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkyConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain to this one, so every instance gets a helper, with null
        // attrs when the view is built in code.
        helper = new BorderHelper(context, this, attrs);
    }

    @Override
    public BorderHelper getHelper() {
        return helper;
    }
}
