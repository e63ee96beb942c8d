/*
 * Audio overlay laid over the video surface. It has a play button for the first start and a status
 * row with a play/pause icon, a seek bar, elapsed/total time and a Lottie animation.
 * onPlayStateChanged switches between the idle layout and the playing or paused layout and starts
 * or stops the controller's progress updates, which come back through setProgress. While the bar
 * is dragged, userSeeking stops setProgress from overwriting the bar and the text, the target time
 * is previewed, and the seek happens on release. Each path that uses controlWrapper needs attach
 * to have run first.
 */
package com.ixvivel.gangchang.view.jkyplayer.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvivel.gangchang.R;

import app.util.LogUtils;

import app.click.ThrottledClickListener;

import playerutil.PlayerUtils;

import player.PlayerController;
import player.PlayerControl;

/**
 * 音频播放（覆盖在视频播放View的上层）
 */
public class AudioView extends FrameLayout implements PlayerControl, SeekBar.OnSeekBarChangeListener {

    private final LottieAnimationView animationView;
    private final ImageView playButton;
    private final LinearLayout statusLayout;
    private final ImageView playerStatusIcon;
    private final SeekBar seekBar;
    private final TextView timeText;
    private PlayerController controlWrapper;
    private AudioClickListener clickListener;

    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean userSeeking;

    public AudioView(@NonNull Context context) {
        this(context, null);
    }

    public AudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_audio_player_layout, this, true);

        animationView = findViewById(R.id.view_audio_animationView);
        playButton = findViewById(R.id.view_audio_ivPlay);
        statusLayout = findViewById(R.id.view_audio_layPlayStatus);
        playerStatusIcon = findViewById(R.id.view_audio_ivPlayerStatus);
        seekBar = findViewById(R.id.view_audio_seekBar);
        timeText = findViewById(R.id.view_audio_tvPlayerTime);

        // 点击切换播放/暂停
        playerStatusIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View view) {
                // The icon image is not changed here; it updates when the resulting play state
                // comes back through onPlayStateChanged.
                controlWrapper.togglePlay();
            }
        });

        // 点击播放
        playButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // Starting playback is left to the listener; without one, the button does nothing.
                if (clickListener != null) {
                    clickListener.onAudioToPlay();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        // The overlay is raised above its siblings and visible from construction, so it covers the
        // video view.
        bringToFront();
        setVisibility(VISIBLE);
    }

    /**
     * This constructor duplicates the two-argument constructor's setup instead of delegating, so
     * changes have to be mirrored there.
     */
    public AudioView(@NonNull Context context, @Nullable AttributeSet defStyleAttr, int i) {
        super(context, defStyleAttr, i);
        LayoutInflater.from(getContext()).inflate(R.layout.view_audio_player_layout, this, true);

        animationView = findViewById(R.id.view_audio_animationView);
        playButton = findViewById(R.id.view_audio_ivPlay);
        statusLayout = findViewById(R.id.view_audio_layPlayStatus);
        playerStatusIcon = findViewById(R.id.view_audio_ivPlayerStatus);
        seekBar = findViewById(R.id.view_audio_seekBar);
        timeText = findViewById(R.id.view_audio_tvPlayerTime);

        // 点击切换播放/暂停
        playerStatusIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View view) {
                controlWrapper.togglePlay();
            }
        });

        // 点击播放
        playButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                if (clickListener != null) {
                    clickListener.onAudioToPlay();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
        bringToFront();
        setVisibility(VISIBLE);
    }

    /**
     * 设置点击播放监听
     */
    public void setClickToPlay(AudioClickListener listener) {
        this.clickListener = listener;
    }

    public interface AudioClickListener {
        void onAudioToPlay();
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
        // Codes not handled below leave the layout unchanged.
        LogUtils.d("AudioPlayer:" + playState);
        switch (playState) {
            // These codes return to the idle layout: only the play button shows, progress updates
            // stop and the bar is reset to 0.
            case -1:
            case 0:
            case 5:
                playButton.setVisibility(VISIBLE);
                statusLayout.setVisibility(GONE);
                seekBar.setVisibility(GONE);
                animationView.setVisibility(GONE);
                animationView.pauseAnimation();
                controlWrapper.stopProgress();
                seekBar.setProgress(0);
                break;

            // Only the play button is hidden; the status row keeps whatever state it had.
            case 1:
                playButton.setVisibility(GONE);
                break;

            // The playing layout shows the pause icon and a running animation, and progress
            // updates start.
            case 2:
            case 3:
                playButton.setVisibility(GONE);
                statusLayout.setVisibility(VISIBLE);
                seekBar.setVisibility(VISIBLE);
                animationView.setVisibility(VISIBLE);
                animationView.playAnimation();
                playerStatusIcon.setImageResource(R.drawable.ic_lesson_pause);
                controlWrapper.startProgress();
                break;

            // Same layout, but frozen, with the play icon. Progress updates keep running, so the
            // time and buffering still refresh while paused.
            case 4:
                playButton.setVisibility(GONE);
                statusLayout.setVisibility(VISIBLE);
                seekBar.setVisibility(VISIBLE);
                animationView.setVisibility(VISIBLE);
                animationView.pauseAnimation();
                playerStatusIcon.setImageResource(R.drawable.ic_lesson_play);
                controlWrapper.startProgress();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
        // While the user drags, progress updates are ignored so they don't pull the thumb back to
        // the playback position.
        if (userSeeking) return;

        if (timeText != null) {
            timeText.setText(String.format("%s / %s",
                    PlayerUtils.stringForTime(position),
                    PlayerUtils.stringForTime(duration)));
        }

        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // The position is scaled to the bar's max: position 30000 of duration 120000 with
                // a max of 1000 gives 250. A duration of 0 or less disables the bar and leaves its
                // progress untouched.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            if (percent >= 95) { // 缓冲达到95%及以上时视为已满
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                // percent * 10 maps onto a bar whose max is 1000, so 40 gives 400.
                int progress = percent * 10;
                seekBar.setSecondaryProgress(progress);
            }
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by setProgress are ignored; only a drag updates the time preview.
        if (!fromUser) {
            return;
        }

        long maxPosition = controlWrapper.getDuration();
        // The multiplication is done in long before dividing so large durations don't overflow.
        // For example, duration 120000, progress 250 and max 1000 give 30000. No seek happens
        // here; only the text changes.
        long newPosition = (maxPosition * progress) / this.seekBar.getMax();
        if (timeText != null) {
            timeText.setText(String.format("%s / %s",
                    PlayerUtils.stringForTime((int) newPosition),
                    PlayerUtils.stringForTime((int) maxPosition)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping progress updates and the controller's fade-out keeps the bar on screen and
        // unchanged during the drag.
        userSeeking = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = controlWrapper.getDuration();
        // The final position uses the same scaling as the preview. Only after seekTo does
        // userSeeking clear, and then progress updates and fade-out resume.
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        userSeeking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }
}
