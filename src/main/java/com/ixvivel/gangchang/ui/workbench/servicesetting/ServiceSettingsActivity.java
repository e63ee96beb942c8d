/*
 * Lists the user's services with a single refresh request that posts the uid with request id 1.
 * parseData pulls the "list" array out of the reply into ServiceInfo rows. Pull-to-refresh and
 * load-more are both turned off, so the list loads once on open and again only after a detail
 * screen reports success. Tapping a service row opens its detail screen with the service name and
 * type.
 */
package com.ixvivel.gangchang.ui.workbench.servicesetting;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;

import java.util.List;

import activityresult.ResultCallbackAdapter;
import app.adapter2.ServiceSettingAdapter;
import app.adapter4.BeanAdapter;
import app.navigation.Navigator;
import servicedata.ServiceInfo;
import network.HttpManager;
import androidx.core.content.ContextCompat;
import com.lzy.okgo.model.HttpParams;

public class ServiceSettingsActivity extends BaseRefreshActivity<ServiceInfo> {

    @Override
    protected BeanAdapter<ServiceInfo> createAdapter() {
        return new ServiceSettingAdapter(this);
    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("服务设置").addLeftImg();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Setting the background on the list itself colours the space around its rows.
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f5f5f5));
        showStateLoading();
        refreshData();
    }

    @Override
    protected void refreshData() {
        // Id 1 marks this as the list request for the base refresh handling.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid(), new boolean[0]);
            HttpManager.post("https://api.example/api/na/v1.0/workbench/service/setting_info/list", params, 1, this);
        }
    }

    @Override
    protected List<ServiceInfo> parseData(String json) {
        // Reads the "list" field of the reply as a JSON string and parses it into ServiceInfo
        // objects.
        JSONObject object = JSON.parseObject(json);
        String listString = object.getString("list");
        return JSON.parseArray(listString, ServiceInfo.class);
    }

    @Override
    protected List<ServiceInfo> parseMoreData(String json) {
        // Load-more is disabled below, so these paging hooks do nothing.
        return null;
    }

    @Override
    protected void loadMoreData() {

    }

    @Override
    public void onClick(View v, int p, ServiceInfo serviceInfo) {
        if (v.getId() == R.id.act_service_setting_lay_service) {
            // The name becomes the detail title, and the type becomes the service_type of the
            // detail requests.
            Navigator.toServiceSettingDetails(
                    this,
                    app,
                    serviceInfo.getService_name(),
                    serviceInfo.getService_type(),
                    new ResultCallbackAdapter() {
                        @Override
                        public void onResultOK(int code, Intent data) {
                            super.onResultOK(code, data);
                            // The detail screen sets RESULT_OK after a successful save, so the
                            // list reloads to show the new status.
                            ServiceSettingsActivity.this.refreshData();
                        }
                    }
            );
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        // With both switches off, the only reloads are the initial one and the post-save callback.
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

}
