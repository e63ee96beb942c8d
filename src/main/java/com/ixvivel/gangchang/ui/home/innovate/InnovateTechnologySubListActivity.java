/*
 * Shows a paged list of videos for one enterprise and category, using the paging in
 * BaseRefreshActivity. refreshData (request type 1, cache first, then network) and loadMoreData
 * (type 2) post the same endpoint with the current page, and parseData and parseMoreData read the
 * reply's "list". Tapping a video goes through onVideoClickToPlay: items that need checking
 * require a login and a doctor status other than un_audit. It then starts the tapped inline player
 * and asks for a file URL (type 4), which handleJson puts into the current player. Only one player
 * is tracked, and it is released on pause, on destroy, or when another one starts.
 */
package com.ixvivel.gangchang.ui.home.innovate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;

import java.util.List;

import app.navigation.Navigator;

import academic.AcademicListAdapter;

import app.helper.DialogUtil;

import app.util.EmptyChecks;

import model2.VideoItem;

import ui.recycler.decoration.ItemDivider;

import app.model.AuditStatus;
import app.model.UserProfile;

import activityresult.ResultCallbackAdapter;

import app.click.ThrottledClickListener;

import app.adapter4.BeanAdapter;

import com.lzy.okgo.cache.CacheMode;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;

/**
 * @des 创新产品、创新技术列表页
 */
public class InnovateTechnologySubListActivity extends BaseRefreshActivity<VideoItem> implements AcademicListAdapter.VideoClickListener {

    /**
     * Read from the intent extras "id" and "type" in initData, and sent with every list request.
     */
    private String enterpriseId;
    private String navType;

    /**
     * The inline player that is playing now, set in bindAndPlay; handleJson swaps its URL and the
     * lifecycle methods release it.
     */
    private AigcPlayer player;

    /**
     * Releases the previous player first so that only one inline video plays at a time, even when
     * the new URL is empty.
     */
    private void playVideo(AigcPlayer aigcPlayer, String videoUrl, String videoId) {
        releasePlayer();
        if (EmptyChecks.noEmpty(videoUrl)) {
            bindAndPlay(aigcPlayer, videoUrl, videoId);
        } else {
            showToast("视频无法播放");
        }
    }

    private void fetchVideoUrl(String videoId) {
        // Request type 4 is the one handleJson uses to replace the playing URL with the returned
        // "fileurl".
        if (tryStartRequest(4, false, null)) {
            HttpParams params = new HttpParams();
            params.put("bucket", videoId);
            HttpManager.post("https://api.service.example/api/na/v1.0/common/get_fileurl", params, 4, InnovateTechnologySubListActivity.this);
        }
    }

    private void reportAnalysis(String videoId) {
        HttpParams params = new HttpParams();
        if (app.userInfo != null) {
            params.put("uid", app.userInfo.getUid());
        }
        params.put("tid", videoId);
        params.put("type", "academic");
        // Sent as type 3 with a null callback, so the reply is not processed.
        HttpManager.post("https://api.service.example/api/na/v1.0/analysis/gc_app", params, 3, null);
    }

