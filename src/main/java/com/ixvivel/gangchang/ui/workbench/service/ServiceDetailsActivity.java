/*
 * Shows one service order's details and the action buttons the server returns for it. refreshData
 * posts request type 1 with the service id and type from the intent extras, and parseData fills
 * the order-info and patient-case sections and the bottom button row. Tapping a button opens the
 * case form, asks for confirmation, opens a text dialog or posts the operation at once as request
 * type 3, depending on the button code and on whether the details carry a doctor. After an
 * operation succeeds, handleJson either opens the returned link or broadcasts
 * "action_update_service_status". Both this screen and the order list listen for that broadcast
 * and reload.
 */
package com.ixvivel.gangchang.ui.workbench.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseDetailsActivity;

import patient.bean.ActionButton;
import patient.bean.Appointment;

import if_.PatientCaseDelegate;
import if_.ServiceButtonAdapter;
import if_.ServiceDetailAdapter;

import app.dialog3.ServiceOperateDialog;

import app.helper.DialogUtil;

import app.click.OnTypedPositionClickListener;

import app.navigation.Navigator;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

import app.util.EmptyChecks;

import app.workbench.service.ServiceMode;

import java.util.LinkedList;
import java.util.List;

/**
 * @desc: 服务订单详情
 */
public class ServiceDetailsActivity extends BaseDetailsActivity implements OnTypedPositionClickListener<ActionButton>,
        ServiceOperateDialog.OnSubmitListener {

    private RecyclerView bottomButtonList;
    /**
     * Built on the first remind or reject tap and reused after that; later taps only switch its
     * type.
     */
    private ServiceOperateDialog remindDialog;

    /**
     * Sections shown by the recycler view in this order: order info, then patient case.
     */
    private List<com.alibaba.android.vlayout.DelegateAdapter.Adapter> delegateList;
    private ServiceDetailAdapter infoDelegate;
    private PatientCaseDelegate caseDelegate;

    /**
     * Latest parsed details; onClick reads its doctor and case id, and buttons appear only after a
     * successful parse.
     */
    private Appointment details;

    private String serviceType;
    private String serviceId;

    @Override
    protected int getBottomLayoutId() {
        return R.layout.view_service_details_bottom_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        delegateList = new LinkedList<>();
        serviceType = getIntent().getStringExtra("serviceType");
        serviceId = getIntent().getStringExtra("serviceId");

        infoDelegate = new ServiceDetailAdapter(this);
        delegateList.add(infoDelegate);
        caseDelegate = new PatientCaseDelegate(this);
        delegateList.add(caseDelegate);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_service_status");
        // Removed again in onDestroy.
        LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        recyclerView.setClipToPadding(false);
        // With clipping off, the x20 bottom padding adds space below the last item while content
        // can still scroll through the padded area.
        recyclerView.setPadding(0,0,0,getResources().getDimensionPixelOffset(R.dimen.x20));
        bottomButtonList = (RecyclerView) find(R.id.view_service_details_rvBottomBtn);

        showStateLoading();
        refreshData();
        // Attaches both sections now; parseData attaches them again once data has arrived.
        recyclerView.setAdapters(delegateList);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The details are a single page, so load-more is off and both more-data hooks are empty.
        return false;
    }

    @Override
    protected void loadMoreData() {

    }

    /**
     * 获取服务订单详情
     */
    @Override
    protected void refreshData() {
        // When the base class's tryStartRequest refuses request 1, no request is posted.
        if (!tryStartRequest(1, false, null)) {
            return;
        }

        HttpParams p = new HttpParams();
        p.put("uid", app.userInfo.getUid());
        p.put("service_id", serviceId);
        p.put("service_type", serviceType);
        p.put("is_expert", app.userInfo.getIs_expert());
        HttpManager.post("https://api.service.example/api/na/v1.0/workbench/service/details", p, 1, this);
    }

    /**
     * 提交订单操作
     */
    private void submitOperate(String operate, String remindText) {
        // When the base class's tryStartLoading refuses request 3, the operation is dropped.
        if (!tryStartLoading(3)) {
            return;
        }

        HttpParams p = new HttpParams();
        p.put("uid", app.userInfo.getUid());
        p.put("service_id", serviceId);
        p.put("operate", operate);
        p.put("is_expert", app.userInfo.getIs_expert());
        p.put("service_type", serviceType);
        // Text is sent as remind_content only for txbczl and as reject_content only for btyfw;
        // empty text and every other code send no text.
        if (TextUtils.equals("txbczl", operate) && !TextUtils.isEmpty(remindText))
            p.put("remind_content", remindText);
        if (TextUtils.equals("btyfw", operate) && !TextUtils.isEmpty(remindText))
            p.put("reject_content", remindText);

        // The reply is handled in handleJson under request type 3.
        HttpManager.post("https://api.service.example/api/na/v1.0/workbench/service/operate", p, 3, this);
    }


    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);
        // Tapping the network-error text shows the loading state again and retries the details
        // request.
        if (viewId == R.id.view_net_error_tv_text) {
            showStateLoading();
            refreshData();
        }
    }

    @Override
    protected void parseMoreData(String json) {

    }

    @Override
    protected void parseData(String json) {
        details = JSON.parseObject(json, Appointment.class);
        // A null parse result is reported to the base class as a failed request 1.
        if (null != details) {
            // 服务订单详情
            infoDelegate.setDataInfo(serviceType, details);
            // 病例信息
            caseDelegate.setPatientCase(details.getPatient());
            // 底部操作按钮
            if (EmptyChecks.noEmptyList(details.getBtns())) {
                bottomButtonList.setVisibility(View.VISIBLE);
                // 操作按钮
                ServiceButtonAdapter buttonAdapter;
                // On refresh the existing button adapter is reused with new data; the click
                // listener and adapter are set again in both cases.
                if (bottomButtonList.getAdapter() instanceof ServiceButtonAdapter) {
                    buttonAdapter = (ServiceButtonAdapter) bottomButtonList.getAdapter();
                    buttonAdapter.setData(details.getBtns());
                } else {
                    buttonAdapter = new ServiceButtonAdapter(this, details.getBtns());
                }
                buttonAdapter.setOnChildBeanClickListener(this);
                bottomButtonList.setAdapter(buttonAdapter);
            } else {
                // Hides the button row when the order has no buttons.
                bottomButtonList.setVisibility(View.GONE);
            }

            // Attaches the sections again so they show the newly set data.
            recyclerView.setAdapters(delegateList);
        } else {
            handleBaseJsonException(1);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        switch (requestType) {
            case 3:
                // An empty body, [] or {} counts as success with no link.
                if (TextUtils.isEmpty(json) || TextUtils.equals("[]", json) || TextUtils.equals("{}", json)) {
                    showToast("操作成功");
                    // This screen's receiver reloads the details, and the list screen reloads its
                    // tabs.
                    LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).sendBroadcast(new Intent("action_update_service_status"));
                } else {
                    JSONObject obj = JSON.parseObject(json);
                    String url = obj.getString("link");

                    // A non-empty link opens an in-app web page instead of broadcasting.
                    if (!TextUtils.isEmpty(url)) {
                        Navigator.toAppWeb(ServiceDetailsActivity.this, url, null);
                    } else {
                        showToast("操作成功");
                        LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).sendBroadcast(new Intent("action_update_service_status"));
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).unregisterReceiver(statusReceiver);
    }

    @Override
    public void onClick(View v, int position, final ActionButton actionButton) {
        // Whether the order has a doctor decides which button codes get special handling: with a
        // doctor, bczl and qxfw; without one, txbczl and btyfw.
        if (details.getDoctor() != null) {
            if (TextUtils.equals("bczl", actionButton.getCode())) {
                // The last argument is true only for the remote service type.
                Navigator.toSubmitCase(app, ServiceDetailsActivity.this, details.getCase_id(), null, TextUtils.equals(ServiceMode.REMOTE.getValue(), serviceType));
            } else if (TextUtils.equals("qxfw", actionButton.getCode())) {
                DialogUtil.showDialog(this, "确认取消该服务？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button closes the dialog and submits the cancel code with no
                        // text.
                        if (R.id.dialog_prompt_btn_ok == v.getId()) {
                            DialogUtil.cancelDialog();
                            submitOperate(actionButton.getCode(), "");
                        }
                    }
                });
            } else {
                submitOperate(actionButton.getCode(), "");
            }
        } else {
            if (TextUtils.equals("txbczl", actionButton.getCode())) {
                // Both text codes share one dialog; its type is reset so onSubmitClick gets back
                // the code of the button that was tapped.
                if (null == remindDialog) {
                    remindDialog = new ServiceOperateDialog(this, "txbczl", this);
                } else {
                    remindDialog.setType("txbczl");
                }
                remindDialog.show();
            } else if (TextUtils.equals("btyfw", actionButton.getCode())) {
                if (null == remindDialog) {
                    remindDialog = new ServiceOperateDialog(this, "btyfw", this);
                } else {
                    remindDialog.setType("btyfw");
                }
                remindDialog.show();
            } else {
                // Any other code is posted at once with no text.
                submitOperate(actionButton.getCode(), "");
            }
        }
    }


    /**
     * 提醒补充病例/拒绝服务原因，回调
     */
    @Override
    public void onSubmitClick(String content, String type) {
        //拒绝服务：btyfw  提醒病例补充:txbczl
        submitOperate(type, content);
    }


    /**
     * 添加状态更新的监听
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent && TextUtils.isEmpty(intent.getAction()))
                return;
            String status = intent.getAction();
            // Refetches the details, including after this screen's own successful operation.
            if (TextUtils.equals("action_update_service_status", status)) {
                refreshData();
            }
        }
    };

    @Override
    protected void setupTitle() {
        // Any other service type leaves the title unset, but the back image is still added.
        if (TextUtils.equals(ServiceMode.REMOTE.getValue(), serviceType)) {
            titleView.setTitle("远程会诊");
        } else if (TextUtils.equals(ServiceMode.GUIDE.getValue(), serviceType)) {
            titleView.setTitle("手术指导");
        }
        titleView.addLeftImg();
    }

}
