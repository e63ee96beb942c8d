package com.ixvivel.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import helper.TextViewHelper;

import views.BorderedView;

/**
 * 使用步骤  1. 继承自JkyTextView
 * 2. 设置关联的alid2textview的xmlns
 * 3. 设置对应的属性
 */

public class JkyTextView extends AppCompatTextView implements BorderedView<TextViewHelper> {
    public TextViewHelper helper;

    public JkyTextView(Context context) {
        // This constructor delegates to the two-argument one, so helper is also created for views
        // created in code.
        this(context, null);
    }

    public JkyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new TextViewHelper(context, this, attrs);
    }

    @Override
    public TextViewHelper getHelper() {
        return helper;
    }

    @Override
    public void setSelected(boolean selected) {
        // helper can be null here for any call made while the super constructor runs before the
        // field is set.
        if (helper != null)
            helper.setSelected(selected);
        super.setSelected(selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (helper != null)
            helper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Unlike setSelected, the helper is told after the superclass applies the state.
        super.setEnabled(enabled);
        if (helper != null)
            helper.setEnabled(enabled);
    }
}
