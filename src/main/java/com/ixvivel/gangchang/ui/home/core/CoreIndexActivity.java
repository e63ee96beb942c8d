/*
 * Loads a title, body text and a list of entries from one POST request and shows the entries in a
 * two-column grid; tapping an entry opens the tab screen positioned on that entry. initViews
 * builds the grid and starts the load. The base class then delivers the reply to handleJson or
 * handleGeneralError under request type 0. The net-error retry button reruns the same load. The
 * parsed list is kept in a field so that a click can pass the whole list onward.
 */
package com.ixvivel.gangchang.ui.home.core;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.CoreIndex;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;

import app.home.adapter.CoreIndexAdapter;

import ui.recycler.decoration.ItemDivider;

import com.lzy.okgo.model.HttpParams;

import app.click.OnItemClickListener;

import network.HttpManager;

import com.lzy.okgo.cache.CacheMode;

import response.ResponseData;

public class CoreIndexActivity extends BaseActivity implements OnItemClickListener {

    private TextView titleView3;
    private TextView contentView;
    private CoreIndexAdapter indexAdapter;
    private List<CoreIndex> coreIndexList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_core_index;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("CORE技术交流平台");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        titleView3 = (TextView) findViewById(R.id.act_core_index_title);
        contentView = (TextView) findViewById(R.id.act_core_index_content);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.act_core_index_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x30));
        recyclerView.setAdapter(indexAdapter = new CoreIndexAdapter(this));
        indexAdapter.setOnItemClickListener(this);
        loadCoreIndex();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Passes the full list plus the tapped index so the next screen can build one tab per
        // entry and open on the tapped one; the cast needs the parsed list to be an ArrayList.
        Navigator.toCoreTab(this, (ArrayList<CoreIndex>) coreIndexList, position);
    }

    private void loadCoreIndex() {
        showStateLoading();
        // Request type 0 tags the reply for handleJson and handleGeneralError. With
        // FIRST_CACHE_THEN_REQUEST, a stored reply under the core_index key can arrive first and
        // the network reply after it, so handleJson may run twice, and each run replaces the list
        // and texts.
        HttpManager.post("https://api.example/api/na/v1.0/core/home", new HttpParams(), 0, CacheMode.FIRST_CACHE_THEN_REQUEST, "core_index", CoreIndexActivity.this);
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.view_net_error_tv_button) {
            loadCoreIndex();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {
            // A what of 200 switches to the generic error state; any other value shows the given
            // error text as a hint instead.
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
        if (requestType == 0) {
            JSONObject jsonObject = JSON.parseObject(json);
            String title = jsonObject.getString("title");
            String content = jsonObject.getString("content");
            // The list is stored as well as handed to the adapter because onItemClick forwards
            // this same list.
            coreIndexList = jsonObject.getJSONArray("list").toJavaList(CoreIndex.class);
            titleView3.setText(title);
            contentView.setText(content);
            indexAdapter.setData(coreIndexList);
        }
    }

}
