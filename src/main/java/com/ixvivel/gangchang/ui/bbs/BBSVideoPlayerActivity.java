/*
 * Plays one video in a looping player, starting at once from the url passed in the launching
 * intent. When the intent also carries a video id, it posts that id as request 0 to get a file
 * url, and handleJson puts that url into the player. A play state of -1 fetches the url again.
 * Pause, resume and destroy follow the activity lifecycle, and back presses go to the player
 * first.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.jkyplayer.CenterControlView;
import com.ixvivel.gangchang.view.jkyplayer.SciencePreviewPlayer;
import com.ixvivel.gangchang.view.jkyplayer.video.VideoPlayerController;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.ixvivel.videoplayer.JkyVideoPlayer;

import app.util.EmptyChecks;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

public class BBSVideoPlayerActivity extends BaseActivity {
    private String videoId, videoUrl, coverUrl;
    private SciencePreviewPlayer player;

    /**
     * The fullscreen button shows only for landscape sizes: 1920x1080 shows it, while 1080x1920 or
     * a square 1080x1080 hides it.
     */
    private static void updateFullScreenState(VideoPlayerController controller, int playerWidth, int playerHeight) {
        controller.getBottomControlView().showFullScreen(playerWidth > playerHeight);
    }

    private void fetchFileUrl() {
        // If tryStartRequest returns false for request 0, nothing is posted and the player keeps
        // its current url.
        if (!tryStartRequest(0, false, null)) return;
        HttpParams parameters = new HttpParams();
        parameters.put("bucket", videoId);
        HttpManager.post("https://api.service.example/api/na/v1.0/common/get_fileurl", parameters, 0, this);
    }

    private void releasePlayer() {
        if (player == null) return;
        // The player is released before it leaves fullscreen and loses its controller. Setting the
        // field to null makes a second call return early and makes onPause, onResume and goBack
        // skip the player.
        player.release();
        if (player.isFullScreen()) {
            player.stopFullScreen();
        }
        player.setVideoController(null);
        player = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bbs_video_player_layout;
    }

    @Override
    protected boolean shouldSkipTitle() {
        return true;
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.act_bbs_video_player_iv_back) {
            goBack();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so that the closing animation uses the bbs
        // video pair instead of the default.
        overridePendingTransition(R.anim.anim_bbs_video_enter, R.anim.anim_bbs_video_exit);
    }

    @Override
    protected void goBack() {
        // The player can consume the back press. Only when there is no player, or onBackPressed
        // returns false, does the activity go back.
        if (player == null || !player.onBackPressed()) super.goBack();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 0) {
            try {
                JSONObject string = JSON.parseObject(json);
                videoUrl = string.getString("fileurl");
                // The state is read before setUrl, so the restart decision uses the state of the
                // playback that was running before the new url.
                int currentPlayState = player.getCurrentPlayState();
                player.setUrl(videoUrl);
                // restart playback with the resolved url after an error or unless it is already past preparing
                if (currentPlayState == -1 || currentPlayState == 0 || currentPlayState == 2 || currentPlayState == 1) {
                    player.release();
                    player.start();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("video_url");
        coverUrl = intent.getStringExtra("cover_url");
        videoId = intent.getStringExtra("video_id");
    }

    @Override
    protected void initViews() {
        player = findViewById(R.id.act_bbs_video_player);
        click(R.id.act_bbs_video_player_iv_back);
        VideoPlayerController controller = new VideoPlayerController(this);
        controller.initVideoPlayer();
        controller.addControlComponent(new CenterControlView(this));
        controller.removeControlComponent(controller.getVideoTipsView());
        controller.getBottomControlView().isAlwaysShowControl(true);
        controller.setCoverPath(coverUrl);
        player.setVideoController(controller);
        // Each reported video size re-evaluates the fullscreen button through
        // updateFullScreenState.
        player.setPlayerVideoSizeListener((playerWidth, playerHeight) -> BBSVideoPlayerActivity.updateFullScreenState(controller, playerWidth, playerHeight));
        player.setOnStateChangeListener(new JkyVideoPlayer.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // on a playback error, fetch the file url again
                if (playState == -1) {
                    if (EmptyChecks.noEmpty(videoId)) fetchFileUrl();
                }
            }
        });
        // Playback starts at once with the intent url. The fetch that follows can replace it when
        // its response arrives.
        player.setUrl(videoUrl);
        player.setLooping(true);
        player.start();
        if (EmptyChecks.noEmpty(videoId)) fetchFileUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only after the base class has handled destruction.
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) player.resume();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);

    }
}
