/*
 * Shows a centred, rounded, half-transparent label with the seek target and the total time while a
 * drag gesture is in progress. Gesture code calls onStartSlide once, then onPositionChange for
 * each move, then onStopSlide, which show, update and hide the label. The PlayerControl callbacks
 * are all empty and no controller is kept, so player state never changes what it shows.
 */
package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import player.PlayerControl;
import player.PlayerController;
import playerutil.PlayerUtils;

/**
 * Box in the middle of the video showing where a drag on the video will seek to, e.g.
 * "01:05 / 04:00".
 */
public class GestureView extends FrameLayout implements PlayerControl {
    private final TextView positionText;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        positionText = new TextView(context);
        positionText.setTextColor(Color.WHITE);
        positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 12 dp converted to px: at density 2 this is 24 px of padding on each side and a 12 px
        // corner radius.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        positionText.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0x99, so the video stays partly visible behind the label.
        background.setColor(0x99000000);
        background.setCornerRadius(padding / 2f);
        positionText.setBackground(background);
        addView(positionText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Stays hidden until onStartSlide, so it never shows outside a drag.
        setVisibility(GONE);
    }

    public void onStartSlide() {
        setVisibility(VISIBLE);
    }

    /**
     * All in milliseconds.
     */
    public void onPositionChange(int slidePosition, int currentPosition, int duration) {
        // Only slidePosition and duration are shown; with 65000 and 240000 the label reads "01:05
        // / 04:00" in the format PlayerUtils.stringForTime gives.
        positionText.setText(String.format("%s / %s", PlayerUtils.stringForTime(slidePosition), PlayerUtils.stringForTime(duration)));
    }

    public void onStopSlide() {
        setVisibility(GONE);
    }

    @Override
    public void attach(PlayerController controller) {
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
