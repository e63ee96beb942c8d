/*
 * Shows a doctor's profile: a header with avatar, name, titles and hospital, a list of content
 * blocks, an optional video player, and an action button that opens a feedback dialog. Three
 * requests share the base class's handlers by type: 0 loads the profile, 1 submits feedback and
 * then navigates on, and 2 fetches a fresh video file URL. The type 0 load sets doctorInfo and
 * dialogInfo, which the header, player, dialog and URL request all read. lastLoadTime links
 * loading and playback, deciding whether the held video URL is used or a new one is requested.
 */
package com.ixvivel.gangchang.ui.home.doctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import model.ShareInfo;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.gangchang.view.jkyplayer.video.VideoPlayerController;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;
import com.ixvivel.libs.views.scrollablelayout.ScrollableLayout;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.util.EmptyChecks;

import ui.recycler.decoration.ItemDivider;

import com.lzy.okgo.model.HttpParams;

import app.adapter3.DoctorDetailAdapter;

import app.science2.ScienceInfo;

import app.click.ThrottledClickListener;

import network.HttpManager;

import response.ResponseData;

public class DoctorDetailActivity extends BaseActivity implements VideoPrepareView.ClickToPlayListener, ScrollableHelper.ScrollableContainer {

    private TextView actionButton;
    private RecyclerView contentList;
    private DoctorDetailAdapter doctorAdapter;
    private ViewStub headerStub;
    private ViewStub videoHeaderStub;
    private String docId;
    private ScienceInfo doctorInfo;
    private String recordId;
    private ShareInfo shareInfo;
    private AigcPlayer player;
    private VideoPlayerController playerController;
    private ScienceInfo.DialogInfo dialogInfo;

    /**
     * Time in milliseconds of the last profile or file-URL response; playVideo treats a URL as
     * usable for 60000 ms after it.
     */
    protected long lastLoadTime;

    @Override
    protected int getLayoutId() {
        return R.layout.act_doctor_detail;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Either id may be present; requests send the record id when it is non-empty and fall back
        // to docId otherwise.
        recordId = intent.getStringExtra("id");
        docId = intent.getStringExtra("docId");
    }

