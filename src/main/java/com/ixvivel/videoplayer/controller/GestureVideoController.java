/*
 * Feeds every touch to a GestureDetector. Single taps toggle the controls, double taps go to the
 * player, and horizontal scrolls start a slide that tracks a seek target without seeking. The seek
 * happens once, on finger up or cancel, in onTouchEvent, which also tells GestureView components
 * that the slide ended and restarts the auto-hide. The fields sliding, slideStart and slideTarget
 * carry the slide between those two paths.
 */
package com.ixvivel.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvivel.videoplayer.ui.GestureView;

import java.util.ArrayList;

import player.PlayerControl;

/**
 * Controller reacting to touches on the video: a tap shows or hides the controls, a double tap
 * plays or pauses, and a horizontal drag seeks (a full width is two minutes) while GestureView
 * components show the target time.
 */
public abstract class GestureVideoController extends BaseVideoController {
    /**
     * Seek span, in milliseconds, for a drag across the full view width.
     */
    private static final int FULL_WIDTH_SEEK_MS = 120000;

    private GestureDetector gestureDetector;
    private boolean gestureEnabled = true;
    private boolean sliding;
    private long slideStart;
    private long slideTarget;

    public GestureVideoController(Context context) {
        super(context);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the taps and scrolls that follow
                // it.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps are ignored while idle, preparing, aborted or in error.
                if (isInPlaybackState()) {
                    toggleShowState();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isInPlaybackState() && controlWrapper != null) {
                    controlWrapper.togglePlay();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onSlide(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * Seeking by dragging; taps keep working when it is off.
     */
    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    private boolean onSlide(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A zero width would divide by zero below; without a duration there is nothing to seek in.
        if (!gestureEnabled || e1 == null || controlWrapper == null || !isInPlaybackState() || getWidth() == 0) {
            return false;
        }
        long duration = controlWrapper.getDuration();
        if (duration <= 0) {
            return false;
        }
        if (!sliding) {
            // Only a mostly horizontal drag seeks.
            if (Math.abs(distanceX) <= Math.abs(distanceY)) {
                return false;
            }
            // The start position is taken once per drag, so every target is measured from where
            // the drag began.
            sliding = true;
            slideStart = controlWrapper.getCurrentPosition();
            stopFadeOut();
            for (GestureView view : gestureViews()) {
                view.onStartSlide();
            }
        }
        float dx = e2.getX() - e1.getX();
        // Example: with width 1080, dx 540 and a start of 30000 ms, the target is 30000 + 0.5 *
        // 120000 = 90000 ms; a drag left past the start clamps to 0, and one past the end clamps
        // to the duration.
        long target = slideStart + (long) (dx / getWidth() * FULL_WIDTH_SEEK_MS);
        slideTarget = Math.max(0, Math.min(target, duration));
        for (GestureView view : gestureViews()) {
            view.onPositionChange((int) slideTarget, (int) slideStart, (int) duration);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the end of a slide is checked separately because
        // the detector's listener has no callback for lifting the finger after a scroll.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (sliding && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            sliding = false;
            // Only here is the player moved, to the last clamped target.
            controlWrapper.seekTo(slideTarget);
            for (GestureView view : gestureViews()) {
                view.onStopSlide();
            }
            startFadeOut();
        }
        return handled || super.onTouchEvent(event);
    }

    private ArrayList<GestureView> gestureViews() {
        // Rebuilt on each call, so components added or removed during a drag are picked up.
        ArrayList<GestureView> views = new ArrayList<>();
        for (PlayerControl component : controlComponents.keySet()) {
            if (component instanceof GestureView) {
                views.add((GestureView) component);
            }
        }
        return views;
    }
}
