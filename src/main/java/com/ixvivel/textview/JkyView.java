/*
 * A plain View that creates a BorderHelper from its XML attributes and returns it from getHelper;
 * no draw, touch or layout method is overridden here.
 */
package com.ixvivel.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import helper.BorderHelper;

import views.BorderedView;

/**
 * 使用步骤  1. setContentView中设置View
 * 2. JkyView view =findviewById(R.id.tvName)
 * 3. 在xml中指定xmlns下属性
 */

public class JkyView extends View implements BorderedView<BorderHelper> {
    public BorderHelper helper;

    public JkyView(Context context) {
        this(context, null);
    }

    public JkyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain here, so the helper also exists for views built in code,
        // with null attrs.
        helper = new BorderHelper(context, this, attrs);
    }

    @Override
    public BorderHelper getHelper() {
        return helper;
    }
}
