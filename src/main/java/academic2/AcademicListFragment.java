/*
 * Shows an academic video list with a banner strip above it, both filled from one paged POST
 * endpoint keyed by the "type" argument. Refresh requests (code 1) use cache-then-network mode and
 * also refill the banner adapter. Load-more requests (code 2) append only the "list" array.
 * Tapping a video checks the permission flag, login and doctor audit status, then starts the
 * tapped player and asks for a file URL (code 4) whose reply swaps the URL into that player. The
 * videoPlayer field tracks the one active player and is released on hide and destroy.
 */
package academic2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.libs.views.banner.listener.OnBannerListener;

import com.lzy.okgo.cache.CacheMode;

import java.util.List;

import app.navigation.Navigator;

import app.list.RefreshListFragment;

import model.BannerItem;

import app.helper.DialogUtil;

import app.util.EmptyChecks;

import model2.VideoItem;

import activityresult.ResultCallbackAdapter;

import app.model.AuditStatus;

import app.home.adapter.HomeBannerAdapter;

import network.HttpManager;

import response.ResponseData;

import app.adapter4.BeanAdapter;

import ui.recycler.decoration.ItemDivider;

import com.lzy.okgo.model.HttpParams;

import app.click.ThrottledClickListener;

import academic.AcademicListAdapter;

public class AcademicListFragment extends RefreshListFragment<VideoItem> implements OnBannerListener, AcademicListAdapter.VideoClickListener {

    private HomeBannerAdapter bannerAdapter;
    /**
     * Read once in initData and sent as the "type" parameter of every list request; stays null
     * when no arguments were set.
     */
    private String type;
    /**
     * Set only by startPlayer after start is called; code 4 replies and onBackPressed act on this
     * player.
     */
    private AigcPlayer videoPlayer;

    /**
     * Stores type in the argument bundle so it is restored with the fragment and read back by
     * initData.
     */
    public static AcademicListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        AcademicListFragment fragment = new AcademicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadMore() {
        // Code 2 marks load-more, which the base class uses to append rows and to step page back
        // on error; when tryStartRequest returns false no request is sent.
        if (!tryStartRequest(2, false, "")) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("type", type);
        // page has already been incremented by the base class's load-more listener before this
        // call.
        params.put("page", page);
        params.put("limit", pageSize);
        HttpManager.post("https://api.example/api/na/v1.0/academic/academic_list", params, 2, this);
    }

    @Override
    protected void refreshData() {
        if (!tryStartRequest(1, false, "")) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("type", type);
        params.put("page", page);
        params.put("limit", pageSize);
        // The key combines the URL with the serialized params, so each type and page pair gets its
        // own cache entry.
        String cacheKey = "https://api.example/api/na/v1.0/academic/academic_list" + params.toString();
        // FIRST_CACHE_THEN_REQUEST can deliver handleJson twice, first with isCache true, then
        // with network data; the base class shows the empty state only for a non-cache reply.
        HttpManager.post("https://api.example/api/na/v1.0/academic/academic_list", params, 1, CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, this);
    }

    @Override
    protected void updateEmptyState() {
        // The empty view appears only when there are no banners either; with banners but no videos
        // the state view is left unchanged so the banners stay visible.
        if (bannerAdapter.getItemCount() == 0) {
            super.updateEmptyState();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // The null check skips positions that have no banner bean.
        if (bannerAdapter != null && bannerAdapter.getBannerBean(position) != null) {
            Navigator.toAppWeb(activity, bannerAdapter.getBannerBean(position).getUrl(), null);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // The base class handles codes 1 and 2; this override adds code 4, the file URL reply.
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 4) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                String url = jsonObject.getString("fileurl");
                if (videoPlayer != null) {
                    // The state is read before setUrl; in states 0, 1 or 2 the player is released
                    // and restarted with the new URL, while any other state just keeps the URL for
                    // the next start.
                    int startToPause = videoPlayer.getCurrentPlayState();
                    videoPlayer.setUrl(url);
                    if (startToPause == 0 || startToPause == 2 || startToPause == 1) {
                        videoPlayer.release();
                        videoPlayer.start();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Both the hide and show paths call startAutoPlay on the first adapter when it is the
        // banner adapter; hiding then releases the tracked video.
        if (recyclerView.getAdapter(0) != null && recyclerView.getAdapter(0) instanceof HomeBannerAdapter) {
            ((HomeBannerAdapter) recyclerView.getAdapter(0)).startAutoPlay();
        }
        releasePlayer();
    }

    @Override
    protected void onShow(boolean isVisible, boolean isVisibleChanged) {
        super.onShow(isVisible, isVisibleChanged);
        if (isVisible) {
            // Each time the fragment becomes visible a code 1 request is sent with the current
            // page value.
            refreshData();
        }
        if (recyclerView.getAdapter(0) != null && recyclerView.getAdapter(0) instanceof HomeBannerAdapter) {
            ((HomeBannerAdapter) recyclerView.getAdapter(0)).startAutoPlay();
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // This local shadows the field: it releases the player in any row leaving the
                // window unless that player is full screen, and leaves the field untouched.
                AigcPlayer videoPlayer = (AigcPlayer) view.findViewById(R.id.adapter_academic_list_video);
                if (videoPlayer != null && !videoPlayer.isFullScreen()) {
                    videoPlayer.release();
                }
            }
        });
    }

    @Override
    protected BeanAdapter<VideoItem> createAdapter() {
        // createAdapter runs inside the base initViews in multi-adapter mode, so the banner
        // adapter is added first and sits at adapter index 0, ahead of the list adapter the base
        // class adds next.
        bannerAdapter = new HomeBannerAdapter(activity, this);
        recyclerView.addAdapters(bannerAdapter);
        return new AcademicListAdapter(activity, this);
    }

    @Override
    protected List<VideoItem> parseMoreList(String json) {
        // Load-more replies read only "list"; banners arrive only with refresh replies.
        return JSON.parseArray(JSON.parseObject(json).getString("list"), VideoItem.class);
    }

    @Override
    protected List<VideoItem> parseRefreshList(String json) {
        // Banners are replaced on every refresh reply, cached ones included; an empty or missing
        // banner array clears the strip through setData(null).
        List<BannerItem> bannerList = JSON.parseArray(JSON.parseObject(json).getString("banner"), BannerItem.class);
        if (!EmptyChecks.isEmptyList(bannerList)) {
            bannerAdapter.setData(bannerList);
        } else {
            bannerAdapter.setData(null);
        }
        return JSON.parseArray(JSON.parseObject(json).getString("list"), VideoItem.class);
    }

    @Override
    public void onItemClick(View itemView, int position, VideoItem data) {
        super.onItemClick(itemView, position, data);
        // Rows with a link open it in the in-app web view; rows without a link do nothing beyond
        // the base call.
        if (!TextUtils.isEmpty(data.getLink())) {
            Navigator.toAppWeb(activity, data.getLink(), null);
        }
    }

    @Override
    protected boolean hasMultiAdapter() {
        // True makes the base class add the list adapter with addAdapters instead of setAdapter
        // and skip createLayoutManager.
        return true;
    }

    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(activity).inflate(R.layout.view_base_empty, null);
    }

