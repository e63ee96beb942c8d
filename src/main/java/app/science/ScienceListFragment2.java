/*
 * Shows a refreshable, pageable list of the user's science items and lets the user open, edit,
 * delete or publish them. Refresh and load-more send the current page and size as request types 1
 * and 2, and the parse methods read the results. handleJson handles the visibility toggle result
 * (type 3) and the delete result (type 4). A local broadcast with the refresh action starts an
 * auto refresh; the receiver is registered in initViews and removed in onDestroyView.
 */
package app.science;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.helper.DialogUtil;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import app.science.adapter.ScienceListAdapter;

public class ScienceListFragment2 extends RefreshListFragment<ScienceBean> {
    /**
     * Remembers which item a delete request targets, because the response handler only receives
     * the request type and must find the row itself.
     */
    private ScienceBean pendingDeleteBean;
    private int clickedPosition;

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_science_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rootView.setBackgroundColor(0xfff4f4f4);
        // Keeps the list content usable while a refresh is running.
        refreshLayout.setDisableContentWhenLoading(false);
        click(R.id.act_science_list_publish_video);
        click(R.id.act_science_list_publish_article);

        // Loads the first page as soon as the views exist, since initData does nothing here.
        refreshData();

        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter("action_refresh_science_list"));
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getAction(), "action_refresh_science_list")) return;
            refreshLayout.autoRefresh();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v, int position, ScienceBean item) {
        super.onClick(v, position, item);
        int id = v.getId();
        // A title click opens the item's link in the in-app web page and does nothing when the
        // link is empty.
        if (id == R.id.adapter_science_list_title) {
            if (!TextUtils.isEmpty(item.getLink())) {
                Navigator.toAppWeb(activity, item.getLink(), null);
            }
        } else if (id == R.id.adapter_science_list_del) {
            // Deletion happens only if the dialog reports its confirm button; onDeleteConfirmed
            // ignores every other button.
            DialogUtil.showDialog(activity, "确定要删除吗？", "删除", "取消", v1 -> ScienceListFragment2.this.onDeleteConfirmed(item, v1));
        } else if (id == R.id.adapter_science_list_edit) {
            Navigator.toSciencePublish(activity, item);
        }
    }

    private void onDeleteConfirmed(ScienceBean item, View v1) {
        if (v1.getId() == R.id.dialog_prompt_btn_ok) {
            deleteScience(item);
        }
    }

    private void deleteScience(ScienceBean item) {
        // If the base class declines to start request type 4, nothing is sent and
        // pendingDeleteBean keeps its old value.
        if (!tryStartRequest(4)) return;

        pendingDeleteBean = item;
        HttpParams params = new HttpParams();
        params.put("id", item.getId());
        HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/delete", params, 4, ScienceListFragment2.this);
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        if (requestType == 3) {
            // Toggles the item's visibility between private and public
            ScienceBean item = adapter.getItemBean(clickedPosition);
            // Flips the range: "private" becomes "public", and any other value, including null,
            // becomes "private".
            item.setRange(TextUtils.equals("private", item.getRange()) ? "public" : "private");
            // The "range" payload lets the adapter rebind only that part of the row.
            adapter.notifyItemChanged(clickedPosition + 1, "range");

        } else if (requestType == 4) {
            // Finds the row by the remembered bean rather than by a stored position.
            adapter.delete(adapter.getDatas().indexOf(pendingDeleteBean));
        }
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        if (actionId == R.id.act_science_list_publish_video) {
            Navigator.toCamera(app, activity, false);

        } else if (actionId == R.id.act_science_list_publish_article) {
            Navigator.toSciencePublish(app, activity, 0, null);
        }
    }

    @Override
    protected List<ScienceBean> parseRefreshList(String response) {
        // Both parsers expect a JSON object whose "list" array maps to ScienceBean items.
        return JSON.parseObject(response).getJSONArray("list").toJavaList(ScienceBean.class);
    }

    @Override
    protected List<ScienceBean> parseMoreList(String response) {
        return JSON.parseObject(response).getJSONArray("list").toJavaList(ScienceBean.class);
    }

    @Override
    protected void updateEmptyState() {
    }

    @Override
    protected BeanAdapter<ScienceBean> createAdapter() {
        return new ScienceListAdapter(activity);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void refreshData() {
        // Refresh and load-more send the same parameters and differ only in request type, 1 versus
        // 2; page and pageSize come from the base class.
        if (!tryStartRequest(1, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/list", params, 1, ScienceListFragment2.this);
    }

    @Override
    protected void loadMore() {
        if (!tryStartRequest(2, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        HttpManager.post("https://api.example/api/na/v1.0/workbench/science/manage/list", params, 2, ScienceListFragment2.this);
    }

    /**
     * Returns a new fragment on every call, not a shared instance.
     */
    public static ScienceListFragment2 getInstance() {
        return new ScienceListFragment2();
    }
}
