/*
 * Shows the detail of an academic video, audio or article in a recycler list built from a detail
 * adapter followed by a recommendation adapter. initData reads the intent and builds that list,
 * and initViews starts request 1 through refreshData and attaches the list. parseData turns the
 * reply into detailInfo, sets the title-bar share and like icons, and calls the empty per-type
 * hook. Request 3 (collect) flips the local collect flag, and request 4 passes a file URL to
 * onFileUrlLoaded. Title-bar taps, the net-error retry, adapter clicks and the auth dialog lead
 * back to these requests or to navigation.
 */
package com.ixvivel.gangchang.ui.academic;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseDetailsActivity;

import java.util.LinkedList;
import java.util.List;

import academic.AcademicDetailAdapter;
import academic.AcademicRecommendAdapter;
import app.click.OnPositionClickListener;
import app.click.OnTypedItemClickListener;
import app.click.ThrottledClickListener;
import model2.CourseDetail;
import model2.RelatedItem;
import app.helper.DialogUtil;
import com.lzy.okgo.model.HttpParams;
import app.lesson.model.ContentType;
import app.navigation.Navigator;
import network.HttpManager;
import response.ResponseData;

public class BaseAcademicDetailsActivity extends BaseDetailsActivity implements OnTypedItemClickListener<RelatedItem>, OnPositionClickListener {

    /**
     * Read from the intent and compared with ContentType values, so the top layout can be chosen
     * before any data arrives.
     */
    protected String type;//视频，音频
    /**
     * Sent as the detail request's id, then replaced by the id in the reply so later work uses the
     * server's value.
     */
    protected String id;

    /**
     * Null until parseData succeeds; the click handlers check for null, while requestCollect and
     * requestFileUrl read it directly and so need a loaded detail.
     */
    protected CourseDetail detailInfo;
    protected AcademicDetailAdapter childAdapter;
    protected AcademicRecommendAdapter itemAdapter;

    protected List<DelegateAdapter.Adapter> adapters;

    /**
     * Set to the current time whenever a detail reply or a file-URL reply is handled.
     */
    protected long loadTime;
    /**
     * The value creativetech switches the detail endpoint and hides the like icon.
     */
    protected String from;


    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        showNetError(error);
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        from = getIntent().getStringExtra("from");
        // DelegateAdapter shows its adapters in list order, so the detail block comes first and
        // the recommendations follow.
        adapters = new LinkedList<DelegateAdapter.Adapter>();


        childAdapter = new AcademicDetailAdapter(this);
        // Clicks inside the detail block arrive at onClick(View, int) and are told apart by view
        // id.
        childAdapter.setOnChildClickListener(this);
        adapters.add(childAdapter);