    /**
     * Receives the video id from onVideoClickToPlay as the bucket; the reply comes back as code 4
     * in handleJson.
     */
    private void fetchFileUrl(String bucket) {
        if (!tryStartRequest(4, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("bucket", bucket);
        HttpManager.post("https://api.example/api/na/v1.0/common/get_fileurl", params, 4, this);
    }

    @Override
    public void onVideoClickToPlay(AigcPlayer videoPlayer, String url, String videoId, int hasPermission) {
        // hasPermission 0 plays at once; any other value needs a logged-in user whose doctor
        // status is not un_audit, and a logged-out user is sent to login with the same check
        // repeated on success.
        if (hasPermission != 0) {
            if (app.userInfo == null) {
                Navigator.toLogin(activity, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent resultIntent) {
                        if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                            showVerifyDialog();
                        } else {
                            fetchFileUrl(videoId);
                            // Both calls run: playback starts immediately with the row's url, and
                            // the later code 4 reply replaces it through setUrl.
                            playVideo(videoPlayer, url, videoId);
                        }
                    }
                });
            } else if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                showVerifyDialog();
            } else {
                fetchFileUrl(videoId);
                playVideo(videoPlayer, url, videoId);
            }
        } else {
            fetchFileUrl(videoId);
            playVideo(videoPlayer, url, videoId);
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(AigcPlayer videoPlayer, String url, String videoId) {
        // Releases the previously tracked player first, so one video is tracked at a time; an
        // empty url shows a toast and leaves nothing tracked.
        releasePlayer();
        if (EmptyChecks.noEmpty(url)) {
            startPlayer(videoPlayer, url, videoId);
        } else {
            showToast("视频无法播放");
        }
    }

    private void startPlayer(AigcPlayer videoPlayer, String url, String videoId) {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.setUrl(url);
            // The study report fires from the player's start callback rather than at click time.
            videoPlayer.setStartVideoListener(() -> onVideoStart(videoId));
            videoPlayer.start();
            // Stored after start so releasePlayer and code 4 replies target this player.
            this.videoPlayer = videoPlayer;
        }
    }

    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            // Cleared so later releases and code 4 replies skip a player that is already stopped.
            videoPlayer = null;
        }
    }

    /**
     * 视频开始播放
     */
    private void onVideoStart(String videoId) {
        reportStudy(videoId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * 学习上报
     */
    private void reportStudy(String tid) {
        // Skipped for logged-out users; the post uses code 3 with a null callback, so its reply is
        // not handled here.
        if (app.userInfo == null) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("uid", app.userInfo.getUid());
        params.put("tid", tid);
        params.put("type", "academic");
        HttpManager.post("https://api.example/api/na/v1.0/analysis/gc_app", params, 3, null);
    }

    /**
     * 显示医生认证弹窗
     */
    protected void showVerifyDialog() {
        DialogUtil.showDialog(activity, "提示", "医学专业内容仅供医生使用，请前往认证。", "立即认证", "返回", new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // Only the confirm button opens doctor verification.
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    Navigator.toVerifiedDoctorInfo(app, activity);
                }
            }
        }, false, true);
    }

    public boolean onBackPressed() {
        // Returns true only when the active player consumed the back press itself.
        if (videoPlayer != null && videoPlayer.onBackPressed()) {
            return true;
        }
        return false;
    }

    protected boolean isLazyLoadEnabled() {
        return true;
    }

    protected void onViewReady() {
    }

}
