/*
 * Drives one MediaPlayer through a play-state machine. start() from idle builds a player through
 * playerFactory, attaches a fresh render view and prepares asynchronously, and MediaPlayer
 * callbacks then move the state through prepared, playing, buffering, completed or error. Every
 * change goes through setPlayState or setPlayerState, which record it and forward it to the
 * controller and the listener; those two methods are the only writers of currentPlayState and
 * currentPlayerState. The optional progress manager supplies a resume position before preparing
 * and receives the position on pause, release and completion. Full screen moves playerContainer
 * between this view and the activity's decor view.
 */
package com.ixvivel.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixvivel.videoplayer.controller.BaseVideoController;

import app.player.audio.AudioFocusHelper;
import app.render.RenderViewFactory;
import bl.RenderView;
import bl.ViewFactory;
import net.ellazo.NetworkUtils;
import playerutil.PlayerUtils;
import progress.ProgressManager;

/**
 * Video view playing a url through Android's MediaPlayer. It holds a render view and the
 * controller set with setVideoController, and tells the controller (and the state listener) every
 * play state and player state change.
 */
public class JkyVideoPlayer extends FrameLayout {
    /**
     * STATE_* values are play states, sent through setPlayState; the PLAYER_* values below are
     * layout states, sent through setPlayerState.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    /**
     * start() stopped before playing because the device is on mobile data.
     */
    public static final int STATE_START_ABORT = 8;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * Set once the user agreed to play on mobile data; it holds for the rest of the process.
     */
    private static boolean playOnMobileNetwork;

    protected String url;
    /**
     * Only setPlayState changes this, and isInPlaybackState reads it to gate calls into
     * mediaPlayer.
     */
    protected int currentPlayState = STATE_IDLE;
    protected int currentPlayerState = PLAYER_NORMAL;
    /**
     * Null until the first startPlay and again after release; a new instance is made on each start
     * from idle or abort.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * Holds the render view and the controller; it moves to the window's decor view in full
     * screen.
     */
    protected final FrameLayout playerContainer;
    protected BaseVideoController videoController;
    protected RenderView renderView;
    /**
     * Either factory can be swapped before start(); a swap affects only the next startPlay,
     * because the current player and render view are already built.
     */
    protected ViewFactory renderViewFactory = RenderViewFactory.create();
    protected PlayerFactory playerFactory = PlayerFactory.create();
    protected ProgressManager progressManager;
    protected String progressKey;
    /**
     * looping and mute are kept here so startPlay can apply them to each new MediaPlayer; the
     * setters also apply them to a live player.
     */
    protected boolean looping;
    protected boolean mute;
    protected boolean fullScreen;
    /**
     * Last percentage from the buffering listener; release resets it to 0.
     */
    protected int bufferedPercentage;
    /**
     * Position to seek to once prepared, taken from the progress manager.
     */
    protected long seekOnStart;
    /**
     * System UI flags saved by startFullScreen and put back by stopFullScreen.
     */
    private int systemUiBeforeFullScreen;
    /**
     * Created the first time an unmuted play asks for focus.
     */
    private AudioFocusHelper audioFocusHelper;
    private OnStateChangeListener stateChangeListener;

    public interface OnStateChangeListener {
        void onPlayStateChanged(int playState);

        /**
         * The default body lets a listener implement only play-state changes.
         */
        default void onPlayerStateChanged(int playerState) {
        }
    }

    /**
     * No-op adapter, so a subclass overrides only the callbacks it needs.
     */
    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayStateChanged(int playState) {
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    }

    public JkyVideoPlayer(Context context) {
        this(context, null);
    }

