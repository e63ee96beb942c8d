/*
 * Keeps an ordered map of control components and passes each of them every play state, player
 * state, show or hide with its animation, and progress tick. setMediaPlayer wraps the player in a
 * PlayerController and attaches every registered component; components added later are attached at
 * once. show() schedules hide() after FADE_OUT_DELAY, and each new show restarts that timer. The
 * progress runnable reposts itself while the video plays and ends itself otherwise. startProgress
 * and stopProgress guard it with progressRunning, so one chain runs at a time.
 */
package com.ixvivel.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ixvivel.videoplayer.JkyVideoPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import player.PlayerControl;
import player.PlayerController;
import playerutil.PlayerUtils;

/**
 * Layer over a JkyVideoPlayer holding the control components. It passes them the player's states,
 * shows and hides them together (hiding again 4 s after showing) and feeds them the progress
 * while the video plays.
 */
public abstract class BaseVideoController extends FrameLayout {
    /**
     * Milliseconds the controls stay visible after show() before they hide.
     */
    private static final int FADE_OUT_DELAY = 4000;

    /**
     * Null until setMediaPlayer is called.
     */
    protected PlayerController controlWrapper;
    /**
     * Component to "private" flag; private components get the callbacks but their view is not
     * added.
     */
    protected final Map<PlayerControl, Boolean> controlComponents = new LinkedHashMap<>();
    protected int playState = JkyVideoPlayer.STATE_IDLE;
    protected boolean showing;
    /**
     * True while a progress chain is posted or running; it stops startProgress from starting a
     * parallel chain.
     */
    private boolean progressRunning;

    private final Runnable fadeOutRunnable = this::hide;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a player there is nothing to report, so the chain ends here.
            if (controlWrapper == null) {
                progressRunning = false;
                return;
            }
            int duration = (int) controlWrapper.getDuration();
            int position = (int) controlWrapper.getCurrentPosition();
            // Iterates over a copy, so a component may add or remove components from inside its
            // callback.
            for (PlayerControl component : new ArrayList<>(controlComponents.keySet())) {
                component.setProgress(duration, position);
            }
            // Keeps ticking while playing, on the next whole second of the video.
            if (controlWrapper.isPlaying()) {
                // Example: at position 2350 ms the next tick comes in 650 ms, landing on 3000 ms;
                // at exactly 3000 it waits a full second.
                postDelayed(this, 1000 - position % 1000);
            } else {
                progressRunning = false;
            }
        }
    };

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the constructor, so subclass overrides run before subclass field
        // initializers and must not rely on fields those initializers set.
        initView();
    }

    /**
     * Layout inflated into the controller, or 0 for none.
     */
    public abstract int getLayoutId();

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /**
     * Called by the player this controller is set on.
     */
    public void setMediaPlayer(JkyVideoPlayer player) {
        controlWrapper = new PlayerController(player, this);
        // Components added before the player was set are attached now.
        for (PlayerControl component : controlComponents.keySet()) {
            component.attach(controlWrapper);
        }
    }

    public void addControlComponent(PlayerControl... components) {
        for (PlayerControl component : components) {
            addControlComponent(component, false);
        }
    }

    /**
     * A later component's view goes below the earlier ones.
     */
    public void addControlComponent(PlayerControl component, boolean isPrivate) {
        if (component == null) {
            return;
        }
        // LinkedHashMap keeps callback order by insertion; adding a component again keeps its
        // first position and only updates its private flag.
        controlComponents.put(component, isPrivate);
        if (controlWrapper != null) {
            component.attach(controlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Index 0 puts each new view beneath the earlier ones, so the first component added is
            // drawn on top.
            addView(view, 0);
        }
    }

    public void removeControlComponent(PlayerControl component) {
        if (component == null) {
            return;
        }
        controlComponents.remove(component);
        View view = component.getView();
        // The view is removed whether or not the component was private; removeView ignores a view
        // that is not a child.
        if (view != null) {
            removeView(view);
        }
    }

    public void setPlayState(int playState) {
        onPlayStateChanged(playState);
    }

    public void setPlayerState(int playerState) {
        onPlayerStateChanged(playerState);
    }

    /**
     * Idle, completed and error hide the controls and stop the progress; then every component gets
     * the state.
     */
    protected void onPlayStateChanged(int playState) {
        this.playState = playState;
        // Example: on STATE_ERROR the progress stops and the controls hide before the components
        // hear the state.
        if (playState == JkyVideoPlayer.STATE_IDLE
                || playState == JkyVideoPlayer.STATE_PLAYBACK_COMPLETED
                || playState == JkyVideoPlayer.STATE_ERROR) {
            stopProgress();
            hide();
        }
        for (PlayerControl component : new ArrayList<>(controlComponents.keySet())) {
            component.onPlayStateChanged(playState);
        }
    }

    protected void onPlayerStateChanged(int playerState) {
        for (PlayerControl component : new ArrayList<>(controlComponents.keySet())) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /**
     * Uses the last state received, so it needs no player reference.
     */
    protected boolean isInPlaybackState() {
        return playState != JkyVideoPlayer.STATE_ERROR
                && playState != JkyVideoPlayer.STATE_IDLE
                && playState != JkyVideoPlayer.STATE_PREPARING
                && playState != JkyVideoPlayer.STATE_START_ABORT;
    }

    public void show() {
        // Fades in only when hidden; calling show() while the controls are visible just restarts
        // the hide timer.
        if (!showing) {
            showing = true;
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setDuration(300);
            dispatchVisibility(true, anim);
        }
        startFadeOut();
    }

    public void hide() {
        // Any pending auto-hide is cancelled, even when the controls are already hidden.
        stopFadeOut();
        if (showing) {
            showing = false;
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setDuration(300);
            dispatchVisibility(false, anim);
        }
    }

    private void dispatchVisibility(boolean visible, Animation anim) {
        for (PlayerControl component : new ArrayList<>(controlComponents.keySet())) {
            component.onVisibilityChanged(visible, anim);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void toggleShowState() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    public void startFadeOut() {
        stopFadeOut();
        postDelayed(fadeOutRunnable, FADE_OUT_DELAY);
    }

    public void stopFadeOut() {
        removeCallbacks(fadeOutRunnable);
    }

    public void startProgress() {
        // A chain is already running, and posting again would double the ticks.
        if (progressRunning) {
            return;
        }
        progressRunning = true;
        post(progressRunnable);
    }

    public void stopProgress() {
        // Clearing the flag and the pending callback lets the next startProgress post immediately.
        progressRunning = false;
        removeCallbacks(progressRunnable);
    }

    public boolean hasCutout() {
        return getCutoutHeight() > 0;
    }

    /**
     * The widest safe inset of the display cutout, 0 without one.
     */
    public int getCutoutHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                // Example: safe insets of top 80, bottom 0, left 0 and right 0 give 80; the
                // largest side counts, whatever the orientation.
                return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                        Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
            }
        }
        return 0;
    }

    /**
     * Leaves full screen and turns the activity back to portrait; false when there is no activity.
     */
    protected boolean stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null || activity.isFinishing() || controlWrapper == null) {
            return false;
        }
        // Portrait is requested before the player leaves full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controlWrapper.stopFullScreen();
        return true;
    }

    /**
     * In full screen back leaves it; otherwise the press is not used.
     */
    public boolean onBackPressed() {
        // Only full screen uses the back press; without a player the result is false.
        if (controlWrapper != null && controlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        return false;
    }
}
