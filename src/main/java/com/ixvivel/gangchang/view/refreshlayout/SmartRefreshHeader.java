/*
 * A pull-to-refresh header for SmartRefreshLayout that drives a SmartCircleProgress view. While
 * the user drags, the pull percentage sets the view's main and sub progress. When refreshing
 * starts, the view is rotated and startCartoom(2) is called on it. onFinish, and a spring-back
 * below 15 percent, both clear the rotation and call stopCartoom, so the header resets whichever
 * way the pull ends.
 */
package com.ixvivel.gangchang.view.refreshlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.ixvivel.gangchang.R;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

@SuppressLint("RestrictedApi")
public class SmartRefreshHeader extends LinearLayout implements RefreshHeader {

    private SmartCircleProgress circleProgress;
    private Animation rotateAnimation;

    public SmartRefreshHeader(Context context) {
        super(context);
        initViews(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated directly into this LinearLayout, so the returned view is this header and the
        // lookup finds the progress child inside it.
        final View view = inflater.inflate(R.layout.view_refresh_head_layout, this);
        circleProgress = view.findViewById(R.id.view_zlzs_refresh_head_ivCircleProgress);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.refreshing_progress_bar_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // A linear interpolator and a fixed 800 ms give a steady spin, replacing whatever the
        // animation resource sets for these.
        rotateAnimation.setDuration(800L);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    /**
     * 设置主题颜色
     */
    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first color is used; an empty array throws ArrayIndexOutOfBoundsException.
        setBackgroundColor(colors[0]);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headHeight, int extendHeight) {
        if (isDragging) {
            // abs keeps the value non-negative and the cap keeps the main progress at most 95. For
            // example, percent 0.6 gives main 60 and sub 30, while percent 1.2 gives 120, capped
            // to 95, with sub 47.
            int value = (int) Math.abs(percent * 100);
            if (value > 95) {
                value = 95;
            }
            circleProgress.setMainProgress(value);
            circleProgress.setSubProgress(value >> 1);
        } else {
            // Not dragging means the header is moving back by itself; once it is under 15 percent,
            // the rotation and the startCartoom effect end before the header fully closes.
            if (percent < 0.15) {
                circleProgress.clearAnimation();
                circleProgress.stopCartoom();
            }
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int footerHeight, int extendHeight) {
        // Refresh begins here: the rotation from the loaded animation plus startCartoom(2) on the
        // progress view.
        circleProgress.startAnimation(rotateAnimation);
        circleProgress.startCartoom(2);
    }

    /**
     * 刷新完成
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Matches the early stop in onMoving; returning 0 asks the layout for no extra delay
        // before the header closes.
        circleProgress.clearAnimation();
        circleProgress.stopCartoom();
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Opening by itself is not supported; the layout drives this view through onMoving.
     */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
