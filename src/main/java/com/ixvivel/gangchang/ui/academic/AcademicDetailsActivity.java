/*
 * Detail screen for academic content that adds audio and video playback on top of
 * BaseAcademicDetailsActivity. The base calls onArticleLoaded, onAudioLoaded or onVideoLoaded,
 * which bind the matching player and adapters. Every play request goes through the same chain: an
 * hourly confirmation when on mobile data, then playIfAllowed's login and audit check, then
 * playAudio or playVideo. Those two play only if the content was loaded within the last minute,
 * and otherwise request a new file URL that arrives in onFileUrlLoaded. The single player field is
 * shared across reloads and released on reload and destroy.
 */
package com.ixvivel.gangchang.ui.academic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.DetailsWebView;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.gangchang.view.jkyplayer.audio.AudioPlayerController;
import com.ixvivel.gangchang.view.jkyplayer.audio.AudioView;
import com.ixvivel.gangchang.view.jkyplayer.video.VideoPlayerController;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.model.AuditStatus;

import app.lesson.model.ContentType;

import activityresult.ResultCallbackAdapter;

import net.ellazo.NetworkUtils;

import progress.ProgressManager;

public class AcademicDetailsActivity extends BaseAcademicDetailsActivity implements AudioView.AudioClickListener,
        VideoPrepareView.ClickToPlayListener {
    private AigcPlayer player;
    private DetailsWebView webView;
    private AudioPlayerController audioPlayerController;
    private VideoPlayerController videoPlayerController;

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_lesson_details_title_return) {
            super.goBack();
        }
    }

    @Override
    protected void goBack() {
        // The player gets the first chance at back; only when there is no player or it does not
        // consume the press does the screen go back.
        if (player == null || !player.onBackPressed()) {
            super.goBack();
        }
    }

    @Override
    public void onAudioToPlay() {
        // The stored time defaults to 0, so the first play on mobile data always prompts. After
        // the user confirms, the stored time blocks further prompts for one hour (60 * 60 * 1000
        // ms).
        long agoTime = System.currentTimeMillis() - requestHelper.getLongData("last_play_by_mobile_network", 0);
        if (NetworkUtils.isMobileConnected(this) && agoTime > 60 * 60 * 1000) {
            // 3600000毫秒为一小时
            DialogUtil.showDialog(this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消",
                    (View v) -> onAudioResumeClick(v));
        } else {
            playIfAllowed(() -> playAudio(detailInfo.getAudio_url()));
        }
    }

    private void onAudioResumeClick(View v) {
        // Only Continue records the time; any other button just closes the dialog and nothing
        // plays.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            DialogUtil.cancelDialog();
            requestHelper.setLongData("last_play_by_mobile_network", System.currentTimeMillis());
            playIfAllowed(() -> playAudio(detailInfo.getAudio_url()));
        } else {
            DialogUtil.cancelDialog();
        }
    }

    @Override
    public void onVideoClickToPlay() {
        long agoTime = System.currentTimeMillis() - requestHelper.getLongData("last_play_by_mobile_network", 0);
        if (NetworkUtils.isMobileConnected(this) && agoTime > 60 * 60 * 1000) {
            DialogUtil.showDialog(this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消",
                    (View v) -> onVideoResumeClick(v));
        } else {
            playIfAllowed(() -> playVideo(detailInfo.getVideo_url()));
        }
    }

    private void onVideoResumeClick(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            DialogUtil.cancelDialog();
            requestHelper.setLongData("last_play_by_mobile_network", System.currentTimeMillis());
            playIfAllowed(() -> playVideo(detailInfo.getVideo_url()));
        } else {
            DialogUtil.cancelDialog();
        }
    }

    private void playIfAllowed(Runnable play) {
        // A certification value of 0 plays without checks. Otherwise a logged-in user whose doctor
        // status is not un_audit is needed. A guest is sent to login, and the audit check runs
        // again on return; cancelling login closes the screen.
        if (detailInfo.getCertification() == 0) {
            play.run();
        } else if (app.userInfo == null) {
            Navigator.toLogin(this, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                    super.onResultOK(requestCode, data);
                    if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                        showAuthDialog();
                    } else {
                        play.run();
                    }
                }

                @Override
                public void onResultCancel(int requestCode) {
                    super.onResultCancel(requestCode);
                    finish();
                }
            });
        } else if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
            showAuthDialog();
        } else {
            play.run();
        }
    }

    @Override
    protected void onArticleLoaded() {
        super.onArticleLoaded();
        childAdapter.setContentData(detailInfo);
        itemAdapter.setData(detailInfo.getRecommend());
        childAdapter.setLoadFinishedListener((view) -> setWebView(view));
        // An empty action runs only the access check, so an article still prompts for login or the
        // audit dialog, or closes if login is cancelled.
        playIfAllowed(() -> { });
    }

    @Override
    protected void onAudioLoaded() {
        super.onAudioLoaded();
        // The previous player is released before binding, since a reload can switch between the
        // audio and video player views.
        releasePlayer();
        setupAudioPlayer();
        childAdapter.setContentData(detailInfo);
        itemAdapter.setData(detailInfo.getRecommend());
    }

    @Override
    protected void onVideoLoaded() {
        super.onVideoLoaded();
        releasePlayer();
        setupVideoPlayer();
        childAdapter.setContentData(detailInfo);
        itemAdapter.setData(detailInfo.getRecommend());
    }

    @Override
    protected void toggleCollectState() {
        super.toggleCollectState();
        if (null != detailInfo.getShare_info()) {
            // With share info, the share icon takes the first slot and the like icon the second;
            // without it, the like icon takes the first. An is_collect of 0 shows the outline
            // icon.
            titleView.addRightImg(R.drawable.ic_share_black)
                    .addRightImg2(detailInfo.getIs_collect() == 0 ? R.drawable.ic_like_black : R.drawable.ic_like_full);
        } else {
            titleView.addRightImg(detailInfo.getIs_collect() == 0 ? R.drawable.ic_like_black : R.drawable.ic_like_full);
        }
    }

    @Override
    protected void onFileUrlLoaded(String url) {
        super.onFileUrlLoaded(url);
        // The new URL goes to the player matching the content type; other types ignore it.
        if (TextUtils.equals(ContentType.VIDEO.getValue(), detailInfo.getType())) {
            playVideo(url);
        } else if (TextUtils.equals(ContentType.AUDIO.getValue(), detailInfo.getType())) {
            playAudio(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(player != null){
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null){
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        destroyWebView();
    }

    private void setWebView(DetailsWebView view) {
        this.webView = view;
    }

    private void setupVideoPlayer() {
        // The controller is created once and reused across reloads, while its title, cover and
        // listener are set again each time. Autoplay happens only off mobile data; on mobile the
        // user must tap, which leads to the confirmation in onVideoClickToPlay.
        player = find(R.id.view_lesson_details_videoPlayer);
        if (null != player) {
            if (videoPlayerController == null) {
                videoPlayerController = new VideoPlayerController(this);
                videoPlayerController.initVideoPlayer();
            }
            videoPlayerController.setVideoTitle(detailInfo.getTitle())
                    .setCoverPath(detailInfo.getCover_img())
                    .setVideoClickListener(this);
            player.setVideoController(videoPlayerController);
        }

        if (!NetworkUtils.isMobileConnected(this)) {
            playIfAllowed(() -> playVideo(detailInfo.getVideo_url()));
        }
    }

    private void setupAudioPlayer() {
        player = find(R.id.view_lesson_details_audioPlayer);
        if (null != player) {
            if (audioPlayerController == null) {
                audioPlayerController = new AudioPlayerController(this);
                audioPlayerController.initAudioPlayer();
            }
            audioPlayerController.setAudioClickListener(this);
            player.setVideoController(audioPlayerController);
        }

        if (!NetworkUtils.isMobileConnected(this)) {
            playIfAllowed(() -> playAudio(detailInfo.getAudio_url()));
        }
    }

    /**
     * The order is release, then leave fullscreen, then detach the controller. Nulling the field
     * makes onPause, onResume and goBack skip the player afterwards.
     */
    private void releasePlayer() {
        if (player == null) {
            return;
        }
        player.release();
        if (player.isFullScreen()) {
            player.stopFullScreen();
        }
        player.setVideoController(null);
        player = null;
    }

    private void destroyWebView() {
        if (webView != null) {
            // The web view is detached from its parent before its cache and history are cleared
            // and it is destroyed.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    private void playAudio(String url) {
        // loadTime comes from the base class. A URL older than 60 seconds is not used;
        // requestFileUrl fetches a new one, and onFileUrlLoaded passes it back here. For example,
        // 90 seconds after load, nothing plays until the new URL arrives.
        if (System.currentTimeMillis() - loadTime < 60 * 1000) {
            if (player != null && !TextUtils.isEmpty(url)) {
                player.release();
                player.setUrl(url);
                // The progress key is the bucket alone for guests and the user id followed by the
                // bucket for logged-in users (uid "42", bucket "b7" gives "42b7"), so saved
                // positions are kept per user.
                if (app.userInfo == null) {
                    player.setProgressManager(new ProgressManager(), detailInfo.getBucket());
                } else {
                    player.setProgressManager(new ProgressManager(), String.format("%s%s"
                            , app.userInfo.getUid(), detailInfo.getBucket()));
                }
                player.start();
            } else {
                showToast("课程无法播放");
            }
        } else {
            requestFileUrl();
        }
    }

    private void playVideo(String url) {
        // Same freshness check and progress key as playAudio, applied to the video URL.
        if (System.currentTimeMillis() - loadTime < 60 * 1000) {
            if (player != null && !TextUtils.isEmpty(url)) {
                player.release();
                player.setUrl(url);
                if (app.userInfo == null) {
                    player.setProgressManager(new ProgressManager(), detailInfo.getBucket());
                } else {
                    player.setProgressManager(new ProgressManager(), String.format("%s%s"
                            , app.userInfo.getUid(), detailInfo.getBucket()));
                }
                player.start();
            } else {
                showToast("课程无法播放");
            }
        } else {
            requestFileUrl();
        }
    }

}
