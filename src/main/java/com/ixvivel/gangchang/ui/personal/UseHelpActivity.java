/*
 * Shows an operation-guide page: a list of guide videos placed between a header section and a
 * footer section, plus share details taken from the same response. initViews turns off
 * pull-to-refresh and load-more, then loadGuideList posts a request of type 0. handleJson parses
 * the reply, stores the share fields, adds a share icon to the title and builds the list adapters.
 * Tapping a video converts the whole list into playable entries and opens the vertical player at
 * that index. A retry button on the network-error view loads the list again.
 */
package com.ixvivel.gangchang.ui.personal;

import android.view.View;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapter4.BeanAdapter;
import app.bean2.VideoInfo;
import app.click.OnTypedItemClickListener;
import app.model4.VideoItem;
import app.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

import myadapter.UseHelpAdapter;
import myadapter.UseHelpTopAdapter;

import network.HttpManager;

import org.json.JSONObject;

import response.ResponseData;

/**
 * 使用帮助（操作指南）
 */
public class UseHelpActivity extends BaseActivity implements OnTypedItemClickListener<VideoItem> {

    /**
     * Share fields read from the "share" object of the guide response.
     */
    private String shareTitle, shareDescription, shareImage, shareUrl;
    JRecyclerView recyclerView;
    /**
     * Parsed guide items. playList is built from them on the first tap and reused afterwards.
     */
    private List<VideoItem> videoList;
    private ArrayList<VideoInfo> playList;

    @Override
    protected int getLayoutId() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("操作指南")
                .addLeftImg();
    }

    private void loadGuideList() {
        // Request type 0 gates the request here and is also the value handleJson matches for the
        // reply. If tryStartRequest declines, no loading state is shown and nothing is posted.
        if (tryStartRequest(0, false, null)) {
            showStateLoading();
            HttpManager.post(
                    "https://portal.example/api/na/v1.0/common/ad/operation_guide",
                    null,
                    0,
                    this
            );
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The error view's retry button repeats the same request.
        if (id == R.id.view_net_error_tv_button) {//点击重试
            loadGuideList();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // Any exception while parsing is only printed, and the page keeps whatever it showed
            // before.
            try {
                JSONObject jObject = new JSONObject(json);

                JSONObject shareObject = jObject.optJSONObject("share");
                shareTitle = shareObject.optString("share_title");
                shareDescription = shareObject.optString("share_description");
                shareImage = shareObject.optString("share_image");
                shareUrl = shareObject.optString("share_url");

                // The share icon is added only once the reply has been parsed this far.
                titleView.addRightImg(R.drawable.ic_share_black);
                videoList = JSON.parseArray(jObject.optString("list"), VideoItem.class);

                // The same adapter class is used in mode 0 for the header and mode 1 for the
                // footer.
                UseHelpTopAdapter topAdapter = new UseHelpTopAdapter(this, 0);
                UseHelpTopAdapter bottomAdapter = new UseHelpTopAdapter(this, 1);
                BeanAdapter<VideoItem> adapter = new UseHelpAdapter(this);
                adapter.setOnItemBeanClickListener(this);
                adapter.setData(videoList);

                // The order of this list is the order on screen: header, video list, footer.
                List<DelegateAdapter.Adapter> adapters = new ArrayList<>(3);
                adapters.add(topAdapter);
                adapters.add(adapter);
                adapters.add(bottomAdapter);
                recyclerView.setAdapters(adapters);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) find(R.id.view_refreshLayout);
        recyclerView = (JRecyclerView) find(R.id.view_recyclerView);
        recyclerView.setBackgroundResource(R.color.gray_f4f4f4);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        loadGuideList();
    }

    @Override
    public void onItemClick(View itemView, int position, VideoItem item) {

        if (playList == null) {
            // Built once: each item's video URL and upright image become a VideoInfo in videoList
            // order, so the tapped position points at the same video in the player.
            playList = new ArrayList<>(videoList.size());
            for (VideoItem item2 : videoList) {
                playList.add(new VideoInfo(item2.getVideo_url(), item2.getUpright_img()));
            }
        }
        Navigator.toVerticalVideoPlay(this, playList, position);
    }
}
