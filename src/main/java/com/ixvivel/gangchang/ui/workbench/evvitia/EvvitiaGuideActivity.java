/*
 * Lists article groups, each with its child articles, and supports pull to refresh, removing and
 * editing a child, and opening the add-list screen for a group. Request type 0 returns an object
 * holding a "link" string and a "list" of groups; the link is stored and handed both to the
 * adapter and to the add-list screen. Request type 1 removes one article. pendingRemove remembers
 * which bean to drop from the local data once the server answers.
 */
package com.ixvivel.gangchang.ui.workbench.evvitia;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.click.OnTypedPositionClickListener;

import app.evvitia.model.EvvitiaGroup;

import app.evvitia.EvvitiaGuideParentAdapter;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

/*
 * 术后康复指导
 */
public class EvvitiaGuideActivity extends BaseActivity implements OnTypedPositionClickListener<EvvitiaBean> {
    private RefreshLayout refreshLayout;
    private EvvitiaGuideParentAdapter adapter;
    /**
     * The article whose removal is in flight; it is set in removeGuide and read when the type 1
     * response arrives.
     */
    private EvvitiaBean pendingRemove;
    /**
     * Null until the first list response, so tapping a group's add button before then passes null
     * on.
     */
    private String link;

    @Override
    protected int getLayoutId() {
        return R.layout.act_evvitia_guide;
    }

    @Override
    protected void setupTitle() {
        titleView     .addLeftImg()
                      .setTitle("术后康复指导")
                      .removeBottomLine();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.act_evvitia_guide_refresh);
        RecyclerView recyclerView = find(R.id.act_evvitia_guide_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EvvitiaGuideParentAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Clicks on group rows go to parentClickListener, not to this activity's onClick, which
        // handles the child rows.
        adapter.setOnChildBeanClickListener(parentClickListener);

        refreshLayout.setOnRefreshListener(this::onRefresh);

        showStateContentView();
        if (tryStartRequest(0, false, null))
            loadGuideList();
    }

    @Override
    public void onAfter(String json, Exception e, int requestCode) {
        super.onAfter(json, e, requestCode);
        // Stops the refresh animation once request 0 ends, whether the list came from pull to
        // refresh or from the initial load.
        if (requestCode == 0) refreshLayout.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (tryStartRequest(0, true, null))
            loadGuideList();
    }

    private void onParentItemClick(View view, int position, EvvitiaGroup parent) {
        if (view.getId() == R.id.adapter_evvitia_guide_parent_add)
            Navigator.toEvvitiaAddList(this, parent.getChannel(), parent.getName(), link);
    }

    @Override
    public void onClick(View v, int position, EvvitiaBean child) {
        if (v.getId() == R.id.adapter_evvitia_guide_child_remove) {
            // The dialog hands the clicked button to confirmRemove; only the ok button ("移除")
            // starts the removal.
            DialogUtil.showDialogH(this, "是否要移除该文章？", "移除",
                    "取消", v1 -> confirmRemove(child, v1));
        } else if (v.getId() == R.id.adapter_evvitia_guide_child_edit) {
            Navigator.toPublishEvvitiaGuide(this, child.getId(), child.getChannel());
        }
    }

    private void confirmRemove(EvvitiaBean child, View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            removeGuide(child);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Pull to refresh posts directly, without the tryStartRequest check used in initViews and
        // onResume.
        loadGuideList();
    }

    private void loadGuideList() {
        HttpManager.post("https://api.service.example/api/na/v1.0/expert/guide/list", null, 0, this);
    }

    private void removeGuide(EvvitiaBean child) {
        if (tryStartLoading(1)) {
            // Stored before posting, because the response carries no article; handleJson needs
            // this reference to find the bean.
            pendingRemove = child;

            HttpParams params = new HttpParams("id", child.getId());
            HttpManager.post("https://api.service.example/api/na/v1.0/expert/guide/remove", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // Type 0 response: "link" is a string, and "list" is a JSON array string parsed into
            // groups.
            JSONObject object = JSON.parseObject(json);
            link = object.getString("link");
            adapter.setLink(link);

            List<EvvitiaGroup> list = JSON.parseArray(object.getString("list"), EvvitiaGroup.class);
            adapter.setData(list);
        } else if (requestType == 1) {
            for (EvvitiaGroup parent : adapter.getDatas()) {
                List<EvvitiaBean> details = parent.getDetails();
                // List.remove(Object) matches by equals and stops at the first group that held the
                // article. If no group contains it, there is no toast and no redraw.
                if (details.remove(pendingRemove)) {
                    showToast("移除成功");
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Method reference that routes group-row clicks to onParentItemClick.
     */
    private final OnTypedPositionClickListener<EvvitiaGroup> parentClickListener = this::onParentItemClick;
}
