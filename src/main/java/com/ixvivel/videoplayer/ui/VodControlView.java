package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvivel.gangchang.view.jkyplayer.BottomControlView;

/**
 * Bottom bar of an on-demand video: play/pause, times, seek bar and full screen (the app's
 * BottomControlView).
 */
public class VodControlView extends BottomControlView {

    public VodControlView(Context context) {
        super(context);
    }

    public VodControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
