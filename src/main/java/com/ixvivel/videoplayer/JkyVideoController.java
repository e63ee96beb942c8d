/*
 * Adds a centered spinner to the gesture controller. The spinner is created hidden and shows only
 * while the player reports preparing or buffering; every other play state hides it. No layout is
 * inflated, so the visible controls are the spinner plus any components added to it.
 */
package com.ixvivel.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.ixvivel.videoplayer.controller.GestureVideoController;

/**
 * The standard controller: gestures plus a loading spinner while the video prepares or buffers.
 * The visible parts come from the components added to it.
 */
public class JkyVideoController extends GestureVideoController {
    private ProgressBar loadingView;

    public JkyVideoController(Context context) {
        super(context);
    }

    public JkyVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JkyVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        // Zero tells the base initView to inflate nothing.
        return 0;
    }

    @Override
    protected void initView() {
        // Runs from the base constructor, before this class's field initializers; loadingView has
        // no initializer, so the value assigned here survives.
        super.initView();
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Buffered, playing and all later states fall to GONE, so the spinner disappears once
        // buffering ends.
        boolean loading = playState == JkyVideoPlayer.STATE_PREPARING || playState == JkyVideoPlayer.STATE_BUFFERING;
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }
}