        itemAdapter = new AcademicRecommendAdapter(this);
        // Taps on a recommended item arrive at onItemClick with that item.
        itemAdapter.setOnItemBeanClickListener(this);
        adapters.add(itemAdapter);

    }

    @Override
    protected void parseMoreData(String json) {

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }


    @Override
    protected void initViews() {
        super.initViews();

        // Bottom padding with clipToPadding off lets rows scroll through the padding, so the last
        // row is not flush with the edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, 0, 0, this.getResources().getDimensionPixelOffset(R.dimen.x20));

        // The request starts before the adapters are attached; the loading state covers the list
        // until data or the error view replaces it.
        showStateLoading();
        refreshData();

        recyclerView.setAdapters(adapters);
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    protected int getTopLayoutId() {
        // A null or unknown type falls through to the base layout; for example, the audio value
        // selects the audio top layout.
        if (TextUtils.equals(ContentType.VIDEO.getValue(), type)) {
            return R.layout.view_lesson_detail_video_layout;
        } else if (TextUtils.equals(ContentType.AUDIO.getValue(), type)) {
            return R.layout.view_lesson_detail_audio_layout;
        } else {
            return super.getTopLayoutId();
        }
    }

    /**
     * Empty here; parseData calls it when the loaded type is video, and a subclass can override
     * it.
     */
    protected void onVideoLoaded() {

    }

    protected void onAudioLoaded() {

    }

    protected void onArticleLoaded() {

    }

    @Override
    protected void refreshData() {
        // The post is made only when tryStartRequest for request 1 returns true; a malformed reply
        // is reported as request 1 from parseData.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            String url = "https://mid-app.example/api/na/v1.0/academic/detail";
            // Entries opened with from set to creativetech post the same id to the product detail
            // endpoint instead of the academic one.
            if (TextUtils.equals("creativetech", from)) {
                url = "https://mid-app.example/api/na/v1.0/creativetech/info/product";//创新科技产品详情
            }
            HttpManager.post(url, params, 1, this);
        }
    }

    private void showNetError(String info) {
        // View state 1 is the network error view: its text shows the message, and its button is
        // registered so a tap reaches doClickAction, which reloads.
        if (stateView != null) {
            stateView.setViewState(1);
            View netErrorView = stateView.getView(1);
            if (null != netErrorView) {
                TextView infoTv = (TextView) find(netErrorView, R.id.view_net_error_tv_text);
                infoTv.setText(info);
                click(netErrorView, R.id.view_net_error_tv_button);
            }

        }
    }

    @Override
    protected void parseData(String response) {
        loadTime = System.currentTimeMillis();
        // A null parse result goes to handleBaseJsonException(1) instead of updating the screen.
        detailInfo = JSON.parseObject(response, CourseDetail.class);
        if (null != detailInfo) {
            id = detailInfo.getId();
            recyclerView.scrollToPosition(0);


            // With share info, the share icon takes the first right slot and the like icon the
            // second; without it, the like icon takes the first slot. The creativetech entry shows
            // no like icon, and any nonzero is_collect shows the filled heart.
            if (null != detailInfo.getShare_info()) {
                titleView.addRightImg(R.drawable.ic_share_black);
                if (!TextUtils.equals("creativetech", from)) {
                    titleView.addRightImg2(detailInfo.getIs_collect() != 0 ? R.drawable.ic_like_full : R.drawable.ic_like_black);
                }

            } else {
                if (!TextUtils.equals("creativetech", from)) {
                    titleView.addRightImg(detailInfo.getIs_collect() != 0 ? R.drawable.ic_like_full : R.drawable.ic_like_black);
                }
            }

            // The hook is chosen by the type in the reply, not the intent's type.
            if (TextUtils.equals(ContentType.VIDEO.getValue(), detailInfo.getType())) {
                onVideoLoaded();
            } else if (TextUtils.equals(ContentType.AUDIO.getValue(), detailInfo.getType())) {
                onAudioLoaded();
            } else if (TextUtils.equals(ContentType.ARTICLE.getValue(), detailInfo.getType())) {
                onArticleLoaded();
            }
        } else {
            handleBaseJsonException(1);
        }

    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Request 3 is the collect call, and its success flips the local flag; request 4 is the
        // file-URL call.
        if (requestType == 3) {
            toggleCollectState();
        } else if (requestType == 4) {

            loadTime = System.currentTimeMillis();
            String fileUrl = "";
            // If the reply fails to parse, fileUrl stays the empty string and onFileUrlLoaded is
            // still called.
            try {
                JSONObject obj = JSON.parseObject(json);
                fileUrl = obj.getString("fileurl");
            } catch (Exception e) {
            }

            onFileUrlLoaded(fileUrl);
        }
    }

    protected void toggleCollectState() {
        // 0 becomes 1, and any other value becomes 0.
        detailInfo.setIs_collect(detailInfo.getIs_collect() == 0 ? 1 : 0);
    }

    protected void onFileUrlLoaded(String fileUrl) {

    }

    @Override
    public void onItemClick(View view, int position, RelatedItem t) {
        // An item with a link opens it in the in-app web page and closes this screen; an item
        // without one only shows a toast.
        if (!TextUtils.isEmpty(t.getLink())) {
            Navigator.toAppWeb(this,t.getLink(),null);
            finish();
        } else {
            showToast("无响应");
        }
    }

    @Override
    public void onClick(View v, int position) {
        switch (v.getId()) {
            // The share views do nothing here.
            case R.id.adapter_academic_detail_tvShareCircle:
            case R.id.adapter_academic_detail_tvShareFriend:
            case R.id.adapter_academic_detail_tvShareQQ:
            case R.id.adapter_academic_detail_tvShareQQZone:
                break;
            case R.id.adapter_academic_detail_layDoctor:
                if (null != detailInfo && null != detailInfo.getAuthor()) {
                    Navigator.toDoctorDetail(this, null, detailInfo.getAuthor().getId());
                }
                break;

            case R.id.adapter_academic_detail_innovate_technology:
                if (null != detailInfo && null != detailInfo.getEnterprise()) {
                    Navigator.toInnovateTechnologyIndex(this, detailInfo.getEnterprise().getId());
                }
                break;
        }
    }

    protected void showAuthDialog() {
        // Both buttons close this screen: confirm first opens doctor verification, and cancel
        // first dismisses the dialog.
        DialogUtil.showDialog(this, "提示", "医学专业内容仅供医生使用，请前往认证。", "立即认证", "返回", new ThrottledClickListener() {

            @Override
            public void onLimitClick(View v) {
                if (v.getId() == R.id.dialog_prompt_btn_ok) {
                    Navigator.toVerifiedDoctorInfo(app, BaseAcademicDetailsActivity.this);
                    finish();
                } else if (v.getId() == R.id.dialog_prompt_btn_cancel) {
                    DialogUtil.cancelDialog();
                    finish();
                }
            }
        }, false, true);
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The retry button shows loading and repeats request 1.
        if (id == R.id.view_net_error_tv_button) {
            showStateLoading();
            refreshData();
        }

        // The second right slot only ever holds the like icon, so it always collects. The first
        // slot holds the like icon only when the detail has no share info, which this check
        // mirrors from parseData.
        if (id == R.id.title_iv_right2) {
            requestCollect();
        } else if (id == R.id.title_iv_right) {
            if (null == detailInfo || null == detailInfo.getShare_info()) {
                requestCollect();
            }
        }
    }

    protected void requestFileUrl() {
        if (tryStartLoading(4)) {
            HttpParams params = new HttpParams();
            // Reads bucket and url from detailInfo, so it needs a parsed detail; the reply comes
            // back as request 4 in handleJson.
            params.put("bucket", detailInfo.getBucket());
            params.put("filename", detailInfo.getUrl());
            HttpManager.post("https://mid-app.example/api/na/v1.0/common/get_fileurl", params, 4, this);
        }
    }

    protected void requestCollect() {
        // A logged-out user is sent to login and nothing is posted.
        if (app.userInfo == null) {
            showToast("请先登录");
            Navigator.toLogin(this);
            return;
        }
        if (tryStartLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("id", detailInfo.getCourse_id());
            // operate is the opposite of the current state: is_collect 0 sends 1, and any other
            // value sends 0. toggleCollectState applies the same flip when request 3 succeeds.
            params.put("operate", detailInfo.getIs_collect() == 0 ? 1 : 0);
            params.put("type", "academic");
            params.put("uid", app.userInfo.getUid());
            HttpManager.post("https://mid-app.example/api/na/v1.0/common/collect", params, 3, this);
        }
    }


}
