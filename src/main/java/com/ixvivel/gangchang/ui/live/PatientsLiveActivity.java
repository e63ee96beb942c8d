/*
 * Lists patient-range live broadcasts in two parts: a "live" adapter added ahead of a paged
 * "review" adapter, both filled from one list endpoint. Refresh (type 1) and load-more (type 2)
 * pass tryStartRequest before posting. A refresh response fills both adapters, while load-more
 * only appends reviews. A reservation tap either toggles a subscription, using request type
 * position + 3 that handleJson maps back to the row, or opens the web page. The apply button opens
 * the live-application screen, and the title comes from the "titleName" extra, with a default.
 */
package com.ixvivel.gangchang.ui.live;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.home.live.LiveBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import androidx.core.content.ContextCompat;
import app.live.LivePatientAdapter;
import app.navigation.Navigator;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import app.science.LivePatientFragment;
import activityresult.ResultCallbackAdapter;
import network.HttpManager;

public class PatientsLiveActivity extends BaseRefreshActivity<LiveBean> {
    private String titleName;

    private LivePatientAdapter adapter3;

    @Override
    protected void initData() {
        super.initData();
        // setupTitle falls back to the default title when this extra is null or empty.
        titleName = getIntent().getStringExtra("titleName");
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle(!TextUtils.isEmpty(titleName) ? titleName : "医生有话说");
    }

    @Override
    protected void initViews() {
        super.initViews();
        stateView.setBackgroundColor(ContextCompat
                .getColor(this, R.color.gray_f4f4f4));

        // Top padding combined with clipToPadding off leaves a gap above the first row, and that
        // gap scrolls away with the content.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.x20), 0, 0);
        click(R.id.frag_patients_live_tv_apply);
        showStateLoading();
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_patients_live_layout;
    }

    @Override
    protected BeanAdapter<LiveBean> createAdapter() {
        recyclerView.addAdapters(adapter3 = new LivePatientAdapter(this, "live"));
        adapter3.setOnItemBeanClickListener(this);
        adapter3.setOnChildBeanClickListener(this);
        return new LivePatientAdapter(this, "review",true);
    }

    @Override
    protected void loadMoreData() {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("range", "patient");
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/live/list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("range", "patient");
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/live/list", params, 1, this);
        }
    }

    @Override
    protected List<LiveBean> parseData(String info) {
        // The "live" section changes only on a full refresh, because parseMoreData ignores that
        // array and paging never touches it.
        List<LiveBean> live = JSON.parseArray(JSON.parseObject(info).getString("live"), LiveBean.class);
        adapter3.setData(live);
        return JSON
                .parseArray(JSON.parseObject(info).getString("review"), LiveBean.class);
    }

    @Override
    protected List<LiveBean> parseMoreData(String info) {
        return JSON.parseArray(JSON.parseObject(info).getString("review"), LiveBean.class);
    }

    @Override
    public void doClickAction(int what) {
        super.doClickAction(what);
        if(what == R.id.frag_patients_live_tv_apply){
            Navigator.toMyLiveApply(this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Request types above 2 are subscription toggles: row 2 posts type 5, and here 5 - 3 = 2
        // picks the same live-adapter row. Its is_subscribe flips between 0 and 1, and the
        // "update" payload rebinds just that row.
        if (requestType > 2) {
            LiveBean bean = adapter3.getItemBean(requestType - 3);
            bean.setIs_subscribe(bean.getIs_subscribe() == 0 ? 1 : 0);
            adapter3.notifyItemChanged(requestType - 3, "update");
        }
    }

    @Override
    public void onClick(View v, int position, LiveBean bean) {
        if (v.getId() == R.id.adapter_live_patient_tv_reservation) {
            // Without a logged-in user, the same reserve-or-open branch runs inside the login
            // result callback, using the captured bean and position.
            if (app.userInfo == null) {
                Navigator.toLogin(this, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        super.onResultOK(resultCode, data);
                        if (TextUtils.isEmpty(bean.getLive_url())) {
                            subscribe(bean.getIs_subscribe() == 0, bean.getId(), position + 3);
                        } else if (!TextUtils.isEmpty(bean.getWeb_url())) {
                            Navigator.toAppWeb(PatientsLiveActivity.this, bean.getWeb_url(), bean.getTitle());
                        }
                    }
                });
            } else {
                // An empty live_url subscribes, with operate true if the row is not currently
                // subscribed. Otherwise it opens web_url titled with the broadcast title, or does
                // nothing if web_url is empty.
                if (TextUtils.isEmpty(bean.getLive_url())) {
                    subscribe(bean.getIs_subscribe() == 0, bean.getId(), position + 3);
                } else if (!TextUtils.isEmpty(bean.getWeb_url())) {
                    Navigator.toAppWeb(this, bean.getWeb_url(), bean.getTitle());
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, int position, LiveBean bean) {
        // The base item-click handling runs first, then a non-empty web_url opens with an empty
        // title.
        super.onItemClick(v, position, bean);
        if (!TextUtils.isEmpty(bean.getWeb_url())) {
            Navigator.toAppWeb(this, bean.getWeb_url(), "");
        }
    }

    private void subscribe(boolean operate, String id, int position) {
        // position + 3 serves as both the tryStartRequest key and the request type, which keeps
        // each row's toggle apart from refresh (1) and load-more (2).
        if (tryStartRequest(position, true, "正在请求服务器，请勿重复操作")) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            params.put("operate", operate ? 1 : 0);
            params.put("type", "live");
            HttpManager.post("https://api.service.example/api/na/v1.0/common/subscribe", params, position, this);
        }
    }

    public static LivePatientFragment getInstance() {
        LivePatientFragment livePatientFragment = new LivePatientFragment();
        return livePatientFragment;
    }

    @Override
    protected boolean isFooterAdded() {
        return true;
    }
}
