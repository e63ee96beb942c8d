/*
 * Reacts to player callbacks for a host activity. On state 5 it forces portrait and leaves full
 * screen, and on state -1 it shows a short failure toast. attach must be called before
 * onPlayStateChanged does anything, because a null controller makes it return early. The other
 * callbacks are empty, and getView returns null.
 */
package player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;

import app.util.ToastUtils;

import player.PlayerController;
import player.PlayerControl;

/**
 * Description : 播放控制回调
 */
public class VideoPlayStateListener implements PlayerControl {
    private PlayerController controller;
    private final Activity activity;

    public VideoPlayStateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStateChanged(int state) {
        if (controller == null || activity==null) return;
        if (state == 5) {
            // The reset happens only while the player is full screen and the activity is not
            // finishing. Portrait is requested before stopFullScreen is called.
            if (controller.isFullScreen() && !activity.isFinishing()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                controller.stopFullScreen();
            }
        } else if (state == -1) {
            ToastUtils.showToastShort(activity,"播放失败");
        }
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void attach(PlayerController controller) {
        // This controller is the one onPlayStateChanged checks and calls.
        this.controller = controller;
    }

    @Override
    public View getView() {
        return null;
    }
}
