/*
 * Fills in the base class's type hooks: an article loads HTML into the web adapter, while audio
 * and video attach a player view with a reusable controller. Every start of playback goes through
 * playIfAllowed, which lets content with certification 0 play and otherwise asks for a login or
 * for doctor verification. A url plays only within 60 seconds of lastLoadTime; past that a fresh
 * file url is requested, and the reply returns through onFileUrlLoaded to play it. On mobile data
 * a tap to play asks for confirmation, and a confirmation silences the prompt for one hour, stored
 * under "last_play_by_mobile_network". Pause, resume and back press go to the player first;
 * destroy releases the player and the web view.
 */
package com.ixvivel.gangchang.ui.home.lesson;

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

import activityresult.ResultCallbackAdapter;

import app.model.AuditStatus;

import app.lesson.model.ContentType;

import net.ellazo.NetworkUtils;

import progress.ProgressManager;

/**
 * 课程详情
 */

public class LessonDetailActivity extends BaseLessonDetailActivity implements
      AudioView.AudioClickListener,
      VideoPrepareView.ClickToPlayListener {

   /**
    * Set when the web adapter reports a finished load; onDestroy uses it to tear down the web
    * view.
    */
   private DetailsWebView detailsWebView;
   /**
    * Cleared on every article load, so the first-load branch of onWebViewLoaded runs again after a
    * reload.
    */
   private boolean webViewLoaded;
   /**
    * Whichever audio or video view is active; null after releasePlayer, and then pause, resume and
    * back press skip it.
    */
   private AigcPlayer playerView;

   /**
    * Created on first use and kept across reloads; releasePlayer only detaches them from the view.
    */
   private VideoPlayerController videoController;
   private AudioPlayerController audioController;


   private void setupAudioPlayer() {
      // Null when the top layout chosen from fromType has no audio player; playAudio then shows
      // its cannot-play toast.
      playerView = (AigcPlayer) find(R.id.view_lesson_details_audioPlayer);
      if (null != playerView) {
         if (audioController == null) {
            audioController = new AudioPlayerController(this);
            audioController.initAudioPlayer();
         }
         audioController.setAudioClickListener(this);
         playerView.setVideoController(audioController);
      }

      // Starts on its own only when not on mobile data; on mobile data playback waits for a tap,
      // which goes to onAudioToPlay.
      if (!NetworkUtils.isMobileConnected(LessonDetailActivity.this)) {
         playIfAllowed(() -> playAudio(lessonDetail.getAudio_url()));
      }
   }

   private void setupVideoPlayer() {
      playerView = (AigcPlayer) find(R.id.view_lesson_details_videoPlayer);
      if (null != playerView) {
         if (videoController == null) {
            videoController = new VideoPlayerController(this);
            videoController.initVideoPlayer();
         }
         videoController.setVideoTitle(lessonDetail.getChapter_name())
               .setCoverPath(lessonDetail.getCover_img())
               .setVideoClickListener(this);
         playerView.setVideoController(videoController);
      }

      if (!NetworkUtils.isMobileConnected(LessonDetailActivity.this)) {
         playIfAllowed(() -> playVideo(lessonDetail.getVideo_url()));
      }
   }

   private void onWebViewLoaded(DetailsWebView webView) {
      detailsWebView = webView;
      if (!webViewLoaded) {
         webViewLoaded = true;
         //first load finished
      }
   }

   @Override
   protected void onArticleLoaded() {
      super.onArticleLoaded();
      webViewLoaded = false;

      // The false flag here differs from the true used for audio and video.
      sectionAdapter.setLessonTitle(lessonDetail.getSection_name(), false);
      commentAdapter.setData(lessonDetail.getChildren(), lessonId);

      webAdapter.setHtmlContent(lessonDetail.getContent());

      webAdapter.setLoadFinishedListener(this::onWebViewLoaded);

      // Nothing to play here: the gate only asks for a login or for certification.
      playIfAllowed(() -> { });
   }

   @Override
   protected void onAudioLoaded() {
      super.onAudioLoaded();

      // Releases any earlier player first, because a reload may need a different player view.
      releasePlayer();

      setupAudioPlayer();
      sectionAdapter.setLessonTitle(lessonDetail.getSection_name(), true);
      commentAdapter.setData(lessonDetail.getChildren(), lessonId);
   }

   @Override
   protected void onCollectChanged() {
      super.onCollectChanged();
      if (null != lessonDetail) {
         // Repeats the icon layout of parseData so the like icon shows the flipped flag.
         if (!TextUtils.isEmpty(lessonDetail.getShare_url())) {
            titleView.addRightImg(R.drawable.ic_share_black)
                  .addRightImg2(lessonDetail.getIs_collect() == 0 ? R.drawable.ic_like_black : R.drawable.ic_like_full);
         } else {
            titleView.addRightImg(lessonDetail.getIs_collect() == 0 ? R.drawable.ic_like_black : R.drawable.ic_like_full);
         }
      }
   }

   @Override
   protected void onFileUrlLoaded(String url) {
      super.onFileUrlLoaded(url);
      // Only video and audio use the url; an article ignores it.
      if (TextUtils.equals(ContentType.VIDEO.getValue(), lessonDetail.getType())) {
         playVideo(url);
      } else if (TextUtils.equals(ContentType.AUDIO.getValue(), lessonDetail.getType())) {
         playAudio(url);
      }
   }

   @Override
   protected void onVideoLoaded() {
      super.onVideoLoaded();

      releasePlayer();

      setupVideoPlayer();
      sectionAdapter.setLessonTitle(lessonDetail.getSection_name(), true);
      commentAdapter.setData(lessonDetail.getChildren(), lessonId);
   }

   @Override
   public void doClickAction(int id) {
      super.doClickAction(id);


      // The retry button also falls through to the checks below, since this is not part of the
      // else chain.
      if (id == R.id.view_net_error_tv_button) {
         showStateLoading();
         refreshData();
      }

      if (id == R.id.act_lesson_details_title_return) {
         super.goBack();
      } else if (id == R.id.act_lesson_details_collection || id == R.id.title_iv_right2) {
         requestCollect();
      } else if (id == R.id.act_lesson_details_share || id == R.id.title_iv_right) {
         if (lessonDetail == null || TextUtils.isEmpty(lessonDetail.getShare_url())) {
            requestCollect();
         }
      }
   }

   @Override
   protected void goBack() {
      // The player gets the back press first, for example to leave full screen; only when it
      // returns false does the screen go back.
      if (playerView == null) {
         super.goBack();
      } else if (!playerView.onBackPressed()) {
         super.goBack();
      }
   }

   private void onAudioMobileConfirm(View v) {
      if (v.getId() == R.id.dialog_prompt_btn_ok) {
         DialogUtil.cancelDialog();
         // Stamping the time means onAudioToPlay skips the prompt for the next hour.
         requestHelper.setLongData("last_play_by_mobile_network", System.currentTimeMillis());
         playIfAllowed(() -> playAudio(lessonDetail.getAudio_url()));
      } else {
         DialogUtil.cancelDialog();
      }
   }

   @Override
   public void onAudioToPlay() {
      // The stored default of 0 makes the first delta huge, so the first play on mobile data
      // prompts. A confirmation 30 minutes ago gives 1800000, under 3600000, so it plays without
      // asking.
      long delta = System.currentTimeMillis() - requestHelper.getLongData("last_play_by_mobile_network", 0);
      if (NetworkUtils.isMobileConnected(LessonDetailActivity.this) && delta > 3600000) {
         DialogUtil.showDialog(LessonDetailActivity.this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消", this::onAudioMobileConfirm);
      } else {
         playIfAllowed(() -> playAudio(lessonDetail.getAudio_url()));
      }
   }

   /**
    * Cases: certification 0 plays at once. Logged out opens login; cancelling finishes the screen,
    * and success shows the verify dialog for an un_audit doctor status or else plays. Logged in
    * with un_audit status shows the verify dialog, and any other status plays.
    */
   private void playIfAllowed(Runnable play) {
      if (lessonDetail.getCertification() == 0) {
         play.run();
      } else if (app.userInfo == null) {
         Navigator.toLogin(this, new ResultCallbackAdapter() {
            @Override
            public void onResultCancel(int resultCode) {
               super.onResultCancel(resultCode);
               finish();
            }

            @Override
            public void onResultOK(int resultCode, Intent data) {
               super.onResultOK(resultCode, data);
               if (LessonDetailActivity.this.app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                  showVerifyDialog();
               } else {
                  play.run();
               }
            }
         });
      } else if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
         showVerifyDialog();
      } else {
         play.run();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();

      // The player is released before the web view is destroyed, and both steps skip a null
      // reference.
      releasePlayer();
      destroyWebView();
   }

   @Override
   protected void onPause() {
      super.onPause();
      if (playerView != null) {
         // Pause and resume go to the current player only, so a released player is never touched.
         playerView.pause();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (playerView != null) {
         playerView.resume();
      }
   }

   private void onVideoMobileConfirm(View v) {
      if (v.getId() == R.id.dialog_prompt_btn_ok) {
         DialogUtil.cancelDialog();
         requestHelper.setLongData("last_play_by_mobile_network", System.currentTimeMillis());
         playIfAllowed(() -> playVideo(lessonDetail.getVideo_url()));
      } else {
         DialogUtil.cancelDialog();
      }
   }

   @Override
   public void onVideoClickToPlay() {
      long delta = System.currentTimeMillis() - requestHelper.getLongData("last_play_by_mobile_network", 0);
      if (NetworkUtils.isMobileConnected(LessonDetailActivity.this) && delta > 3600000) {
         DialogUtil.showDialog(LessonDetailActivity.this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消", this::onVideoMobileConfirm);
      } else {
         playIfAllowed(() -> playVideo(lessonDetail.getVideo_url()));
      }
   }

   private void releasePlayer() {
      if (playerView == null) {
         return;
      }
      playerView.release();
      // Full screen is left after release, so the screen does not stay in full-screen mode without
      // a player.
      if (playerView.isFullScreen()) {
         playerView.stopFullScreen();
      }
      // Detaching the controller lets the kept controller be attached again to the next player
      // view.
      playerView.setVideoController(null);
      playerView = null;
   }

   private void destroyWebView() {
      if (null != detailsWebView) {
         ((ViewGroup) detailsWebView.getParent()).removeView(detailsWebView);
         detailsWebView.clearCache(true);
         detailsWebView.clearHistory();
         detailsWebView.destroy();
         detailsWebView = null;
      }
   }

   private void playAudio(String url) {
      // a file url older than one minute is requested again before playing
      if (System.currentTimeMillis() - lastLoadTime < 60000) {
         // A missing player view or an empty url shows the cannot-play toast and nothing starts.
         if (playerView != null && !TextUtils.isEmpty(url)) {
            playerView.release();
            playerView.setUrl(url);
            if (app.userInfo == null) {
               // The progress key is the lesson id when logged out, or uid and lesson id joined
               // with no separator: uid "42" and id "7" give "427".
               playerView.setProgressManager(new ProgressManager(), lessonDetail.getId());
            } else {
               playerView.setProgressManager(new ProgressManager(), String.format("%s%s", app.userInfo.getUid(), lessonDetail.getId()));
            }
            playerView.start();
         } else {
            showToast("课程无法播放");
         }
      } else {
         requestFileUrl();
      }
   }

   private void playVideo(String url) {
      // Example: details parsed 90 seconds ago give 90000, not under 60000, so a fresh url is
      // requested; its reply restamps lastLoadTime and calls playVideo again within the window.
      if (System.currentTimeMillis() - lastLoadTime < 60000) {
         if (playerView != null && !TextUtils.isEmpty(url)) {
            playerView.release();
            playerView.setUrl(url);
            if (app.userInfo == null) {
               playerView.setProgressManager(new ProgressManager(), lessonDetail.getId());
            } else {
               playerView.setProgressManager(new ProgressManager(), String.format("%s%s", app.userInfo.getUid(), lessonDetail.getId()));
            }
            playerView.start();
         } else {
            showToast("课程无法播放");
         }
      } else {
         requestFileUrl();
      }
   }
}