    public JkyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JkyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The container, not this view, holds the render view and the controller, so full screen
        // can move them as one unit while this view keeps its place in the layout.
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(Color.BLACK);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes effect on the next start from idle or abort; a player that is already built keeps its
     * source.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController controller) {
        // Detaches the previous controller's view; passing null leaves the player without a
        // controller.
        if (videoController != null) {
            playerContainer.removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            // A view can have only one parent, so the controller is taken out of any earlier
            // parent before it is added here.
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            // The controller gets its player before any state is pushed to it.
            controller.setMediaPlayer(this);
            playerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // A controller attached mid-way shows the current state at once.
            controller.setPlayerState(currentPlayerState);
            controller.setPlayState(currentPlayState);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setPlayerFactory(PlayerFactory playerFactory) {
        this.playerFactory = playerFactory;
    }

    public void setRenderViewFactory(ViewFactory renderViewFactory) {
        this.renderViewFactory = renderViewFactory;
    }

    /**
     * Playback of this key continues where it was left, and the position is saved on pause and
     * release (0 once played to the end).
     */
    public void setProgressManager(ProgressManager progressManager, String key) {
        this.progressManager = progressManager;
        this.progressKey = key;
    }

    public static void setPlayOnMobileNetwork(boolean play) {
        playOnMobileNetwork = play;
    }

    /**
     * Whether start() should stop at the mobile-data warning (STATE_START_ABORT) instead of
     * playing.
     */
    public boolean showNetWarning() {
        // Example: on mobile data with no prior consent this returns true and start() aborts;
        // after setPlayOnMobileNetwork(true) it returns false on any network.
        return !playOnMobileNetwork && NetworkUtils.isMobileConnected(getContext());
    }

    /**
     * From idle it prepares the url and plays once prepared; when paused or completed it plays on.
     * An empty url leaves the player idle.
     */
    public void start() {
        // STATE_START_ABORT is handled like idle, so start() after the user consents to mobile
        // data prepares from scratch.
        if (currentPlayState == STATE_IDLE || currentPlayState == STATE_START_ABORT) {
            startPlay();
        } else if (isInPlaybackState()) {
            mediaPlayer.start();
            setKeepScreenOn(true);
            requestAudioFocus();
            setPlayState(STATE_PLAYING);
        }
    }

    protected void startPlay() {
        // Returns with no state change, so the controller and listener hear nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Checked before any player is built, so aborting allocates nothing and a later start()
        // simply retries.
        if (showNetWarning()) {
            setPlayState(STATE_START_ABORT);
            return;
        }
        mediaPlayer = playerFactory.createPlayer(getContext());
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Looping and mute are applied here because each start from idle makes a new player.
        mediaPlayer.setLooping(looping);
        if (mute) {
            mediaPlayer.setVolume(0f, 0f);
        }
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> onCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onError();
            return true;
        });
        // onInfo acts only on buffering start and end; other info codes are consumed without
        // effect.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            onInfo(what);
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> onVideoSizeChanged(width, height));
        // Each playback gets a new render view bound to the new MediaPlayer, attached before the
        // data source is set.
        addRenderView();
        // Read here and applied in onPrepared; with no manager, playback begins at 0.
        seekOnStart = progressManager != null ? progressManager.getSavedProgress(progressKey) : 0;
        try {
            // content: and android.resource: URIs need a Context to resolve, so they use the
            // Context overload; anything else, such as a file path or an http url, is passed as a
            // string.
            if (url.startsWith("content:") || url.startsWith("android.resource:")) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            } else {
                mediaPlayer.setDataSource(url);
            }
            // prepareAsync returns at once and onPrepared finishes the start later, so the state
            // stays preparing until then.
            mediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    private void addRenderView() {
        // A render view left over from an earlier playback is detached and released first, so at
        // most one sits in the container.
        if (renderView != null) {
            playerContainer.removeView(renderView.getView());
            renderView.release();
        }
        renderView = renderViewFactory.createRenderView(getContext());
        renderView.attachToPlayer(mediaPlayer);
        // Index 0 puts the video beneath the controller, which must stay on top to receive
        // touches.
        playerContainer.addView(renderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void onPrepared() {
        // PREPARED is announced before PLAYING, so components see both states in order.
        setPlayState(STATE_PREPARED);
        if (seekOnStart > 0) {
            // Example: a saved position of 95000 ms seeks to 1:35 before playback starts; with 0,
            // playback starts at the beginning.
            mediaPlayer.seekTo((int) seekOnStart);
        }
        mediaPlayer.start();
        setKeepScreenOn(true);
        requestAudioFocus();
        setPlayState(STATE_PLAYING);
    }

    private void onCompletion() {
        setKeepScreenOn(false);
        // The video ran to its end, so the next start must not resume at the old position; the
        // stored progress is reset as well.
        seekOnStart = 0;
        if (progressManager != null) {
            progressManager.saveProgress(progressKey, 0);
        }
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    private void onError() {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    private void onInfo(int what) {
        // BUFFERING_START leads to the spinner in JkyVideoController. BUFFERING_END reports
        // BUFFERED and then PLAYING only if the player is still running, so otherwise the state is
        // left at BUFFERED.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
            if (isPlaying()) {
                setPlayState(STATE_PLAYING);
            }
        }
    }

    /**
     * The video's size became known or changed.
     */
    public void onVideoSizeChanged(int width, int height) {
        if (renderView != null) {
            renderView.setVideoSize(width, height);
        }
    }

    public void pause() {
        // Only a player that is actually running pauses, and its position is saved before the
        // state changes.
        if (isPlaying()) {
            mediaPlayer.pause();
            saveProgress();
            setKeepScreenOn(false);
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Plays on after the page comes back; a completed video stays at its end.
     */
    public void resume() {
        // Example: paused with a stopped player, it restarts; completed, preparing, idle or error
        // states are left alone.
        if (isInPlaybackState() && currentPlayState != STATE_PLAYBACK_COMPLETED && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            setKeepScreenOn(true);
            requestAudioFocus();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Drops the MediaPlayer and the render view and goes back to idle; start() then prepares the
     * url again. Does nothing when already idle.
     */
    public void release() {
        // Idle means no player or render view exists, so there is nothing to save or free.
        if (currentPlayState == STATE_IDLE) {
            return;
        }
        // Progress is saved first because the position is read from mediaPlayer, which is released
        // below.
        saveProgress();
        if (renderView != null) {
            renderView.release();
            playerContainer.removeView(renderView.getView());
            renderView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        abandonAudioFocus();
        setKeepScreenOn(false);
        seekOnStart = 0;
        bufferedPercentage = 0;
        // Announcing IDLE makes the controller stop its progress updates and hide the controls.
        setPlayState(STATE_IDLE);
    }

    private void saveProgress() {
        if (progressManager != null && isInPlaybackState()) {
            // A completed video stores 0, so the next playback of this key starts from the
            // beginning.
            long position = currentPlayState == STATE_PLAYBACK_COMPLETED ? 0 : mediaPlayer.getCurrentPosition();
            progressManager.saveProgress(progressKey, position);
        }
    }

    protected boolean isInPlaybackState() {
        // Gates every call that queries or moves mediaPlayer. It is the controller's rule plus a
        // check for a live player.
        return mediaPlayer != null
                && currentPlayState != STATE_ERROR
                && currentPlayState != STATE_IDLE
                && currentPlayState != STATE_PREPARING
                && currentPlayState != STATE_START_ABORT;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Milliseconds; 0 before the video is prepared.
     */
    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            // MediaPlayer takes int milliseconds, so the long position is narrowed here.
            mediaPlayer.seekTo((int) position);
        }
    }

    public int getBufferedPercentage() {
        // The stored percentage is reported only while a player exists.
        return mediaPlayer != null ? bufferedPercentage : 0;
    }

    public int getCurrentPlayState() {
        return currentPlayState;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        // Example: setMute(true) sets the volume to 0,0 on a live player; with no player only the
        // flag is kept, and startPlay applies it later.
        setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    private void requestAudioFocus() {
        // A muted player plays without asking for audio focus.
        if (mute) {
            return;
        }
        if (audioFocusHelper == null) {
            audioFocusHelper = new AudioFocusHelper(this);
        }
        audioFocusHelper.requestFocus();
    }

    private void abandonAudioFocus() {
        // Gives up focus and clears the helper's focus fields, so a later request starts fresh.
        if (audioFocusHelper != null && audioFocusHelper.audioManager != null) {
            audioFocusHelper.audioManager.abandonAudioFocus(audioFocusHelper);
            audioFocusHelper.focusState = AudioManager.AUDIOFOCUS_NONE;
            audioFocusHelper.pendingPlay = false;
            audioFocusHelper.pausedByFocus = false;
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Moves the video with its controller over the whole window and hides the system bars.
     */
    public void startFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Without an Activity there is no window to cover, so nothing happens; a second call while
        // already in full screen also does nothing.
        if (fullScreen || activity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        fullScreen = true;
        // Saved before the flags are changed, so stopFullScreen can restore exactly the earlier
        // ones.
        systemUiBeforeFullScreen = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The container leaves this view for the decor view, which covers the whole window; this
        // view stays in the layout, empty, until stopFullScreen puts the container back.
        removeView(playerContainer);
        decorView.addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (!fullScreen || activity == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        fullScreen = false;
        decorView.setSystemUiVisibility(systemUiBeforeFullScreen);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.removeView(playerContainer);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The controller and the listener hear the layout change only after the container is back
        // in place.
        setPlayerState(PLAYER_NORMAL);
    }

    /**
     * True when the controller used the back press, e.g. to leave full screen.
     */
    public boolean onBackPressed() {
        return videoController != null && videoController.onBackPressed();
    }

    protected void setPlayState(int playState) {
        // The field is updated before anyone is notified, so controller or listener code that
        // calls back into the player sees the new state.
        currentPlayState = playState;
        if (videoController != null) {
            videoController.setPlayState(playState);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        currentPlayerState = playerState;
        if (videoController != null) {
            videoController.setPlayerState(playerState);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onPlayerStateChanged(playerState);
        }
    }
}
