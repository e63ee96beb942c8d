package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.videoplayer.JkyVideoPlayer;

import player.PlayerControl;
import player.PlayerController;

/**
 * Covers the video after a playback error, with a button that plays it again.
 */
public class ErrorView extends LinearLayout implements PlayerControl {
    private PlayerController controlWrapper;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // Takes the touches while shown, so the video below gets none.
        setClickable(true);

        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText("视频播放异常");
        addView(message);

        TextView retry = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        retry.setPadding(padding * 2, padding, padding * 2, padding);
        retry.setTextColor(Color.WHITE);
        retry.setBackgroundColor(0xFF3A7BF0);
        retry.setText("点此重试");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding * 2;
        addView(retry, params);
        retry.setOnClickListener(v -> {
            setVisibility(GONE);
            if (controlWrapper != null) {
                controlWrapper.replay();
            }
        });
        setVisibility(GONE);
    }

    @Override
    public void attach(PlayerController controller) {
        this.controlWrapper = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == JkyVideoPlayer.STATE_ERROR) {
            bringToFront();
            setVisibility(VISIBLE);
        } else if (playState == JkyVideoPlayer.STATE_IDLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
