/*
 * Shows one technology evaluation result with a video player and two tabs. initViews shows the
 * loading state and posts the intent's "id" (plus the uid when a user is logged in) as request
 * type 0. handleJson parses that reply into `detail`, then builds the tab pager, fills the title
 * and unit text, and sets up the player's controls with the cover image. Playback starts only when
 * the user taps the prepare view; on a mobile connection a confirm dialog is shown first. The
 * player pauses and resumes with the activity, is released on destroy, and gets the first chance
 * to handle back presses.
 */
package com.ixvivel.gangchang.ui.home.evaluation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ixvivel.videoplayer.JkyVideoController;
import com.ixvivel.videoplayer.controller.BaseVideoController;
import com.ixvivel.videoplayer.ui.GestureView;
import com.ixvivel.videoplayer.ui.TitleView;
import com.ixvivel.videoplayer.ui.VodControlView;

import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;

import app.talent.model.ShareConfig;
import app.talent.model.SkillVideoDetail;
import app.talent.ui.ImagePreviewFragment;
import app.talent.ui.TechIntroFragment;
import app.helper.DialogUtil;
import app.util.EmptyChecks;
import net.ellazo.NetworkUtils;
import player.VideoPlayStateListener;

/**
 * @des 科技成果评价详情页
 */
public class TechnologyEvaluationDetailActivity extends BaseActivity implements VideoPrepareView.ClickToPlayListener {

    /**
     * Used both as the tab labels and, through getCount, as the page count, so adding a title adds
     * a page.
     */
    private static final String[] tabTitles = {"项目介绍", "相关证书"};

    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private TextView titleTextView;
    private TextView companyView;

    /**
     * Found in initViews; releasePlayer sets it to null so that later lifecycle and click calls
     * skip it.
     */
    private AigcPlayer player;

    /**
     * Null until the first detail reply has been parsed; the pager adapter, the dialog handler and
     * the play check all read it.
     */
    private SkillVideoDetail detail;

    private String technologyId;

    /**
     * The prepare view reports taps back to this activity through onVideoClickToPlay. handleJson
     * calls this only after `detail` is set, so the cover thumbnail is shown there.
     */
    private void setupPlayer() {
        BaseVideoController controller = new JkyVideoController(this);
        TitleView titleView = new TitleView(this);
        VideoPrepareView prepareView = new VideoPrepareView(this);
        prepareView.setClickToPlay(this);
        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(titleView, prepareView, new VodControlView(this), gestureView);
        controller.addControlComponent(new VideoPlayStateListener(this), true);
        player.setVideoController(controller);
        if (detail != null) {
            prepareView.getThumb().display(detail.getCover_img());
        }
    }

    /**
     * The OK button closes the dialog and plays the detail's video URL; any other view only closes
     * it. The dialog is only opened from onVideoClickToPlay after `detail` has been checked.
     */
    private void onDialogClick(View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            DialogUtil.cancelDialog();
            playVideo(detail.getVideo_url());
        } else {
            DialogUtil.cancelDialog();
        }
    }

    /**
     * Releases playback, leaves fullscreen, detaches the controller, then drops the reference; the
     * null check makes a second call do nothing.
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

    private void loadDetail() {
        // Uses request type 0, which is the only type handleJson reacts to.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("id", technologyId);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://api.service.example/api/na/v1.0/valuation/result/details", params, 0, this);
        }
    }

    /**
     * Releases before setting the new URL so each tap starts a fresh playback; does nothing once
     * the player has been released.
     */
    private void playVideo(String videoUrl) {
        if (player != null) {
            player.release();
            player.setUrl(videoUrl);
            player.start();
        }
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);
        // Only the network-error retry button reloads, showing the loading state again first.
        if (action != R.id.title_iv_right && action == R.id.view_net_error_tv_button) {
            showStateLoading();
            loadDetail();
        }
    }

    @Override
    protected void goBack() {
        // When the player handles back itself (its onBackPressed returns true), the activity stays
        // open.
        if (player == null || !player.onBackPressed()) {
            super.goBack();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 0) {
            // When parsing gives null, none of the views below are filled.
            detail = JSON.parseObject(json, SkillVideoDetail.class);
            if (detail != null) {
                // The share icon is added only when the reply has share info.
                if (detail.getShare_info() != null) {
                    titleView.addRightImg(R.drawable.ic_share_black);
                }
                TechnologyDetailPagerAdapter adapter = new TechnologyDetailPagerAdapter(getSupportFragmentManager());
                // A limit of 2 keeps both tab pages alive while switching.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(adapter);
                tabLayout.setViewPager(viewPager);
                titleTextView.setText(detail.getTitle());
                companyView.setText(String.format("完成单位：%s", detail.getUnit()));
                setupPlayer();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_technology_detail_layout;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            technologyId = getIntent().getStringExtra("id");
        }
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.act_technology_detail_tab);
        viewPager = findViewById(R.id.act_technology_detail_vp);
        player = find(R.id.act_technology_detail_player);
        titleTextView = find(R.id.adapter_technology_evaluation_tv_title);
        companyView = find(R.id.adapter_technology_evaluation_tv_company);
        showStateLoading();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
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
    public void onVideoClickToPlay() {
        if (detail != null && EmptyChecks.noEmpty(detail.getVideo_url())) {
            if (NetworkUtils.isMobileConnected(this)) {
                TechnologyEvaluationDetailActivity activity = this;
                DialogUtil.showDialog(this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消", view -> {
                    activity.onDialogClick(view);
                });
            } else {
                playVideo(detail.getVideo_url());
            }
        } else {
            showToast("视频无法播放");
        }
    }

    /**
     * Every request error shows the error state, whose retry button leads back to loadDetail
     * through doClickAction.
     */
    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        showStateError();
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("科技成果评价");
    }

    /**
     * Page 0 is the intro fragment and every other position shows the certificate images; it reads
     * `detail` directly, so it is created only in handleJson after `detail` is non-null.
     */
    public class TechnologyDetailPagerAdapter extends FragmentPagerAdapter {

        public TechnologyDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // The share fields fall back to empty strings when the detail has no config.
                String title = "", desc = "", logo = "";
                ShareConfig config = detail.getConfig();
                if (config != null) {
                    title = detail.getConfig().getTitle();
                    desc = detail.getConfig().getDes();
                    logo = detail.getConfig().getUrl();
                }
                TechIntroFragment fragment = TechIntroFragment.newInstance(detail.getIntro(),
                        title, desc, logo);
                return fragment;
            } else {
                return ImagePreviewFragment.newInstance(detail.getShow_imgs());
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
