/*
 * Title bar built on BaseVideoControlView: it supplies a layout id, wires its views in initViews
 * and starts hidden. With alwaysShow set, every callback that touches visibility shows the bar.
 * Otherwise the bar's visibility depends on full-screen status and on player-state code 11. In
 * full screen, the back button forces portrait and leaves full screen; in all other cases the tap
 * is handed to the listener from setOnClickBackListener. The decisions read controlWrapper, so
 * attach has to come before the state, visibility and back-click events.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvivel.gangchang.R;
import com.ixvivel.videoplayer.ui.BaseVideoControlView;

import playerutil.PlayerUtils;

import app.util.EmptyChecks;

import app.click.ThrottledClickListener;

import player.PlayerController;

/**
 * desc   : 视频播放控制器标题功能
 */
public class VideoTitleView extends BaseVideoControlView {

    private TextView titleText;
    private PlayerController controlWrapper;
    private ThrottledClickListener backClickListener;
    private boolean alwaysShow = false;// true 常态展示

    public VideoTitleView(@NonNull Context context) {
        super(context);
    }

    public VideoTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTitleView(@NonNull Context context, @Nullable AttributeSet defStyleAttr, int i) {
        super(context, defStyleAttr, i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_player_title_layout;
    }

    @Override
    public void initViews() {
        titleText = findViewById(R.id.view_aigc_player_tvTitle);
        View back = findViewById(R.id.view_aigc_player_ivTitleBack);
        // The tap goes through ThrottledClickListener and arrives in onLimitClick.
        back.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // In full screen, a back tap locks the Activity to portrait and then leaves full
                // screen, and the external listener is not called. When no Activity is found, the
                // tap goes to the listener even in full screen, and isFullScreen is not checked.
                if (activity != null && controlWrapper.isFullScreen()) {
                    // 全屏时切换为竖屏
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    controlWrapper.stopFullScreen();
                } else {
                    if (backClickListener != null) {
                        backClickListener.onLimitClick(v);
                    }
                }
            }
        });
        // The bar starts hidden; the state and visibility callbacks decide when it appears.
        setVisibility(GONE);
        bringToFront();
    }

    /**
     * 设置视频标题
     *
     * @param title 视频标题
     */
    public VideoTitleView setTitle(String title) {
        // A null or empty title, or one that EmptyChecks.isEmptyTrim reports as empty, leaves the
        // current text in place, so this method cannot clear the title. It returns this so calls
        // can be chained.
        if (TextUtils.isEmpty(title)) {
            return this;
        }
        if (!EmptyChecks.isEmptyTrim(title)) {
            titleText.setText(title);
        }
        return this;
    }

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
        // alwaysShow overrides the controller's show and hide requests and skips the animation.
        if (alwaysShow) {
            setVisibility(VISIBLE);
            return;
        }

        // Outside full screen, the controller's fade requests are ignored and the play-state and
        // player-state callbacks control the bar.
        if (!controlWrapper.isFullScreen()) {
            // 非全屏时不处理
            return;
        }
        if (isVisible) {
            // The animation runs only on a real change. A show request while the bar is already
            // VISIBLE does nothing, so repeated requests don't restart the animation.
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // For these play-state codes the bar shows under alwaysShow or in full screen and hides
        // otherwise. Other codes leave it as it is.
        switch (playState) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                if (alwaysShow) {
                    setVisibility(VISIBLE);
                } else {
                    if (controlWrapper.isFullScreen()) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (alwaysShow) {
            setVisibility(VISIBLE);
            bringToFront();
        } else {
            // Without alwaysShow, only code 11 shows the bar, whether or not the player is in full
            // screen; every other code hides it.
            switch (playerState) {
                case 11:
                    setVisibility(VISIBLE);
                    bringToFront();
                    // The controller is also shown, so its other components appear together with
                    // the title.
                    controlWrapper.show(); // 立即显示控制器
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }

    /**
     * 设置“永远显示” (ture: 必定展示)
     *
     * @param alwaysShow 是否永远显示“返回键”和“标题”
     */
    public void setAlwaysShow(boolean alwaysShow) {
        // The value is only stored; it takes effect at the next visibility or state callback, not
        // immediately.
        this.alwaysShow = alwaysShow;
    }

    /**
     * 设置返回按键点击事件
     *
     * @param listener 返回按键点击事件
     */
    public void setOnClickBackListener(ThrottledClickListener listener) {
        this.backClickListener = listener;
    }
}
