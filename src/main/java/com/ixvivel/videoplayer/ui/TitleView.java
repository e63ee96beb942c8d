package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvivel.gangchang.view.jkyplayer.VideoTitleView;

/**
 * Title bar with a back button, shown in full screen (the app's VideoTitleView).
 */
public class TitleView extends VideoTitleView {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
