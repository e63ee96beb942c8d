/*
 * Shows a paged list of revenue entries for one revenue type. Its response is an object whose
 * "list" field holds the entries. The type comes from the fragment arguments, and the first load
 * starts as soon as the views are built.
 */
package app.workbench.service;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.service.ServiceRevenueBean;

import app.adapter4.BeanAdapter;
import app.list.RefreshListFragment;
import if_.ServiceRevenueAdapter;
import com.lzy.okgo.model.HttpParams;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;

import java.util.List;

public class ServiceRevenueFragment extends RefreshListFragment<ServiceRevenueBean> {
    /**
     * Read from the "type" argument in initData and sent with every page request. It stays null if
     * there are no arguments.
     */
    private String revenueType;

    public static ServiceRevenueFragment newInstance(String revenueType) {
        Bundle bundle = new Bundle();
        ServiceRevenueFragment fragment = new ServiceRevenueFragment();
        bundle.putString("type", revenueType);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected boolean isStateful() {
        return true;
    }

    protected void initListener() {

    }

    @Override
    protected BeanAdapter<ServiceRevenueBean> createAdapter() {
        return new ServiceRevenueAdapter(activity);
    }

    @Override
    protected List<ServiceRevenueBean> parseMoreList(String json) {
        // Unlike the service list, entries sit under the "list" key of an object, so the object is
        // parsed first.
        JSONObject jsonObject = JSON.parseObject(json);
        return JSON.parseArray(jsonObject.getString("list"), ServiceRevenueBean.class);
    }

    @Override
    protected List<ServiceRevenueBean> parseRefreshList(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        return JSON.parseArray(jsonObject.getString("list"), ServiceRevenueBean.class);
    }

    @Override
    protected void loadMore() {
        // Same parameters as refreshData; request type 2 tells the base class to append rather
        // than replace.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("type", revenueType);
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/get_property_list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("type", revenueType);
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/get_property_list", params, 1, this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            revenueType = getArguments().getString("type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A divider is drawn above the first item as well as between rows.
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x20, R.drawable.divider_x1_f5f5f5).includeFirstItemTop());
        // Loads right after the views exist, instead of waiting for the first onShow as
        // ServiceListFragment does.
        refreshData();
    }
}
