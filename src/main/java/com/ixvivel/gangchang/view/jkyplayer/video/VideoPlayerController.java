/*
 * Extends AigcVideoController with a fixed set of player overlays. initVideoPlayer lazily builds
 * the title, tips, prepare, bottom-control, gesture and error views and registers them through
 * addControlComponent. The cover and title setters forward to those views and do nothing until
 * initVideoPlayer has run, so callers must initialise first. The getters likewise return null
 * before then.
 */
package com.ixvivel.gangchang.view.jkyplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import tips.TipsView;

import com.ixvivel.gangchang.view.jkyplayer.AigcVideoController;
import com.ixvivel.gangchang.view.jkyplayer.BottomControlView;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.gangchang.view.jkyplayer.VideoTitleView;
import com.ixvivel.videoplayer.ui.ErrorView;
import com.ixvivel.videoplayer.ui.GestureView;

public class VideoPlayerController extends AigcVideoController {
    /**
     * Kept separately because every component created lazily in initVideoPlayer is constructed
     * with it.
     */
    private final Context context;
    private VideoTitleView titleView;
    private VideoPrepareView prepareView;
    private TipsView tipsView;
    private BottomControlView bottomControlView;
    private GestureView gestureView;
    private ErrorView errorView;


    public VideoPlayerController(Context context) {
        super(context);
        this.context = context;

    }

    public void initVideoPlayer() {
        // Each null check means a component is created once; a repeat call reuses the existing
        // instances but still passes them all to addControlComponent again.
        if (titleView == null) {
            titleView = new VideoTitleView(context);
        }
        if (tipsView == null) {
            tipsView = new TipsView(context);
        }

        if (prepareView == null) {
            prepareView = new VideoPrepareView(context);
        }

        if (bottomControlView == null) {
            bottomControlView = new BottomControlView(context);
        }

        if (gestureView == null) {
            gestureView = new GestureView(context);
        }

        if (errorView == null) {
            errorView = new ErrorView(context);
        }

        // The components reach the base controller in this order, errorView first and gestureView
        // last.
        addControlComponent(errorView, titleView, prepareView, tipsView, bottomControlView, gestureView);
    }

    /**
     * Returns this so calls can be chained, e.g. setCoverPath(url).setVideoTitle(title); before
     * initVideoPlayer only the return happens.
     */
    public VideoPlayerController setCoverPath(String coverUrl) {
        if (prepareView != null) {
            prepareView.getThumb().display(coverUrl);
        }
        return this;
    }

    /**
     * No-op until initVideoPlayer has created prepareView, so a listener set earlier is dropped.
     */
    public void setVideoClickListener(VideoPrepareView.ClickToPlayListener listener) {
        if (prepareView != null) {
            prepareView.setClickToPlay(listener);
        }
    }

    /**
     * Like setCoverPath, this is silently ignored while titleView is still null.
     */
    public VideoPlayerController setVideoTitle(String title) {
        if (titleView != null) {
            titleView.setTitle(title);
        }
        return this;
    }


    public VideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public BottomControlView getBottomControlView() {
        return bottomControlView;
    }

    public VideoPrepareView getVideoPrepareView() {
        return prepareView;
    }

    public TipsView getVideoTipsView() {
        return tipsView;
    }

    public VideoTitleView getVideoTitleView() {
        return titleView;
    }
}
