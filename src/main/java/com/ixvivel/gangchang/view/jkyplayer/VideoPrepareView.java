/*
 * Cover layer that shows a thumbnail image and a play button before playback and hides itself once
 * playback is under way. Taps on the button are forwarded to a ClickToPlayListener. The caller
 * loads the cover through getThumb and registers the listener. The player controller reaches the
 * view through attach and the state callbacks. Only play-state codes change what is shown; the
 * player-state, progress, lock and visibility callbacks do nothing.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import app.click.ThrottledClickListener;

import player.PlayerController;
import player.PlayerControl;

/**
 * 准备播放界面（用于显示封面图和播放按钮）
 */
public class VideoPrepareView extends FrameLayout implements PlayerControl {

    private final JImageView thumb;
    private final ImageView playButton;
    private PlayerController controlWrapper;
    private ClickToPlayListener clickToPlayListener;

    public VideoPrepareView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPrepareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view before the thumbnail and button are looked up in
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_player_prepare_layout, this, true);

        thumb = findViewById(R.id.prepare_ivThumb);
        playButton = findViewById(R.id.prepare_ivPlay);
        playButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The view never starts playback itself; without a listener the tap has no effect.
                if (clickToPlayListener != null) {
                    clickToPlayListener.onVideoClickToPlay();
                }
            }
        });
    }

    /**
     * This constructor duplicates the two-argument constructor's setup instead of delegating, so
     * changes have to be mirrored there.
     */
    public VideoPrepareView(@NonNull Context context, @Nullable AttributeSet defStyleAttr, int i) {
        super(context, defStyleAttr, i);
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_player_prepare_layout, this, true);

        thumb = findViewById(R.id.prepare_ivThumb);
        playButton = findViewById(R.id.prepare_ivPlay);
        playButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                if (clickToPlayListener != null) {
                    clickToPlayListener.onVideoClickToPlay();
                }
            }
        });
    }

    /**
     * Callers load the cover image through this reference.
     */
    public JImageView getThumb() {
        return thumb;
    }

    public void setClickToPlay(ClickToPlayListener listener) {
        this.clickToPlayListener = listener;
    }

    public interface ClickToPlayListener {
        void onVideoClickToPlay();
    }

    /// PlayerControl接口实现

    @Override
    public void attach(@NonNull PlayerController controlWrapper) {
        this.controlWrapper = controlWrapper;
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
        // Codes not listed leave visibility unchanged.
        switch (playState) {
            // The layer stays visible but the button hides, so only the cover shows. After code 3
            // the thumbnail stays hidden, because this case does not restore it.
            case -1:
                setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                break;
            // Shows the whole layer with both the button and the thumbnail; these are the only
            // codes that bring back a thumbnail hidden by code 3.
            case 0:
            case 8:
                setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                thumb.setVisibility(VISIBLE);
                break;
            case 1:
                setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                break;
            // The thumbnail is hidden first. The missing break is deliberate, so the layer is then
            // hidden as for codes 4 to 7.
            case 3:
                thumb.setVisibility(GONE);
                // 继续隐藏整个界面
            case 4:
            case 5:
            case 6:
            case 7:
                setVisibility(GONE);
                break;
            default:
                break;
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
