/*
 * Shows a black error notice when the player reaches STATE_ERROR, hides it on STATE_IDLE, and its
 * button asks the attached controller to replay.
 */
package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.graphics.Color;

import com.ixvivel.videoplayer.JkyVideoPlayer;

/**
 * Covers the video after a playback error, with a button that plays it again.
 */
public class ErrorView extends NoticeView {

    public ErrorView(Context context) {
        super(context, Color.BLACK, "视频播放异常", "点此重试");
    }

    @Override
    protected void onButton() {
        if (controlWrapper != null) {
            controlWrapper.replay();
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // bringToFront keeps the notice above controls added after it; states other than error and
        // idle leave the visibility as it is.
        if (playState == JkyVideoPlayer.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
        } else if (playState == JkyVideoPlayer.STATE_IDLE) {
            setVisibility(GONE);
        }
    }
}
