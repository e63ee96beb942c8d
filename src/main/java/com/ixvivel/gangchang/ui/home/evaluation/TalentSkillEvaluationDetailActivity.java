/*
 * Shows one evaluation record in one of three variants, chosen by the integer type from the
 * intent: 1 uses talent colours and doctor info, 3 shows hospital info with an image banner, and
 * any other value uses technology colours with the doctor layout. initData reads id and type and
 * computes contentWidth; initViews and loadDetail both depend on these values. initViews styles
 * the views for the variant and starts loading. The reply reaches handleJson as request type 0,
 * which fills the views, stores detail for the link and playback callbacks, and installs the video
 * controller. The player and banner pause and resume with the activity, and the player is released
 * on destroy.
 */
package com.ixvivel.gangchang.ui.home.evaluation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.banner.JkyBanner;
import com.ixvivel.libs.views.banner.loader.BannerViewHolder;
import com.ixvivel.libs.views.banner.transformer.DefaultTransformer;
import com.ixvivel.textview.JkyConstraintLayout;
import com.ixvivel.videoplayer.JkyVideoController;
import com.ixvivel.videoplayer.controller.BaseVideoController;
import com.ixvivel.videoplayer.ui.GestureView;
import com.ixvivel.videoplayer.ui.TitleView;
import com.ixvivel.videoplayer.ui.VodControlView;

import app.navigation.Navigator;

import app.helper.DialogUtil;
import app.helper.EllipsizeTextUtil;

import app.util.EmptyChecks;
import app.util.ScreenUtils;

import com.facebook.drawee.drawable.ScalingUtils;

import player.VideoPlayStateListener;

import app.talent.model.SkillVideoDetail;

import com.lzy.okgo.model.HttpParams;

import app.model.UserProfile;

import network.HttpManager;

import response.ResponseData;

import net.ellazo.NetworkUtils;

/**
 * 人才评价 详情
 */
public class TalentSkillEvaluationDetailActivity extends BaseActivity implements VideoPrepareView.ClickToPlayListener {
    /**
     * The TALENT_ colours apply when type is 1 and the TECHNOLOGY_ ones for every other type.
     * LINK_COLOR tints the trailing [详情] link of each ellipsized text.
     */
    private static final int TALENT_ANCHOR_COLOR = 0xFF008879;
    private static final int TALENT_TEXT_COLOR = 0xFF1C756F;
    private static final int TECHNOLOGY_ANCHOR_COLOR = 0xFF1554A2;
    private static final int LINK_COLOR = 0xFFF07B34;
    private static final int TALENT_BG = 0xFFE0F2F0;
    private static final int TECHNOLOGY_BG = 0xFFDEEBF8;
    private static final int TALENT_GRADE_BORDER_NORMAL = 0xFF1D8A83;
    private static final int TECHNOLOGY_GRADE_BORDER_NORMAL = 0xFF1C55A1;
    private NestedScrollView scrollView;
    private Group doctorGroup, baseGroup;
    private JkyBanner banner;
    private JImageView avatarView;
    private JkyConstraintLayout levelLayout;
    private ImageView projectImage;
    private TextView nameView, jobTitleView, hospitalView, projectNameView,
            baseView, addressView, doctorIntroTips, doctorIntro, projectShowTips,
            projectIntroTips, projectIntro;
    private AigcPlayer videoPlayer;
    /**
     * Null until handleJson parses a reply. Playback, the dialog callback and the open*Url
     * callbacks read it, and each open*Url callback is only wired inside a branch that found its
     * info object non-null.
     */
    private SkillVideoDetail detail;
    private String id;
    /**
     * Defaults to 1 when the intent lacks the "type" extra. If there is no intent it stays 0,
     * which takes the technology branch with the doctor layout.
     */
    private int type;

    /**
     * Width that EllipsizeTextUtil measures against when cutting intros to three lines; set in
     * initData and read in handleJson.
     */
    private int contentWidth;


