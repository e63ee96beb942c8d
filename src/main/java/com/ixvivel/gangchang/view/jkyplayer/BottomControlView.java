/*
 * A bottom control bar for the player: a seek bar, play and full-screen buttons and time labels in
 * bottomContainer, plus a thin progressBar shown in its place when the bar is hidden.
 * controlWrapper drives it. Play states set visibility, reset the bars and start progress refresh.
 * setProgress pushes position and buffer into both bars. While the user drags, tracking blocks
 * those updates until release, and then the seek is made. bottomProgressEnabled and
 * alwaysShowControl decide which of the two is visible.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.videoplayer.ui.BaseVideoControlView;

import playerutil.PlayerUtils;

/**
 * 底部控制栏，视频实时时长、播放、全屏等。
 */
public class BottomControlView extends BaseVideoControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout bottomContainer;

    private SeekBar seekBar;
    private ImageView fullscreenButton;
    private TextView totalTimeView;
    private TextView currTimeView;
    private ImageView playButton;
    /**
     * Mirrors the seek bar's primary and secondary progress so it can stand in for
     * bottomContainer.
     */
    private ProgressBar progressBar;
    /**
     * 播放暂停的时候是否显示progress bar
     */
    private boolean bottomProgressEnabled = true;
    /**
     * When true, bottomContainer stays visible and progressBar hidden, whatever
     * bottomProgressEnabled or visibility changes say.
     */
    private boolean alwaysShowControl = false;

    public BottomControlView(Context context) {
        super(context);
    }

    public BottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_aigc_player_bottom_control_layout;
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgress returns early
     * meanwhile so the thumb follows the finger.
     */
    private boolean tracking;

    @Override
    public void initViews() {
        // Hidden until a play state of 3 or 4 shows it.
        setVisibility(GONE);
        fullscreenButton = findViewById(R.id.bottom_ivFullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        seekBar = findViewById(R.id.bottom_seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = findViewById(R.id.bottom_tvTotalTime);
        currTimeView = findViewById(R.id.bottom_tvCurrTime);
        playButton = findViewById(R.id.bottom_ivPlay);
        playButton.setOnClickListener(this);
        progressBar = findViewById(R.id.bottom_progress);
        // On API 22 and below the seek bar's height is switched to wrap content; the params object
        // is changed in place before layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar and unlocking shows it, with no animation.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case -1:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                break;
            // Both bars are cleared so a later start shows no stale progress.
            case 0:
            case 5:
                setVisibility(GONE);
                //进度条置0
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case 6:
            case 7:
                // Follows the player's real playing state rather than forcing a value.
                playButton.setSelected(controlWrapper.isPlaying());
                break;
            case 3:
                playButton.setSelected(true);
                // Same branch as state 4 apart from the play button: the container shows when the
                // controls are showing, the thin bar otherwise, and the container alone is hidden
                // when bottomProgressEnabled is false.
                if (alwaysShowControl) {
                    bottomContainer.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                } else {
                    if (bottomProgressEnabled) {
                        if (controlWrapper.isShowing()) {
                            progressBar.setVisibility(GONE);
                            bottomContainer.setVisibility(VISIBLE);
                        } else {
                            bottomContainer.setVisibility(GONE);
                            progressBar.setVisibility(VISIBLE);
                        }
                    } else {
                        bottomContainer.setVisibility(GONE);
                    }
                }
                setVisibility(VISIBLE);
                //开始刷新进度
                controlWrapper.startProgress();
                break;
            case 4:
                playButton.setSelected(false);
                if (alwaysShowControl) {
                    bottomContainer.setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                } else {
                    if (bottomProgressEnabled) {
                        if (controlWrapper.isShowing()) {
                            progressBar.setVisibility(GONE);
                            bottomContainer.setVisibility(VISIBLE);
                        } else {
                            bottomContainer.setVisibility(GONE);
                            progressBar.setVisibility(VISIBLE);
                        }
                    } else {
                        bottomContainer.setVisibility(GONE);
                    }
                }
                setVisibility(VISIBLE);
                //开始刷新进度
                controlWrapper.startProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case 10:
                fullscreenButton.setSelected(false);
                break;
            case 11:
                fullscreenButton.setSelected(true);
                break;
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Pads the side where the cutout sits. With a cutout height of 80, landscape gets 80 on
        // the left and reverse landscape 80 on the right, while portrait clears padding. Other
        // orientations keep the old padding.
        if (activity != null && controlWrapper.hasCutout()) {
            //刘海屏时按屏幕方向给控制栏和进度条留出刘海的空白
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = controlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                bottomContainer.setPadding(0, 0, 0, 0);
                progressBar.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
                progressBar.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                bottomContainer.setPadding(0, 0, cutoutHeight, 0);
                progressBar.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        if (tracking) {
            return;
        }
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Scales position to the seek bar's max. With duration 200 000, position 50 000
                // and max 1 000, pos is 250. A duration of 0 or less disables seeking and leaves
                // progress as it was.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                progressBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            if (percent >= 95) { //缓冲接近完成时直接显示为满
                seekBar.setSecondaryProgress(seekBar.getMax());
                progressBar.setSecondaryProgress(progressBar.getMax());
            } else {
                // The buffer value is percent × 10, so 40% gives 400, which is 40% of a bar whose
                // max is 1 000.
                seekBar.setSecondaryProgress(percent * 10);
                progressBar.setSecondaryProgress(percent * 10);
            }
        }
        // Labels update even when seekBar is null, so times still show.
        if (totalTimeView != null)
            totalTimeView.setText(PlayerUtils.stringForTime(duration));
        if (currTimeView != null)
            currTimeView.setText(PlayerUtils.stringForTime(position));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_ivFullscreen) {
            onFullScreenClick();
        } else if (id == R.id.bottom_ivPlay) {
            controlWrapper.togglePlay();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (!b)//不是用户拖动进度条
            return;
        long duration = controlWrapper.getDuration();
        // Only the time label moves while dragging. With duration 200 000, i = 500 and max 1 000,
        // it shows 100 000; the seek itself waits for release.
        long newPosition = (duration * i) / this.seekBar.getMax();
        if (currTimeView != null)
            currTimeView.setText(PlayerUtils.stringForTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops refresh and fade-out so the bar neither jumps nor disappears mid-drag; both are
        // restarted in onStopTrackingTouch.
        tracking = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = controlWrapper.getDuration();
        // Same mapping as onProgressChanged, done in long arithmetic before the cast to int for
        // seekTo.
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        tracking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (alwaysShowControl) {
            bottomContainer.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        } else {
            if (isVisible) {
                bottomContainer.setVisibility(VISIBLE);
                if (anim != null) {
                    bottomContainer.startAnimation(anim);
                }
                // When bottomProgressEnabled is false, progressBar visibility is left untouched
                // here.
                if (bottomProgressEnabled) {
                    progressBar.setVisibility(GONE);
                }
            } else {
                bottomContainer.setVisibility(GONE);
                if (anim != null) {
                    bottomContainer.startAnimation(anim);
                }
                if (bottomProgressEnabled) {
                    progressBar.setVisibility(VISIBLE);
                    // The thin bar fades in over 300 ms as the container goes away.
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(300);
                    progressBar.startAnimation(animation);
                }
            }
        }
    }

    private void onFullScreenClick() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        controlWrapper.toggleFullScreen(activity);
    }

    /**
     * @param isVideo true显示全屏按钮
     */
    public void showFullScreen(boolean isVideo) {
        // Null-checked because it may be called before initViews has found the button.
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(isVideo ? VISIBLE : GONE);
        }
    }

    /**
     * 是否显示底部进度，同播放控制条不能同时显示。
     */
    public void showBottomProgress(boolean visible) {
        // Only read on later play-state or visibility changes; nothing is redrawn right away.
        bottomProgressEnabled = visible;
    }

    public void isAlwaysShowControl(boolean alwaysShow) {
        // Like showBottomProgress, this takes effect on the next state or visibility change.
        alwaysShowControl = alwaysShow;
    }
}
