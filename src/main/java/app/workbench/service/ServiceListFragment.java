/*
 * Shows a paged list of appointments for one service type and status, and lets the user act on
 * each one. Request type 1 refreshes the list, 2 loads the next page, and 3 posts an operation.
 * handleJson routes each response, and after an operation it broadcasts
 * action_update_service_status. Every instance registers updateReceiver in initData, so every open
 * list, including the sender, scrolls to the top and reloads on that broadcast. onItemBtnClick
 * stores serviceId before any operation is posted.
 */
package app.workbench.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;

import app.adapter4.BeanAdapter;
import app.dialog3.ServiceOperateDialog;
import app.helper.DialogUtil;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import adapter.ServiceListAdapter;
import network.HttpManager;
import patient.bean.ActionButton;
import patient.bean.Appointment;

import java.util.List;

public class ServiceListFragment extends RefreshListFragment<Appointment> implements ServiceListAdapter.OnActionClickListener, ServiceOperateDialog.OnSubmitListener {
    private String serviceType;
    private String serviceStatus;
    /**
     * Set by onItemBtnClick and read later by postOperate, even after a dialog is confirmed. A
     * second item click before submitting replaces it.
     */
    private String serviceId;
    /**
     * One dialog is reused for both text-entry operations; setType switches it between txbczl and
     * btyfw.
     */
    private ServiceOperateDialog serviceModeDialog;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null && TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (TextUtils.equals("action_update_service_status", intent.getAction())) {
                scrollToTopAndReload();
            }
        }
    };

    /**
     * Does nothing unless both views exist; otherwise it jumps to the first row and runs the
     * reload 200 ms later through refreshLayout's handler.
     */
    private void scrollToTopAndReload() {
        if (this.recyclerView != null && this.refreshLayout != null) {
            this.recyclerView.scrollToPosition(0);
            this.refreshLayout.postDelayed(() -> reloadList(), 200L);
        }
    }

    /**
     * Nothing is sent when tryStartRequest(3) refuses to start the request.
     */
    private void postOperate(String operate, String remarkContent) {
        if (tryStartRequest(3)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_id", serviceId);
            params.put("operate", operate);
            params.put("is_expert", app.userInfo.getIs_expert());
            params.put("service_type", serviceType);
            // remarkContent is sent only for txbczl, as remind_content, or for btyfw, as
            // reject_content, and only when it is non-empty; other codes drop it.
            if (TextUtils.equals("txbczl", operate) && !TextUtils.isEmpty(remarkContent)) {
                params.put("remind_content", remarkContent);
            }
            if (TextUtils.equals("btyfw", operate) && !TextUtils.isEmpty(remarkContent)) {
                params.put("reject_content", remarkContent);
            }
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/service/operate", params, 3, this);
        }
    }

    public static ServiceListFragment newInstance(String type, String status) {
        Bundle bundle = new Bundle();
        // Stored as a Serializable but read back with getString in initData, which works because
        // the value is a String.
        bundle.putSerializable("serviceType", type);
        bundle.putString("status", status);
        ServiceListFragment fragment = new ServiceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected boolean isStateful() {
        return true;
    }

    protected void initListener() {

    }

    @Override
    protected BeanAdapter<Appointment> createAdapter() {
        // Passes this fragment as the click listener, so row buttons come back to onItemBtnClick.
        return new ServiceListAdapter(activity, serviceType, ServiceListFragment.this);
    }

    @Override
    protected List<Appointment> parseMoreList(String json) {
        // The list endpoint returns a bare JSON array of appointments, for both refresh and
        // paging.
        return JSON.parseArray(json, Appointment.class);
    }

    @Override
    protected List<Appointment> parseRefreshList(String json) {
        return JSON.parseArray(json, Appointment.class);
    }

    @Override
    protected void loadMore() {
        // Sends the same parameters as refreshData; only request type 2 differs, and the base
        // class's page and pageSize pick the slice.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_type", serviceType);
            params.put("is_expert", app.userInfo.getIs_expert());
            params.put("status", serviceStatus);
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/service/list", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("service_type", serviceType);
            params.put("is_expert", app.userInfo.getIs_expert());
            params.put("status", serviceStatus);
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/service/list", params, 1, this);
        }
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);
        // Tapping the network-error text shows the loading state and retries the first page.
        if (viewId == R.id.view_net_error_tv_text) {
            showStateLoading();
            refreshData();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // The base class handles list responses first, so only operation results (type 3) are
        // handled here.
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 3) {
            // A returned link is opened in the app's web page; otherwise the lists are told to reload
            if (!TextUtils.isEmpty(json) && !TextUtils.equals("[]", json) && !TextUtils.equals("{}", json)) {
                // For example, {"link":""} has no usable link, so it takes the same
                // toast-and-broadcast path as an empty body.
                JSONObject jsonObject = JSON.parseObject(json);
                String link = jsonObject.getString("link");
                if (!TextUtils.isEmpty(link)) {
                    Navigator.toAppWeb(activity, link, null);
                } else {
                    showToast("操作成功");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_update_service_status"));
                }
            } else {
                showToast("操作成功");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_update_service_status"));
            }
        }
    }

    @Override
    protected void onShow(boolean isFirstTimeShow, boolean isShow) {
        super.onShow(isFirstTimeShow, isShow);
        // Only the first showing loads data; later refreshes come from the broadcast or the user.
        if (isFirstTimeShow) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in initData.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onItemBtnClick(boolean isPrimary, Appointment item, ActionButton actionButton) {
        serviceId = item.getId();
        if (isPrimary) {
            if (TextUtils.equals("bczl", actionButton.getCode())) {
                Navigator.toSubmitCase(app, activity, item.getCase_id(), null, TextUtils.equals(ServiceMode.REMOTE.getValue(), serviceType));
            } else if (TextUtils.equals("qxfw", actionButton.getCode())) {
                DialogUtil.showDialog(activity, "确认取消该服务？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the OK button closes the dialog and posts the cancel operation.
                        if (view.getId() == R.id.dialog_prompt_btn_ok) {
                            DialogUtil.cancelDialog();
                            postOperate(actionButton.getCode(), "");
                        }
                    }
                });
            } else {
                postOperate(actionButton.getCode(), "");
            }
        } else {
            if (TextUtils.equals("txbczl", actionButton.getCode())) {
                if (serviceModeDialog == null) {
                    serviceModeDialog = new ServiceOperateDialog(activity, "txbczl", this);
                } else {
                    serviceModeDialog.setType("txbczl");
                }

                serviceModeDialog.show();
            } else if (TextUtils.equals("btyfw", actionButton.getCode())) {
                if (serviceModeDialog == null) {
                    serviceModeDialog = new ServiceOperateDialog(activity, "btyfw", this);
                } else {
                    serviceModeDialog.setType("btyfw");
                }

                serviceModeDialog.show();
            } else {
                postOperate(actionButton.getCode(), "");
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments, type and status stay null and are sent that way in every request.
        if (getArguments() != null) {
            serviceType = getArguments().getString("serviceType");
            serviceStatus = getArguments().getString("status");
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_service_status");
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout.setBackgroundColor(0xFFF4F4F4);
    }

    @Override
    protected View createEmptyView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_base_empty, null);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, Appointment appointment) {
        super.onItemClick(view, position, appointment);

        if (appointment != null) {
            if (appointment.getPatient() != null) {
                // Clears the remind flag locally and redraws the row before opening the details
                // page.
                appointment.getPatient().setIs_remind("0");
            }
        }
        adapter.notifyItemChanged(position);
        Navigator.toServiceDetails(app, activity, appointment.getId(), serviceType);
    }

    private void reloadList() {
        refreshData();
    }

    @Override
    public void onSubmitClick(String content, String type) {
        postOperate(type, content);
    }
}