    @Override
    protected void initViews() {
        contentList = find(R.id.act_doctor_detail_rv_content);
        actionButton = find(R.id.act_doctor_detail_tv_right);
        headerStub = find(R.id.act_doctor_detail_header);
        videoHeaderStub = find(R.id.act_doctor_detail_video_header);
        ScrollableLayout scrollableLayout = find(R.id.act_doctor_detail_scrollable);
        // Registers this activity as the scrollable container, so the layout asks
        // getScrollableView for the view whose scrolling it coordinates with.
        scrollableLayout.getHelper().setCurrentScrollableContainer(this);
        click(R.id.act_doctor_detail_tv_left);
        click(actionButton);
        contentList.setAdapter(doctorAdapter = new DoctorDetailAdapter(this));
        contentList.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x40).includeFirstItemTop().includeLastItemBottom());
        showStateLoading();
        loadDoctorInfo();
    }

    private void initPlayer() {
        player = find(R.id.act_doctor_detail_player);
        ViewGroup.LayoutParams params = player.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.x422);
        if (player != null) {
            // The controller is created once and reused; later calls only refresh its title, cover
            // and click listener from the current doctorInfo.
            if (playerController == null) {
                playerController = new VideoPlayerController(this);
                playerController.initVideoPlayer();
            }
            playerController.setVideoTitle(doctorInfo.getRealname() + doctorInfo.getClinic_show())
                    .setCoverPath(doctorInfo.getCover_img())
                    .setVideoClickListener(this);
            player.setVideoController(playerController);
        }
    }

    private void submitFeedback(String option) {
        // The request runs only when tryStartLoading(1) returns true; its reply arrives in
        // handleJson as type 1, which opens the feedback screen.
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("opt", option);
            // Uses the same fallback as the profile load, but always sends the value under the key
            // id.
            params.put("id", TextUtils.isEmpty(recordId) ? docId : recordId);
            HttpManager.post("https://api.example/api/na/v1.0/painless/doctor/to_feedback", params, 1, DoctorDetailActivity.this);
        }
    }

    private void loadDoctorInfo() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            // An empty record id means the screen was opened by doctor id, which is sent as
            // doc_id; otherwise the record id is sent as id.
            if (TextUtils.isEmpty(recordId)) {
                params.put("doc_id", docId);
            } else {
                params.put("id", recordId);
            }
            HttpManager.post("https://api.example/api/na/v1.0/painless/doctor/get_info", params, 0, DoctorDetailActivity.this);
        }
    }

    private void fillHeader(View header) {
        if (doctorInfo != null) {
            JImageView ivAvatar = find(header, R.id.act_doctor_detail_iv_avatar);
            TextView tvName = find(header, R.id.act_doctor_detail_tv_name);
            TextView tvJobTitle = find(header, R.id.act_doctor_detail_tv_job_title);
            TextView tvHospital = find(header, R.id.act_doctor_detail_tv_hospital);
            ImageView ivRZ = find(header, R.id.act_doctor_detail_iv_flag);
            ivAvatar.display(doctorInfo.getDoc_avatar());
            tvName.setText(doctorInfo.getRealname());
            // A bind flag of 0 hides the flag icon; any other value shows it.
            ivRZ.setVisibility(doctorInfo.getIs_bind() == 0 ? View.GONE : View.VISIBLE);
            // Two spaces separate the three fields, so values A, B and C display as "A  B  C".
            tvJobTitle.setText(String.format("%s  %s  %s", doctorInfo.getClinic_show(), doctorInfo.getTech_clinic(), doctorInfo.getDept_name()));
            tvHospital.setText(doctorInfo.getHos_name());
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_doctor_detail_tv_left) {
            // the left button has no action here
        } else if (id == R.id.act_doctor_detail_tv_right) {
            String title, ok, cancel;
            // Server-supplied dialog texts take precedence; the fixed texts are used only when the
            // profile carried no dialog block.
            if (dialogInfo != null) {
                title = dialogInfo.getTitle();
                ok = dialogInfo.getBtn_ok();
                cancel = dialogInfo.getBtn_cancel();
            } else {
                title = "认领成功";
                ok = "信息有误";
                cancel = "确认";
            }
            DialogUtil.showDialog(this, title, ok, cancel, new ThrottledClickListener() {
                @Override
                public void onLimitClick(View v) {
                    // The ok button submits one option and the cancel button the other; each
                    // submitted string equals the label that button shows by default.
                    if (v.getId() == R.id.dialog_prompt_btn_ok) {
                        submitFeedback("信息有误");
                    } else if (v.getId() == R.id.dialog_prompt_btn_cancel) {
                        submitFeedback("确认");
                    }
                }
            });
        } else if (id == R.id.view_net_error_tv_button) {
            showStateLoading();
            loadDoctorInfo();
        }
    }

    @Override
    protected void goBack() {
        // When the player handles back itself, the screen stays open.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.goBack();
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {
            if (what == 200) {
                showStateError();
            } else {
                showStateHint(error);
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Any exception while parsing or binding is caught here. Only a failed profile load shows
        // the error state; failures of types 1 and 2 pass silently.
        try {
            if (requestType == 0) {
                // Stamping the time here means the video_url from this profile counts as fresh for
                // the next minute.
                lastLoadTime = System.currentTimeMillis();
                doctorInfo = JSON.parseObject(json, ScienceInfo.class);
                shareInfo = doctorInfo.getShare_info();
                dialogInfo = doctorInfo.getDialog();
                titleView.setTitle(doctorInfo.getRealname() + doctorInfo.getClinic_show());
                doctorAdapter.setData(doctorInfo.getContent());
                // The bind value picks the button: 1 hides it, 2 shows the claim text, and any
                // other value shows a text containing the doctor's name.
                if (doctorInfo.getIs_bind() == 1) {
                    actionButton.setVisibility(View.GONE);
                } else if (doctorInfo.getIs_bind() == 2) {
                    actionButton.setText("认领我的资料");
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText(String.format("我是%s", doctorInfo.getRealname()));
                    actionButton.setVisibility(View.VISIBLE);
                }
                // Only one header stub is inflated, chosen by whether a video URL exists;
                // initPlayer runs only in the video case, after that header is inflated.
                if (!TextUtils.isEmpty(doctorInfo.getVideo_url())) {
                    fillHeader(videoHeaderStub.inflate());
                    initPlayer();
                } else {
                    fillHeader(headerStub.inflate());
                }
            } else if (requestType == 1) {
                Navigator.toDoctorThinkTankFeedback(this);
            } else if (requestType == 2) {
                // Resetting the time before calling playVideo lets the fresh URL pass the
                // one-minute check instead of triggering another request.
                lastLoadTime = System.currentTimeMillis();
                String fileUrl = JSON.parseObject(json).getString("fileurl");
                if (EmptyChecks.noEmpty(fileUrl)) {
                    playVideo(fileUrl);
                } else {
                    showToast("视频无法播放");
                }
            }
        } catch (Exception e) {
            if (requestType == 0) {
                showStateError();
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Tells the scrollable layout which view's scroll to track.
        return contentList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release, full-screen exit and detaching the controller run only if a player was set up;
        // the field is then cleared so no later call reaches the released player.
        if (player != null) {
            player.release();
            if (player.isFullScreen()) {
                player.stopFullScreen();
            }

            player.setVideoController(null);
            player = null;
        }
    }

    @Override
    public void onVideoClickToPlay() {
        // Always starts from the video_url in the loaded profile; playVideo swaps in a fetched URL
        // when that load is older than a minute.
        playVideo(doctorInfo.getVideo_url());
    }

    /**
     * For example, with the profile loaded at t=0, a tap at t=30 s plays video_url directly. A tap
     * at t=90 s requests a file URL instead, and its type 2 reply restamps the time and plays that
     * URL.
     */
    private void playVideo(String videoUrl) {
        // the loaded URL is reused only within a minute; otherwise a fresh one is requested
        if (System.currentTimeMillis() - lastLoadTime < 60000) {
            if (player != null && EmptyChecks.noEmpty(videoUrl)) {
                // The player is released before the new URL is set, so each play starts from a
                // reset player.
                player.release();
                player.setUrl(videoUrl);
                player.start();
            } else {
                showToast("视频无法播放");
            }
        } else {
            requestVideoUrl();
        }
    }

    protected void requestVideoUrl() {
        if (tryStartLoading(2)) {
            HttpParams params = new HttpParams();
            // The file URL is requested from the profile's bucket and url fields; the reply comes
            // back as type 2 and carries a fileurl field.
            params.put("bucket", doctorInfo.getBucket());
            params.put("filename", doctorInfo.getUrl());
            HttpManager.post("https://api.example/api/na/v1.0/common/get_fileurl", params, 2, DoctorDetailActivity.this);
        }
    }

}
