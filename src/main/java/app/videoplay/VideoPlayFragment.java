/*
 * Plays one vertical video inside a fragment. newInstance stores a VideoInfo under the key
 * "video", initData reads it back, and initViews finds the player view and builds its controller.
 * Playback starts when the user taps the prepare view, or when the fragment is shown again after
 * its first showing, and hiding the fragment pauses it. Each start releases the player and sets
 * the URL again before starting.
 */
package app.videoplay;

import android.os.Bundle;
import android.view.View;

import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VerticalVideoPlayTitleView;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.videoplayer.JkyVideoController;
import com.ixvivel.videoplayer.ui.GestureView;
import com.ixvivel.videoplayer.ui.VodControlView;

import app.bean2.VideoInfo;

public class VideoPlayFragment extends BaseFragment implements VideoPrepareView.ClickToPlayListener {
    private AigcPlayer player;
    private VideoInfo video;

    @Override
    protected int getLayoutId() {
        return com.ixvivel.gangchang.R.layout.frag_vertical_video_play;
    }

    protected void initListener() {

    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public static VideoPlayFragment newInstance(VideoInfo video) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video", video);
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This reads video for the cover image, so the cover appears only if initData has set video
     * before initViews calls this method.
     */
    private void setupPlayer() {
        JkyVideoController controller = new JkyVideoController(activity);
        VerticalVideoPlayTitleView titleView = new VerticalVideoPlayTitleView(activity);
        VideoPrepareView prepareView = new VideoPrepareView(activity);
        prepareView.setClickToPlay(this);
        GestureView gestureView = new GestureView(activity);
        VodControlView controlView = new VodControlView(activity);

        // hide the fullscreen button
        View fullscreenButton = find(controlView, com.ixvivel.gangchang.R.id.bottom_ivFullscreen);
        // The button is made INVISIBLE rather than GONE so it keeps its space in the control bar,
        // and the null check covers a layout that lacks that id.
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.INVISIBLE);
        }
        controller.setGestureEnabled(false);

        controller.addControlComponent(titleView, prepareView, controlView, gestureView);

        player.setVideoController(controller);
        player.setLooping(true);

        if (video != null) {
            // show the cover image before playback
            prepareView.getThumb().display(video.getCoverUrl());
        }
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            video = (VideoInfo) args.getSerializable("video");
        }
    }

    @Override
    protected void initViews() {
        player = (AigcPlayer) find(com.ixvivel.gangchang.R.id.frag_vertical_video_play_ap);
        setupPlayer();
    }

    @Override
    protected void onHide() {
        super.onHide();
        pause();
    }

    /**
     * The first showing does not start playback and leaves that to the tap on the prepare view,
     * while later showings restart it.
     */
    @Override
    protected void onShow(boolean first, boolean animating) {
        super.onShow(first, animating);
        if (!first) {
            start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Nothing happens until both the player view and video exist.
     */
    public void start() {
        if (player != null && video != null) {
            player.release();
            player.setUrl(video.getVideoUrl());
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onVideoClickToPlay() {
        start();
    }
}
