/*
 * Shows doctor-range live broadcasts as a preview section stacked above a paged list of past
 * broadcasts, both loaded from one list endpoint. A refresh response fills the preview adapter
 * from its "live" array and the paged list from its "review" array, while load-more reads only
 * "review". Request types split the callbacks: 1 is a refresh, 2 is load-more, and any value above
 * 2 is a subscription toggle whose row index is the type minus 3. A preview's reservation button
 * toggles that subscription, after login if needed, or opens the broadcast's web page.
 */
package com.ixvivel.gangchang.ui.home.live;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.home.live.LiveBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.live.LivePastAdapter;
import app.live.LivePreviewAdapter;
import app.navigation.Navigator;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import activityresult.ResultCallbackAdapter;
import app.util.EmptyChecks;
import network.HttpManager;

public class LiveExpertListActivity extends BaseRefreshActivity<LiveBean> {
    private LivePreviewAdapter adapter2;

    /**
     * initViews already requests data, so the first onResume skips the refresh and only later
     * resumes reload the list.
     */
    boolean firstResume = true;
    @Override
    protected void setupTitle() {
        titleView.setTitle("专家直播").addLeftImg();
    }

    @Override
    protected BeanAdapter<LiveBean> createAdapter() {
        recyclerView.addAdapters(adapter2 = new LivePreviewAdapter(this));
        adapter2.setOnItemBeanClickListener(this);
        adapter2.setOnChildBeanClickListener(this);
        return new LivePastAdapter(this);
    }

    @Override
    protected void loadMoreData() {
        HttpParams params = new HttpParams();
        params.put("range", "doctor");
        params.put("page", page);
        params.put("size", pageSize);
        HttpManager.post("https://api.service.example/api/na/v1.0/live/list", params, 2, this);

    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();
        params.put("range", "doctor");
        params.put("page", page);
        params.put("size", pageSize);
        HttpManager.post("https://api.service.example/api/na/v1.0/live/list", params, 1, this);
    }

    @Override
    protected boolean isFooterAdded() {
        return true;
    }

    @Override
    protected void showEmptyState() {
        // The base empty state appears only when the preview list is also empty, so a page with
        // previews but no past broadcasts keeps showing its previews.
        if (EmptyChecks.isEmptyList(adapter2.getDatas())) {
            super.showEmptyState();
        }
    }



    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Types above 2 come from subscribe, which passes position + 3: the reservation on preview
        // row 4 posts with type 7, and here 7 - 3 = 4 picks that row and flips its is_subscribe
        // between 0 and 1 locally instead of reloading.
        if(requestType > 2){
            LiveBean bean = adapter2.getItemBean(requestType - 3);
            bean.setIs_subscribe(bean.getIs_subscribe()==0?1:0);
            adapter2.notifyItemChanged(requestType - 3,"update");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        stateView.setBackgroundColor(0xfff4f4f4);
        refreshData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume){
            refreshData();
        }
        firstResume = false;
    }

    @Override
    protected List<LiveBean> parseData(String info) {
        // A refresh fills the preview adapter as a side effect of parsing, and only the "review"
        // list is returned for the paged adapter.
        adapter2.setData(JSON.parseObject(info).getJSONArray("live").toJavaList(LiveBean.class));
        return JSON.parseObject(info).getJSONArray("review").toJavaList(LiveBean.class);
    }

    @Override
    protected List<LiveBean> parseMoreData(String info) {
        return JSON.parseObject(info).getJSONArray("review").toJavaList(LiveBean.class);
    }

    @Override
    public void onClick(View v, int position, LiveBean bean) {
        if (v.getId() == R.id.adapter_live_expert_preview_reservation) {
            if (app.userInfo == null) {
                Navigator.toLogin(this, new ResultCallbackAdapter(){
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        super.onResultOK(resultCode, data);
                        reserveOrOpen(bean, position);
                    }
                });
            } else {
                reserveOrOpen(bean, position);
            }
        }
    }

    private void reserveOrOpen(LiveBean bean, int position) {
        // With no live_url the button toggles the subscription, where operate is true when the row
        // is currently unsubscribed. Otherwise it opens web_url titled with the broadcast title,
        // and does nothing if web_url is empty too.
        if (TextUtils.isEmpty(bean.getLive_url())) {
            subscribe(bean.getIs_subscribe() == 0, bean.getId(), position + 3);
        } else if (!TextUtils.isEmpty(bean.getWeb_url())) {
            Navigator.toAppWeb(this, bean.getWeb_url(), bean.getTitle());
        }

    }

    @Override
    public void onItemClick(View v, int position, LiveBean bean) {
        if (!TextUtils.isEmpty(bean.getWeb_url())) {
            Navigator.toAppWeb(this, bean.getWeb_url(), "");
        }

    }

    private void subscribe(boolean operate, String id, int position) {
        if (tryStartRequest(position, true, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            params.put("operate", operate?1:0);
            params.put("type", "live");
            HttpManager.post("https://api.service.example/api/na/v1.0/common/subscribe", params, position, this);
        }
    }

}
