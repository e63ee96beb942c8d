/*
 * Wraps one JkyVideoPlayer and one BaseVideoController and forwards each call to one of them.
 * Playback, seeking and full-screen calls go to the player; showing, hiding, fade-out, progress
 * and cutout calls go to the controller. Only togglePlay, replay and toggleFullScreen add steps of
 * their own. They choose between player calls by the player's current state, or chain two player
 * calls in order.
 */
package player;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ixvivel.videoplayer.JkyVideoPlayer;
import com.ixvivel.videoplayer.controller.BaseVideoController;

/**
 * What a control component may do: it reaches both the player and the controller that holds the
 * component.
 */
public class PlayerController {
    /**
     * Both references are fixed at construction, and no other state is kept, so every answer comes
     * straight from the player or the controller.
     */
    private final JkyVideoPlayer player;
    private final BaseVideoController controller;

    public PlayerController(JkyVideoPlayer player, BaseVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void togglePlay() {
        // The choice is made from the player's state at the moment of the call, so two quick calls
        // pause and then resume.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /**
     * Plays the url again from a fresh player, e.g. after an error.
     */
    public void replay() {
        // Release runs first, so start begins playback anew rather than resuming where it stopped.
        player.release();
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long position) {
        player.seekTo(position);
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public boolean isFullScreen() {
        return player.isFullScreen();
    }

    public void startFullScreen() {
        player.startFullScreen();
    }

    public void stopFullScreen() {
        player.stopFullScreen();
    }

    /**
     * Full screen turns the activity to landscape, leaving it turns it back to portrait.
     */
    public void toggleFullScreen(Activity activity) {
        // With a null or finishing activity the call does nothing, so neither the orientation nor
        // the full-screen state changes.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The branch follows the player's own full-screen flag, so the orientation requested
        // always matches the mode being entered.
        if (player.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            player.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            player.startFullScreen();
        }
    }

    public void show() {
        controller.show();
    }

    public void hide() {
        controller.hide();
    }

    public boolean isShowing() {
        return controller.isShowing();
    }

    public void toggleShowState() {
        controller.toggleShowState();
    }

    public void startFadeOut() {
        controller.startFadeOut();
    }

    public void stopFadeOut() {
        controller.stopFadeOut();
    }

    public void startProgress() {
        controller.startProgress();
    }

    public void stopProgress() {
        controller.stopProgress();
    }

    /**
     * Cutout questions go to the controller, not the player.
     */
    public boolean hasCutout() {
        return controller.hasCutout();
    }

    public int getCutoutHeight() {
        return controller.getCutoutHeight();
    }
}
