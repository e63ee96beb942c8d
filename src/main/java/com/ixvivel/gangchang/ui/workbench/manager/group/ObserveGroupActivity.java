/*
 * Shows a paged list of the current user's observation groups on top of BaseRefreshActivity.
 * Request type 1 refreshes and type 2 loads more; both hit the same endpoint with the page and
 * pageSize held by the base class. Request type 3 joins the tapped group on behalf of the "p_uid"
 * intent extra, then closes with RESULT_OK. The right title text opens the add-group screen, and
 * the list is refreshed when that screen returns RESULT_OK.
 */
package com.ixvivel.gangchang.ui.workbench.manager.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.workbench.manager.group.ObserveGroupBean;

import java.util.List;

import app.navigation.Navigator;

import ui.recycler.decoration.ItemDivider;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import activityresult.ResultCallbackAdapter;

import observegroup.ObserveGroupAdapter;

import app.adapter4.BeanAdapter;

import response.ResponseData;

/*
 * 加入组观察我的功能的管理
 */
public class ObserveGroupActivity extends BaseRefreshActivity<ObserveGroupBean> {
    /**
     * Read from the "p_uid" extra and sent as p_uid when joining; null if the extra is absent.
     */
    private String parentUid;

    @Override
    protected List<ObserveGroupBean> parseData(String json) {
        // The first page and further pages share one format: an object whose "list" field holds
        // the group array.
        return JSON.parseArray(JSON.parseObject(json).getString("list"), ObserveGroupBean.class);
    }

    @Override
    protected List<ObserveGroupBean> parseMoreData(String json) {
        return JSON.parseArray(JSON.parseObject(json).getString("list"), ObserveGroupBean.class);
    }

    @Override
    protected void refreshData() {
        // Posts the page value the base class holds at this moment, which is not changed here.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/workbench/group/mine", params, 1, this);
        }
    }

    @Override
    protected void loadMoreData() {
        // Same endpoint and parameters as refreshData; only the request type differs (2 instead of
        // 1).
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/workbench/group/mine", params, 2, this);
        }
    }

    @Override
    protected BeanAdapter<ObserveGroupBean> createAdapter() {
        return new ObserveGroupAdapter(this);
    }

    @Override
    protected void setupTitle() {
        titleView     .addLeftImg()
                      .setTitle("推荐入组观察")
                      .addRightText("新增组");
    }

    @Override
    protected void initData() {
        super.initData();
        parentUid = getIntent().getStringExtra("p_uid");
    }

    @Override
    protected void initViews() {
        super.initViews();

        stateView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_f4f4f4));
        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x20));

        showStateLoading();
        refreshData();
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        if (actionId == R.id.title_tv_right) {
            // AddObserveGroupActivity sets RESULT_OK after a successful save, which triggers a
            // reload here.
            Navigator.toAddObserveGroup(this, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                    super.onResultOK(requestCode, data);
                    refreshData();
                }
            });
        }
    }

    @Override
    public void onClick(View v, int position, ObserveGroupBean item) {
        // The base class handles the click first; then the add button on a row joins that row's
        // group.
        super.onClick(v, position, item);

        if (v.getId() == R.id.adapter_observe_group_tv_add) {
            joinGroup(item.getId());
        }
    }

    private void joinGroup(String groupId) {
        if (tryStartRequest(3, true, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("p_uid", parentUid);
            params.put("group_id", groupId);
            HttpManager.post("https://api.service.example/api/na/v1.0/workbench/group/join", params, 3, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        // Only the join response is handled here; refresh and load-more responses (types 1 and 2)
        // are left to the base class through super.
        if (requestType == 3) {
            if (!TextUtils.isEmpty(responseData.getMsg()))
                ObserveGroupActivity.this.showToast(responseData.getMsg());
            else ObserveGroupActivity.this.showToast("操作成功");
            // A successful join ends this screen and reports RESULT_OK to whoever opened it.
            setResult(RESULT_OK);
            finish();
        }
    }
}