    /**
     * Both dialog buttons dismiss the dialog; only the ok button then starts playback of the
     * stored video url.
     */
    private void onPlayDialogClick(View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            DialogUtil.cancelDialog();
            playVideo(detail.getVideo_url());
        } else {
            DialogUtil.cancelDialog();
        }
    }

    //释放播放器
    private void releasePlayer() {
        // The null check makes repeat calls no-ops. After the field is cleared, onResume, onPause,
        // goBack and playVideo all see null and leave the player alone.
        if (videoPlayer == null) return;
        videoPlayer.release();
        if (videoPlayer.isFullScreen()) {
            videoPlayer.stopFullScreen();
        }

        videoPlayer.setVideoController(null);
        videoPlayer = null;
    }

    /**
     * Request type 0 is gated the same way as on the list screens. The talent endpoint is used
     * only when type is 1, so types 3 and all others hit the tech endpoint.
     */
    private void loadDetail(){
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            UserProfile info = app.userInfo;
            if (info != null) {
                params.put("uid", info.getUid());
            }

            // The tech endpoint serves every type except 1, including the hospital variant 3.
            HttpManager.post(type == 1 ? "https://api.service.example/api/na/v1.0/valuation/talent/details"
                    : "https://api.service.example/api/na/v1.0/valuation/tech/details", params, 0, this);
        }
    }


    /**
     * Releases any current playback before setting the new url, so each start begins from a fresh
     * source; does nothing once releasePlayer has cleared the player.
     */
    private void playVideo(String video) {
        if (videoPlayer == null) return;

        videoPlayer.release();
        videoPlayer.setUrl(video);
        videoPlayer.start();
    }

    /**
     * Builds a controller with title, prepare, vod control and gesture components plus a
     * play-state listener. This activity is registered as the prepare view's click-to-play
     * handler, so a play tap reaches onVideoClickToPlay and its checks. Because handleJson calls
     * this, each parsed reply installs a new controller; the cover is shown only when detail is
     * set.
     */
    private void initVideoController() {
        BaseVideoController controller =  new JkyVideoController(this);
        TitleView titleView = new TitleView(this);
        VideoPrepareView prepareView = new VideoPrepareView(this);
        prepareView.setClickToPlay(this);
        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(titleView, prepareView, new VodControlView(this), gestureView);

        VideoPlayStateListener stateController=new VideoPlayStateListener(this);
        controller.addControlComponent(stateController,true);

        videoPlayer.setVideoController(controller);
        if (detail != null){
            prepareView.getThumb().display(detail.getVideo_cover());
        }

    }




    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.title_iv_right) {
            //分享
        } else if (resId == R.id.view_net_error_tv_button) {
            showStateLoading();
            loadDetail();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_talent_skill_evaluation_detail_layout;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            type = getIntent().getIntExtra("type", 1);
        }

        // Screen width minus four x40 dimensions: a 1080 px screen with x40 = 40 px gives 1080 −
        // 160 = 920 px.
        contentWidth = ScreenUtils.getScreenWidth(this) - 4 * getResources().getDimensionPixelSize(R.dimen.x40);

    }

    @Override
    protected void initViews() {
        scrollView = find(R.id.act_talent_skill_detail_bg);
        banner=find(R.id.act_talent_skill_detail_banner);
        //人才图像
        avatarView = find(R.id.act_talent_skill_detail_iv_avatar);
        //名字
        nameView = find(R.id.act_talent_skill_detail_tv_name);
        //职称
        jobTitleView = find(R.id.act_talent_skill_detail_tv_job_title);
        //医院科室
        hospitalView = find(R.id.act_talent_skill_detail_tv_hospital);
        doctorGroup = find(R.id.act_talent_skill_detail_group_doctor);
        levelLayout = find(R.id.act_talent_skill_detail_cl_level);
        //项目名称
        projectNameView = find(R.id.act_talent_skill_detail_tv_project_name);
        //证书图片
        projectImage = find(R.id.act_talent_skill_detail_iv_project_image);
        //医院
        baseView = find(R.id.act_talent_skill_detail_tv_base);
        //地址
        addressView = find(R.id.act_talent_skill_detail_tv_address);
        baseGroup = find(R.id.act_talent_skill_detail_group_base);
        //简介标题
        doctorIntroTips = find(R.id.act_talent_skill_detail_tv_doctor_intro_tips);
        //简介
        doctorIntro = find(R.id.act_talent_skill_detail_tv_doctor_intro);
        //总结汇报 标题
        projectShowTips = find(R.id.act_talent_skill_detail_tv_project_show_tips);
        //总结汇报 视频播放
        videoPlayer = find(R.id.act_talent_skill_detail_project_show_video);

        projectIntroTips = find(R.id.act_talent_skill_detail_tv_project_intro_tips);
        projectIntro  = find(R.id.act_talent_skill_detail_tv_project_intro);

        // Kept outside the null checks so the variant branches below can colour it too.
        View loadingView = null;
        if (stateView != null) {
            loadingView = stateView.getView(3);
            if (loadingView != null) {

                TextView text = loadingView.findViewById(R.id.loading_text);
                if (text != null) text.setTextColor(Color.WHITE);
            }
        }
        // Type 1 shows the doctor group and certificate image and hides the banner and base group.
        // Other types use technology colours. Within them, type 3 shows the banner and base group
        // and hides the doctor group and image, while any other value keeps the talent layout.
        if (type == 1) {
            if (loadingView != null) loadingView.setBackgroundColor(TALENT_ANCHOR_COLOR);
            scrollView.setBackgroundColor(TALENT_ANCHOR_COLOR);
            projectNameView.setBackgroundColor(TALENT_BG);
            projectNameView.setTextColor(TALENT_TEXT_COLOR);
            levelLayout.getHelper().setBorderColorNormal(TALENT_GRADE_BORDER_NORMAL);
            doctorGroup.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
            projectImage.setVisibility(View.VISIBLE);
            baseGroup.setVisibility(View.GONE);
        }else {
            if (loadingView != null) loadingView.setBackgroundColor(TECHNOLOGY_ANCHOR_COLOR);
            scrollView.setBackgroundColor(TECHNOLOGY_ANCHOR_COLOR);
            projectNameView.setBackgroundColor(TECHNOLOGY_BG);
            // Non-talent variants reuse the technology border colour as the project name's text
            // colour.
            projectNameView.setTextColor(TECHNOLOGY_GRADE_BORDER_NORMAL);
            levelLayout.getHelper().setBorderColorNormal(TECHNOLOGY_GRADE_BORDER_NORMAL);

            if (type == 3) {
                doctorGroup.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                projectImage.setVisibility(View.GONE);
                baseGroup.setVisibility(View.VISIBLE);

            }else {
                doctorGroup.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                projectImage.setVisibility(View.VISIBLE);
                baseGroup.setVisibility(View.GONE);
            }
        }


        // Views are styled before loading starts, so the loading view already has the variant's
        // background.
        showStateLoading();
        loadDetail();
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        showStateError();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {

        if (requestType == 0) {
            detail = JSON.parseObject(json, SkillVideoDetail.class);
            if (detail != null){
                //分享信息
                if (detail.getShare_info() != null){
                    titleView.addRightImg(R.drawable.ic_share_black);
                }

                if (type == 3) {
                    // With zero or one image, the banner gets DefaultTransformer as its page
                    // animation; with more images, no animation is set here. A null list skips
                    // this and is passed to setPages as it is.
                    if (detail.getShow_imgs() != null && detail.getShow_imgs().size() <= 1){
                        banner.setBannerAnimation(DefaultTransformer.class);
                    }
                    // Pages are built through createBannerHolder, and the delay between pages is
                    // 5000 ms.
                    banner.setPages(detail.getShow_imgs(), TalentSkillEvaluationDetailActivity::createBannerHolder)
                            .setBannerStyle(1)
                            .setDelayTime(5000)
                            .start();

                    // In this variant the project name row shows apply_status instead of a title.
                    projectNameView.setText(detail.getApply_status());
                    if (detail.getHospital_info() != null){
                        baseView.setText(detail.getHospital_info().getHos_name());
                        addressView.setText(detail.getHospital_info().getAddress());

                        // The title bar, intro heading and report heading take the hospital name
                        // in place of a person's name.
                        titleView.setTitle(detail.getHospital_info().getHos_name());
                        doctorIntroTips.setText("机构简介");
                        projectShowTips.setText(String.format("%s总结汇报", detail.getHospital_info().getHos_name()));
                        // The intro is cut to 3 lines within contentWidth, with an orange [详情]
                        // appended that opens the hospital url.
                        EllipsizeTextUtil.ignoreLineAddEndText(doctorIntro, contentWidth, 3, true,
                                detail.getHospital_info().getIntro(), "[详情]", LINK_COLOR, false, this::openHospitalUrl);
                    }
                }else {
                    if (detail.getDoctor_info() != null) {
                        avatarView.display(detail.getDoctor_info().getDoc_avatar());
                        nameView.setText(detail.getDoctor_info().getRealname());
                        jobTitleView.setText(detail.getDoctor_info().getClinic());


                        titleView.setTitle(detail.getDoctor_info().getRealname());
                        // Hospital name and department are joined by one space, e.g. "H D".
                        hospitalView.setText(String.format("%s %s", detail.getDoctor_info().getHos_name(), detail.getDoctor_info().getDept()));

                        doctorIntroTips.setText(String.format("%s医生简介", detail.getDoctor_info().getRealname()));
                        projectShowTips.setText(String.format("%s医生总结汇报", detail.getDoctor_info().getRealname()));
                        EllipsizeTextUtil.ignoreLineAddEndText(doctorIntro, contentWidth, 3, true,
                                detail.getDoctor_info().getIntro(), "[详情]", LINK_COLOR, false, this::openDoctorUrl);

                    }
                    projectNameView.setText(detail.getTitle());

                    // Loaded as a bitmap so its aspect ratio can size the view. The width is the
                    // screen width minus two x180 dimensions, and the height follows the ratio: a
                    // 1080 px screen with x180 = 180 px gives width 720, and a 1600×1200 image
                    // (ratio 1.333) then gets height 540.
                    Glide.with(this)
                            .asBitmap()
                            .load(detail.getCertificate_image())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                                    ViewGroup.LayoutParams params = projectImage.getLayoutParams();
                                    params.width = ScreenUtils.getScreenWidth(TalentSkillEvaluationDetailActivity.this) - 2 * getResources().getDimensionPixelSize(R.dimen.x180);
                                    params.height = (int) (params.width / ratio);
                                    projectImage.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });

                }


                // Runs for every variant after detail is set, so the prepare view can show the
                // video cover.
                initVideoController();

                // The config block is optional; without it the project intro heading and text keep
                // their layout values.
                if (detail.getConfig() != null){
                    projectIntroTips.setText(Html.fromHtml(detail.getConfig().getTitle()));
                    EllipsizeTextUtil.ignoreLineAddEndText(projectIntro, contentWidth, 3, true,
                            Html.fromHtml(detail.getConfig().getDes()), "[详情]", LINK_COLOR, false, this::openIntroUrl);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Null after releasePlayer, so only a live player is resumed.
        if (videoPlayer != null) videoPlayer.resume();

        // Auto-play restarts on resume and stops in onPause, so the banner only turns while the
        // screen is in front.
        if (banner != null) {
            //开始轮播
            banner.startAutoPlay();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) videoPlayer.pause();

        if (banner != null) {
            //结束轮播
            banner.stopAutoPlay();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing here is final: the field is cleared, so no later callback touches the player.
        releasePlayer();
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    protected void goBack() {
        // The player gets the first chance to consume back; the activity goes back only if it
        // declines or has been released.
        if (videoPlayer == null || !videoPlayer.onBackPressed()) {
            super.goBack();
        }
    }

    @Override
    public void onVideoClickToPlay() {
        // Rejects with a toast when detail is missing or the video url is empty.
        if (detail == null || !EmptyChecks.noEmpty(detail.getVideo_url())){
            showToast("视频无法播放");
            return;
        }
        // On mobile data, a confirm dialog is shown and playback waits for onPlayDialogClick; on
        // any other connection it starts at once.
        if (NetworkUtils.isMobileConnected(this)) {
            DialogUtil.showDialog(this, "您当前正在使用移动网络，继续播放将消耗流量", "继续", "取消", this::onPlayDialogClick);
        } else {
            playVideo(detail.getVideo_url());
        }
    }

    /**
     * Wired only from the type 3 branch, after hospital_info was found non-null.
     */
    private void openHospitalUrl(View view) {
        Navigator.toAppWeb(this, detail.getHospital_info().getUrl(), "");
    }

    /**
     * Wired only when doctor_info was non-null in the non-3 branch.
     */
    private void openDoctorUrl(View view) {
        Navigator.toAppWeb(this, detail.getDoctor_info().getUrl(), "");
    }

    /**
     * Wired only when detail's config was non-null.
     */
    private void openIntroUrl(View view) {
        Navigator.toAppWeb(this, detail.getConfig().getUrl(), "");
    }

    //初始化轮播 holder
    private static BannerViewHolder createBannerHolder() {
        // Returns a new holder on each call, because each holder keeps state for its own page.
        return new BannerImageHolder();
    }
    /**
     * Keeps the view made in createView so onBind can display into it; onBind relies on createView
     * having run first on the same holder.
     */
    private static class BannerImageHolder implements BannerViewHolder<String> {
        private JImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new JImageView(context);
            imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // Shows the image url for this page in the view created by the same holder.
            imageView.display(data);
        }
    }
}
