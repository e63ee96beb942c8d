/*
 * Shows a paged list of patient contacts, fetched by posting page, size and sort type to one
 * case-list endpoint, with the list type taken from the type argument. A local broadcast receiver,
 * registered during initData and unregistered in onDestroy, patches a contact's remark name in
 * place. In group mode, clicks on contact rows are ignored and a separate DoctorGroupBean listener
 * on PatientListAdapter opens the record with the doctor id; otherwise a click clears the new flag
 * and opens the record without one.
 */
package patientlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bean.ContactBean;
import app.bean.DoctorGroupBean;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.lzy.okgo.model.HttpParams;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.navigation.Navigator;

import app.list.RefreshListFragment;

import org.json.JSONObject;

import app.adapter4.BeanAdapter;

import ui.recycler.decoration.ItemDivider;

import patient.adapter.PatientListAdapter;

import app.click.OnTypedItemClickListener;

import network.HttpManager;

/**
 * 患者档案列表
 */
public class PatientListFragment extends RefreshListFragment<ContactBean> {
    /**
     * Built once in the constructor so that the same instance can be unregistered in onDestroy.
     */
    private final BroadcastReceiver updateReceiver;
    private String listType; // 列表类型，同时作为 sort_type 提交
    private OnTypedItemClickListener<DoctorGroupBean> itemClickListener;

    public PatientListFragment() {
        itemClickListener = (v, pos, data) -> {
            openPatientRecord(v, pos, data);
        };
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra("type");
                // Only update_name broadcasts are handled: the first contact whose p_uid matches
                // account gets the new remark name, only its row is redrawn, and the loop stops.
                // If nothing matches, the list is left unchanged.
                if ("update_name".equals(type)) {
                    // 备注名称发生改变
                    String account = intent.getStringExtra("account");
                    String name = intent.getStringExtra("name");
                    int pos = 0;
                    for (ContactBean bean : adapter.getDatas()) {
                        if (TextUtils.equals(bean.getP_uid(), account)) {
                            bean.setRemark_pname(name);
                            adapter.notifyItemChanged(pos);
                            return;
                        }
                        pos++;
                    }
                }
            }
        };
    }

    /**
     * Stores the list type under the type key; readArguments reads it back, and the same value
     * selects group mode and is sent as sort_type.
     */
    public static PatientListFragment newInstance(String type) {
        PatientListFragment fragment = new PatientListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void updateEmptyState() {
        super.updateEmptyState();
        // Replaces the empty-state message after the base class has updated the state view.
        TextView tvEmpty = stateView.getView(4).findViewById(R.id.view_base_empty_tv);
        tvEmpty.setText("暂无患者档案");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
    }

    protected void readArguments() {
        if (getArguments() != null) {
            listType = getArguments().getString("type");
        }
        // Pairs with the unregister in onDestroy; only action_patient_update_note broadcasts sent
        // through LocalBroadcastManager reach the receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, new IntentFilter("action_patient_update_note"));
    }

    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initData() {
        readArguments();
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        recyclerView.setBackgroundResource(R.color.color_white_ffffff);
        // Height wraps content and nested scrolling is off, so the list sizes itself to its rows
        // inside the refresh layout.
        recyclerView.setLayoutParams(new SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        // The cast holds because createAdapter always returns a PatientListAdapter.
        if (TextUtils.equals("group", listType)) {
            ((PatientListAdapter) adapter).setItemClickBeanListener(itemClickListener);
        }
        refreshData();
    }

    @Override
    protected BeanAdapter<ContactBean> createAdapter() {
        return new PatientListAdapter(activity);
    }

    @Override
    protected List<ContactBean> parseRefreshList(String json) {
        // Reads the list field of the response and parses it into ContactBean objects with
        // fastjson; any error is printed and null is returned.
        try {
            JSONObject jb = new JSONObject(json);
            String list = jb.optString("list");
            return JSON.parseArray(list, ContactBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected List<ContactBean> parseMoreList(String json) {
        // Load-more responses share the same shape as refresh responses.
        return parseRefreshList(json);
    }

    @Override
    public void onItemClick(View v, int pos, ContactBean data) {
        // In group mode, rows are handled by itemClickListener instead, so this path does nothing.
        if (TextUtils.equals("group", listType)) {
            return;
        }
        super.onItemClick(v, pos, data);
        // Clears the new marker locally and redraws the row before navigating.
        if (data.getIs_new() == 1) {
            data.setIs_new(0);
            adapter.notifyItemChanged(pos);
        }
        Navigator.toPatientRecord(activity, data.getP_uid(), null);
    }

    private void openPatientRecord(View v, int pos, DoctorGroupBean data) {
        Navigator.toPatientRecord(activity, data.getP_uid(), data.getDoc_id());
    }

    @Override
    protected void refreshData() {
        // Request code 0x01 marks a refresh and 0x02 a load-more, so the two responses can be told
        // apart.
        HttpManager.post("https://api.example/api/na/v1.0/workbench/case/list", buildRequestParams(), 0x01, this);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void loadMore() {
        HttpManager.post("https://api.example/api/na/v1.0/workbench/case/list", buildRequestParams(), 0x02, this);
    }

    /**
     * page and pageSize come from the base list fragment; listType may be null when no arguments
     * were set.
     */
    private HttpParams buildRequestParams() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("sort_type", listType);
        return params;
    }
}