    private void bindAndPlay(AigcPlayer aigcPlayer, String videoUrl, String videoId) {
        if (aigcPlayer != null) {
            aigcPlayer.release();
            aigcPlayer.setUrl(videoUrl);
            // When playback actually starts, onVideoStart reports it through reportAnalysis with
            // this video id.
            aigcPlayer.setStartVideoListener(() -> onVideoStart(videoId));
            aigcPlayer.start();
            player = aigcPlayer;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void loadMoreData() {
        if (tryStartRequest(2, false, "")) {
            HttpParams params = new HttpParams();
            params.put("enterprise_id", enterpriseId);
            params.put("nav_type", navType);
            params.put("page", page);
            HttpManager.post("https://api.service.example/api/na/v1.0/creativetech/info/sublist", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, "")) {
            HttpParams params = new HttpParams();
            params.put("enterprise_id", enterpriseId);
            params.put("nav_type", navType);
            params.put("page", page);
            // The cache key is per enterprise and category, so lists do not mix. For example, id
            // "12" with type "createtech" gives "innovate_sublist_12_createtech".
            HttpManager.post("https://api.service.example/api/na/v1.0/creativetech/info/sublist", params, 1, CacheMode.FIRST_CACHE_THEN_REQUEST, "innovate_sublist_" + enterpriseId + "_" + navType, this);
        }
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
        // The error view's text retries the first page, showing the loading state again.
        if (action == R.id.view_net_error_tv_text) {
            showStateLoading();
            refreshData();
        }
    }

    @Override
    protected void goBack() {
        if (player == null || !player.onBackPressed()) {
            super.goBack();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 4) {
            try {
                String videoUrl = JSON.parseObject(json).getString("fileurl");
                if (player != null) {
                    // The state is read before the URL changes. The player is released and
                    // restarted with the new URL only when that state is 0, 1 or 2; in any other
                    // state the URL is just stored.
                    int state = player.getCurrentPlayState();
                    player.setUrl(videoUrl);
                    if (state == 0
                            || state == 2
                            || state == 1) {
                        player.release();
                        player.start();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        enterpriseId = getIntent().getStringExtra("id");
        navType = getIntent().getStringExtra("type");
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected BeanAdapter<VideoItem> createAdapter() {
        // The activity is passed both as context and as the adapter's video click listener.
        AcademicListAdapter academicListAdapter = new AcademicListAdapter(this, this);
        return academicListAdapter;
    }

    @Override
    protected boolean isFooterAdded() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(
                this, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            // A row leaving the window releases its inline player, except when that player is
            // fullscreen.
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                AigcPlayer videoPlayer = view.findViewById(R.id.adapter_academic_list_video);
                if (videoPlayer != null && !videoPlayer.isFullScreen()) {
                    videoPlayer.release();
                }
            }
        });
        showStateLoading();
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Pausing releases the player rather than pausing it, so playback does not resume when the
     * user returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
    }

    /**
     * The confirm button opens the doctor verification screen; the other button only closes the
     * dialog.
     */
    protected void showVerifyDialog() {
        DialogUtil.showDialog(this, "提示", "医学专业内容仅供医生使用，请前往认证。", "立即认证", "返回", new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_prompt_btn_ok) {
                    Navigator.toVerifiedDoctorInfo(app, InnovateTechnologySubListActivity.this);
                }
            }
        }, false, true);
    }

    /**
     * tid表示videoId
     */
    @Override
    public void onVideoClickToPlay(AigcPlayer aigcPlayer, String videoUrl, String videoId, int verifyType) {
        // A verifyType of 0 plays at once; any other value needs a logged-in user whose doctor
        // status is not un_audit.
        if (verifyType != 0) {
            UserProfile user = app.userInfo;
            if (user == null) {
                // After a successful login the status is read from the newly set userInfo, then
                // the same check as below is made.
                Navigator.toLogin(this, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                            showVerifyDialog();
                        } else {
                            fetchVideoUrl(videoId);
                            playVideo(aigcPlayer, videoUrl, videoId);
                        }
                    }
                });
            } else if (user.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                showVerifyDialog();
            } else {
                // playVideo starts with the URL the list gave, and the type 4 reply may later
                // replace it with the fetched file URL.
                fetchVideoUrl(videoId);
                playVideo(aigcPlayer, videoUrl, videoId);
            }
        } else {
            fetchVideoUrl(videoId);
            playVideo(aigcPlayer, videoUrl, videoId);
        }
    }

    @Override
    protected List<VideoItem> parseMoreData(String jsonStr) {
        String jsonArray = JSON.parseObject(jsonStr).getString("list");
        List<VideoItem> videoItems = JSON.parseArray(jsonArray, VideoItem.class);
        // Every parsed item gets style type "assn" before reaching the adapter; parseData below
        // does the same for the first page.
        for (VideoItem videoItem : videoItems) {
            videoItem.setStyle_type("assn");
        }
        return videoItems;
    }

    @Override
    protected List<VideoItem> parseData(String jsonStr) {
        String jsonArray = JSON.parseObject(jsonStr).getString("list");
        List<VideoItem> videoItems = JSON.parseArray(jsonArray, VideoItem.class);
        for (VideoItem videoItem : videoItems) {
            videoItem.setStyle_type("assn");
        }
        return videoItems;
    }

    @Override
    public void onItemClick(View view, int position, VideoItem item) {
        super.onItemClick(view, position, item);
        // Only rows with a non-empty URL open the in-app web page.
        if (!TextUtils.isEmpty(item.getUrl())) {
            Navigator.toAppWeb(this, item.getUrl(), null);
        }
    }

    private void onVideoStart(String videoId) {
        reportAnalysis(videoId);
    }

    @Override
    protected View getStateContentView() {
        // A new empty view is inflated on each call.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_base_empty, null);
        return emptyView;
    }
}
