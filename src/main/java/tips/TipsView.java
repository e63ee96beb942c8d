package tips;

import android.content.Context;

import com.ixvivel.videoplayer.JkyVideoPlayer;
import com.ixvivel.videoplayer.ui.NoticeView;

/**
 * Mobile-data notice over the video: shown when start() stopped because the device is on mobile
 * data; "继续播放" allows mobile data from then on and plays.
 */
public class TipsView extends NoticeView {

    public TipsView(Context context) {
        super(context, 0xCC000000, "您正在使用移动网络，继续播放将消耗流量", "继续播放");
    }

    @Override
    protected void onButton() {
        JkyVideoPlayer.setPlayOnMobileNetwork(true);
        if (controlWrapper != null) {
            controlWrapper.start();
        }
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
}
