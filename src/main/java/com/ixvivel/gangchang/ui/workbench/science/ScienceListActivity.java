/*
 * Shows a paged, pull-to-refresh list of science entries and lets the user open, edit or delete an
 * entry, or start a new video or article. The base refresh activity drives paging. refreshData and
 * loadMoreData post the same page and size parameters under different request codes. parseData and
 * parseMoreData both read the response's "list" array. Replies come back through handleJson, where
 * the request code picks the follow-up. While the activity is alive, a local broadcast with
 * action_refresh_science_list, sent by the publish success page, triggers an automatic refresh.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.lzy.okgo.model.HttpParams;

import app.science.adapter.ScienceListAdapter;
import app.adapter4.BeanAdapter;
import app.helper.DialogUtil;
import app.navigation.Navigator;

import network.HttpManager;
import response.ResponseData;

import java.util.List;

/**
 * 科普列表
 */
@Deprecated
public class ScienceListActivity extends BaseRefreshActivity<ScienceBean> {

    /**
     * Registered in initViews and unregistered in onDestroy. The action check repeats the filter
     * used at registration, so only that action reaches autoRefresh.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_refresh_science_list")) {
                refreshLayout.autoRefresh();
            }
        }
    };
    /**
     * Set just before the DELETE request is posted and read back in handleJson to find the row,
     * because the reply itself carries no reference to the deleted bean.
     */
    private ScienceBean selectedBean;

    /**
     * Dialog callback for either button; only the OK button id goes on to deletion, and any other
     * view does nothing.
     */
    private void onDeleteConfirmed(ScienceBean bean, View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            deleteScience(bean);
        }
    }

    /**
     * The id is posted under the DELETE code only when tryStartLoading(DELETE) accepts; otherwise
     * the tap is dropped and selectedBean keeps its previous value.
     */
    private void deleteScience(ScienceBean bean) {
        if (tryStartLoading(DELETE)) {
            this.selectedBean = bean;
            HttpParams params = new HttpParams();
            params.put("id", bean.getId());
            HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/delete", params, DELETE, this);
        }
    }

    /**
     * Request codes passed to HttpManager and handed back to handleJson to tell replies apart.
     */
    private static final int LOAD = 1;
    private static final int LOAD_MORE = 2;
    private static final int SWITCH_RANGE = 3;
    private static final int DELETE = 4;
    /**
     * Read by the SWITCH_RANGE branch of handleJson as the data index of the toggled bean.
     */
    private int position;

    @Override
    protected void loadMoreData() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/list", params, LOAD_MORE, this);
    }

    @Override
    protected BeanAdapter<ScienceBean> createAdapter() {
        return new ScienceListAdapter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_list;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("科普创作");
    }

    @Override
    protected void refreshData() {
        // The request is posted only when tryStartRequest(LOAD, ...) returns true, while
        // loadMoreData posts without such a gate.
        if (tryStartRequest(LOAD, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/list", params, LOAD, this);
        }
    }

    /**
     * Empty override: the base implementation is not called.
     */
    @Override
    protected void showEmptyState() {
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        if (resId == R.id.act_science_list_publish_video) {
            Navigator.toCamera(app, this,false);
        } else if (resId == R.id.act_science_list_publish_article) {
            Navigator.toSciencePublish(app, this, 0, null);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == SWITCH_RANGE) {
            ScienceBean bean = adapter.getItemBean(position);
            // Flips the range locally instead of reloading: "private" becomes "public", and any
            // other value, including null, becomes "private".
            bean.setRange(TextUtils.equals("private", bean.getRange()) ? "public" : "private");
            // The notified adapter position is one past the data index, and the "range" payload
            // lets the row rebind just that part.
            adapter.notifyItemChanged(position + 1, "range");
        } else if (requestType == DELETE) {
            // Looks the row up by the stored bean rather than by a saved index, so a row that
            // moved after the tap is still found.
            int idx = adapter.getDatas().indexOf(selectedBean);
            adapter.delete(idx);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        stateView.setBackgroundColor(0xFFF4F4F4);
        refreshLayout.setDisableContentWhenLoading(false);
        click(R.id.act_science_list_publish_video);
        click(R.id.act_science_list_publish_article);
        // The first LOAD is fired before the broadcast receiver is registered.
        refreshData();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver, new IntentFilter("action_refresh_science_list"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(refreshReceiver);
    }

    @Override
    protected List<ScienceBean> parseMoreData(String json) {
        // Parsed the same way as parseData: first and later pages both map the top-level "list"
        // array to ScienceBean objects.
        JSONObject object = JSON.parseObject(json);
        return object.getJSONArray("list").toJavaList(ScienceBean.class);
    }

    @Override
    public void onClick(View view, int position, ScienceBean bean) {
        super.onClick(view, position, bean);
        int id = view.getId();
        if (id == R.id.adapter_science_list_title) {
            if (!TextUtils.isEmpty(bean.getLink())) {
                Navigator.toAppWeb(ScienceListActivity.this, bean.getLink(), null);
            }
        } else if (id == R.id.adapter_science_list_del) {
            DialogUtil.showDialog(this, "确定要删除吗？", "删除", "取消", view1 -> onDeleteConfirmed(bean, view1));
        } else if (id == R.id.adapter_science_list_edit) {
            Navigator.toSciencePublish(this,bean);
        }
    }

    @Override
    protected List<ScienceBean> parseData(String json) {
        JSONObject object = JSON.parseObject(json);
        return object.getJSONArray("list").toJavaList(ScienceBean.class);
    }
}
