package tips;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.videoplayer.JkyVideoPlayer;

import player.PlayerControl;
import player.PlayerController;

/**
 * Mobile-data notice over the video: shown when start() stopped because the device is on mobile
 * data; "继续播放" allows mobile data from then on and plays.
 */
public class TipsView extends LinearLayout implements PlayerControl {
    private PlayerController controlWrapper;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        setClickable(true);

        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setText("您正在使用移动网络，继续播放将消耗流量");
        addView(message);

        TextView play = new TextView(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        play.setPadding(padding * 2, padding, padding * 2, padding);
        play.setTextColor(Color.WHITE);
        play.setBackgroundColor(0xFF3A7BF0);
        play.setText("继续播放");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding * 2;
        addView(play, params);
        play.setOnClickListener(v -> {
            setVisibility(GONE);
            JkyVideoPlayer.setPlayOnMobileNetwork(true);
            if (controlWrapper != null) {
                controlWrapper.start();
            }
        });
        setVisibility(GONE);
    }

    @Override
    public void attach(PlayerController controller) {
        this.controlWrapper = controller;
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
        if (playState == JkyVideoPlayer.STATE_START_ABORT) {
            bringToFront();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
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
