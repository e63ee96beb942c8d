/*
 * An indeterminate progress bar. The one- and two-argument constructors chain to the
 * three-argument one with the platform's default progress bar style, which switches on
 * indeterminate mode so the bar only spins and never shows a value.
 */
package com.ixvivel.gangchang.view.jkyplayer.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinner shown over the video while it loads.
 */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
