package player;

import android.view.View;
import android.view.animation.Animation;

/**
 * A part of a video controller: a view laid over the player or a plain listener. The controller
 * hands it the control wrapper once and then passes on every state change and progress tick.
 */
public interface PlayerControl {

    void attach(PlayerController controller);

    /**
     * The view added to the controller, or null for a component that only listens.
     */
    View getView();

    /**
     * The controller's bars are shown or hidden; anim is the animation to run, or null.
     */
    void onVisibilityChanged(boolean isVisible, Animation anim);

    /**
     * One of JkyVideoPlayer's STATE_* codes (-1 error ... 8 start aborted).
     */
    void onPlayStateChanged(int playState);

    /**
     * JkyVideoPlayer.PLAYER_NORMAL (10) or PLAYER_FULL_SCREEN (11).
     */
    void onPlayerStateChanged(int playerState);

    /**
     * Both in milliseconds.
     */
    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
