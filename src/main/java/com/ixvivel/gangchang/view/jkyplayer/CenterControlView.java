/*
 * A central play overlay: a click anywhere on the view toggles playback through controlWrapper.
 * The icon hides in play state 3 and shows in state 4. The whole view hides in player state 11 and
 * shows in any other player state. Progress, visibility and lock callbacks are ignored.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixvivel.gangchang.R;
import com.ixvivel.videoplayer.ui.BaseVideoControlView;

import app.click.ThrottledClickListener;

/**
 * 视频中央播放按钮
 */
public class CenterControlView extends BaseVideoControlView {

    public CenterControlView(Context context) {
        super(context);
    }

    public CenterControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_aigc_player_center_controller;
    }

    private ImageView playImage;

    @Override
    public void initViews() {
        playImage = findViewById(R.id.view_aigc_player_center_iv_play);
        // Clicks reach togglePlay through ThrottledClickListener's onLimitClick rather than a
        // plain listener.
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View view) {
                CenterControlView.this.controlWrapper.togglePlay();
            }
        });
        // Starts visible, unlike the bottom bar, so the play icon shows before any state arrives.
        setVisibility(VISIBLE);
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Other play states leave the icon as it was.
        switch (playState) {
            case 3:
                playImage.setVisibility(GONE);
                break;
            case 4:
                playImage.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Every player state except 11 makes the view visible again, including ones it was never
        // hidden for.
        switch (playerState) {
            case 11:
                setVisibility(GONE);
                break;
            default:
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
