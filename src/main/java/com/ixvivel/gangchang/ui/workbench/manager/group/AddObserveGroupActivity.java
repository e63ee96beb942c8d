/*
 * Loads the doctors and nurses for the current user into two selectable lists, then creates a
 * named group from the picked members. Request type 0 uses OkGo's FIRST_CACHE_THEN_REQUEST with a
 * per-user cache key, so handleJson can run twice for it: once from the cache and once from the
 * network. Request type 1 posts the group, shows the server's message or a default toast, and
 * returns RESULT_OK to the caller.
 */
package com.ixvivel.gangchang.ui.workbench.manager.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.manager.group.ObserveGroupMemberBean;
import com.ixvivel.libs.views.ClearEditText;

import java.util.List;

import app.util.EmptyChecks;

import ui.recycler.decoration.ItemDivider;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

import com.lzy.okgo.cache.CacheMode;

import observegroup.ObserveGroupMemberAdapter;

import response.ResponseData;

import app.click.OnTypedItemClickListener;

/*
 * 新增组观察人员列表
 */
public class AddObserveGroupActivity extends BaseActivity {
    private TextView doctorNameText;
    private ClearEditText nameEdit;
    private RecyclerView doctorRecycler;
    private ObserveGroupMemberAdapter doctorAdapter;
    private TextView nurseNameText;
    private RecyclerView nurseRecycler;
    private ObserveGroupMemberAdapter nurseAdapter;

    /**
     * Built from the user id so that different users' cached member lists stay apart.
     */
    private String cacheKey;

    @Override
    protected int getLayoutId() {
        return R.layout.act_add_observe_group_layout;
    }

    @Override
    protected void initData() {
        cacheKey = "add_observe_group_" + app.userInfo.getUid();

        // initViews attaches these adapters to the recycler views, so they must exist before it
        // runs.
        doctorAdapter = new ObserveGroupMemberAdapter(this);
        doctorAdapter.setOnItemBeanClickListener(new DoctorItemClickListener());

        nurseAdapter = new ObserveGroupMemberAdapter(this);
        nurseAdapter.setOnItemBeanClickListener(new NurseItemClickListener());
    }

    @Override
    protected void setupTitle() {
        titleView     .addLeftImg()
                      .setTitle("新增组");
    }

    @Override
    protected void initViews() {
        nameEdit = find(R.id.act_add_observe_group_et_name);

        click(R.id.act_add_observe_group_tv_save);

        doctorNameText = find(R.id.act_add_observe_group_tv_doctor_name);
        doctorRecycler = find(R.id.act_add_observe_group_rv_doctor);
        // Only the doctor list gets a divider; the nurse list has none.
        doctorRecycler.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x1));
        doctorRecycler.setAdapter(doctorAdapter);

        nurseNameText = find(R.id.act_add_observe_group_tv_nurse_name);
        nurseRecycler = find(R.id.act_add_observe_group_rv_nurse);
        nurseRecycler.setAdapter(nurseAdapter);

        showStateLoading();
        requestDocs();
    }

    @Override
    public void doClickAction(int actionId) {
        super.doClickAction(actionId);
        if (actionId == R.id.act_add_observe_group_tv_save)
            saveGroup();
    }

    private void requestDocs() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            HttpManager.post("https://api.service.example/api/na/v1.0/workbench/group/hos_docs", params, 0, CacheMode.FIRST_CACHE_THEN_REQUEST, cacheKey, this);
        }
    }

    private void saveGroup() {
        // The name is only trimmed; an empty name or an empty selection is still posted.
        String name = nameEdit.getText().toString().trim();

        // Doctors are listed first, then nurses, in adapter order. addAll writes into the list
        // returned by doctorAdapter.getSelectMembers().
        List<String> members = doctorAdapter.getSelectMembers();
        members.addAll(nurseAdapter.getSelectMembers());

        if (tryStartRequest(1, true, "正在保存分组，请稍后...")) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("name", name);
            // Sent in the list's toString form. For a java.util list such as ArrayList, the
            // members 12 and 34 become "[12, 34]".
            params.put("doc_list", members.toString());
            HttpManager.post("https://api.service.example/api/na/v1.0/workbench/group/add_group", params, 1, this);
        }
    }

    private class DoctorItemClickListener implements OnTypedItemClickListener<ObserveGroupMemberBean> {

        @Override
        public void onItemClick(View view, int position, ObserveGroupMemberBean item) {
            // Flips the flag on the bean and redraws that row with the "isSelect" payload, so the
            // adapter can bind only the selection state.
            item.setSelect(!item.isSelect());
            doctorAdapter.notifyItemChanged(position, "isSelect");
        }
    }

    private class NurseItemClickListener implements OnTypedItemClickListener<ObserveGroupMemberBean> {

        @Override
        public void onItemClick(View view, int position, ObserveGroupMemberBean item) {
            // Same toggle as for doctors, applied to the nurse adapter.
            item.setSelect(!item.isSelect());
            nurseAdapter.notifyItemChanged(position, "isSelect");
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        // Runs for the cached copy and for the network copy alike. Each section's header and list
        // are hidden when its array is missing or empty, and shown again when a later response has
        // entries.
        if (requestType == 0) {
            try {
                JSONObject object = JSON.parseObject(json);
                List<ObserveGroupMemberBean> doctorBeans = JSON.parseArray(object.getString("doctor"), ObserveGroupMemberBean.class);
                List<ObserveGroupMemberBean> nurseBeans = JSON.parseArray(object.getString("nurse"), ObserveGroupMemberBean.class);

                if (EmptyChecks.isEmptyList(doctorBeans)) {
                    doctorNameText.setVisibility(View.GONE);
                    doctorRecycler.setVisibility(View.GONE);
                } else {
                    doctorNameText.setVisibility(View.VISIBLE);
                    doctorRecycler.setVisibility(View.VISIBLE);
                    doctorAdapter.setData(doctorBeans);
                }

                if (EmptyChecks.isEmptyList(nurseBeans)) {
                    nurseNameText.setVisibility(View.GONE);
                    nurseRecycler.setVisibility(View.GONE);
                } else {
                    nurseNameText.setVisibility(View.VISIBLE);
                    nurseRecycler.setVisibility(View.VISIBLE);
                    nurseAdapter.setData(nurseBeans);
                }
            } catch (Exception e) {
                // Any parse failure, such as a missing "doctor" key, is passed to the base class's
                // handling for request 0.
                handleBaseJsonException(0);
            }
        } else if (requestType == 1) {
            // The server's message wins over the default "保存成功". RESULT_OK lets the opening screen
            // refresh its list.
            if (!TextUtils.isEmpty(responseData.getMsg()))
                showToast(responseData.getMsg());
            else showToast("保存成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
