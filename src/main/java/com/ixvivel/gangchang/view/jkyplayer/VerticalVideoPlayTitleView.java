/*
 * Title bar overlay for the player that inflates a layout with a back button and a title text.
 * Tapping back finishes the host Activity. When the player state changes, the title row is moved
 * away from a display cutout according to the requested orientation. onPlayerStateChanged reads
 * the controller stored by attach, so attach has to run before any player-state callback arrives.
 * The remaining control callbacks are empty, so play state does not drive this bar's visibility.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvivel.gangchang.R;

import playerutil.PlayerUtils;

import player.PlayerController;
import player.PlayerControl;

/**
 * desc   : 视频播放控制器标题功能
 */
public class VerticalVideoPlayTitleView extends FrameLayout implements PlayerControl {

    private final TextView titleText;
    private final LinearLayout titleContainer; // 顶部的title控制器
    private PlayerController controlWrapper;

    public VerticalVideoPlayTitleView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalVideoPlayTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout is attached to this view, so the lookups below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.videoplayer_view_title_layout, this, true);
        titleContainer = findViewById(R.id.title_container);
        ImageView back = findViewById(R.id.title_back);
        back.setOnClickListener(this::onBackClick);
        titleText = findViewById(R.id.title);
    }

    /**
     * This constructor repeats the two-argument constructor's setup instead of delegating, so a
     * change to the layout or the back listener has to be made in both places.
     */
    public VerticalVideoPlayTitleView(@NonNull Context context, @Nullable AttributeSet defStyleAttr, int i) {
        super(context, defStyleAttr, i);
        LayoutInflater.from(getContext()).inflate(R.layout.videoplayer_view_title_layout, this, true);
        titleContainer = findViewById(R.id.title_container);
        ImageView back = findViewById(R.id.title_back);
        back.setOnClickListener(this::onBackClick);
        titleText = findViewById(R.id.title);
    }
    
    private void onBackClick(View view) {
        // The Activity is resolved from the view's context; when none is found, the tap does
        // nothing.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (null != activity) {
            activity.finish();
        }
    }

    /**
     * 设置视频标题
     *
     * @param title 视频标题
     */
    public void setTitle(String title) {
        titleText.setText(title);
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
    }

    @Override
    public void onPlayStateChanged(int playerState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Without a cutout, the padding is left as it is.
        if (activity == null || !controlWrapper.hasCutout()) {
            return;
        }

        int orientation = activity.getRequestedOrientation();
        int cutoutHeight = controlWrapper.getCutoutHeight();
        // Padding goes on the side where the cutout sits: none in portrait, left in landscape,
        // right in reverse landscape. A cutout height of 80 gives padding (80, 0, 0, 0) in
        // landscape. Any other requested orientation keeps the previous padding.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            titleContainer.setPadding(0, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            titleContainer.setPadding(cutoutHeight, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            titleContainer.setPadding(0, 0, cutoutHeight, 0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
