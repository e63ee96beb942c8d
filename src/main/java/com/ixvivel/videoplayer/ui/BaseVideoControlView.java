/*
 * Base for player controls built from a layout resource, which the controller reaches through
 * getView and attach. A subclass supplies getLayoutId and initViews, and initViews can find the
 * inflated children because it runs after inflation. The controller set by attach stays null until
 * then, so code in initViews cannot use it.
 */
package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import player.PlayerControl;
import player.PlayerController;

/**
 * Control component made from a layout: the constructors inflate getLayoutId() and then call
 * initViews().
 */
public abstract class BaseVideoControlView extends FrameLayout implements PlayerControl {
    protected PlayerController controlWrapper;

    public BaseVideoControlView(Context context) {
        this(context, null);
    }

    public BaseVideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside the superclass constructor, before the subclass's field initializers,
     * so a subclass field with an initializer is still unset there and is overwritten afterwards.
     */
    public BaseVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A subclass returning 0 inflates nothing and must build its children in initViews.
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void attach(PlayerController controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }
}
