package com.ixvivel.gangchang.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.image.ServiceImageAdapter;

import patient.bean.PatientInfo;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import dict.MedicalDict;

import app.helper.TimeUtil;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import response.ResponseData;

import app.util.EmptyChecks;

/**
 * Shows one case record, fetched by the caseId and serviceType extras.
 */
public class CaseDetailsActivity extends BaseActivity {

    private String serviceType;
    private String caseId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_case_details_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("病历");
    }

    @Override
    protected void initData() {
        serviceType = getIntent().getStringExtra("serviceType");
        caseId = getIntent().getStringExtra("caseId");
    }

    @Override
    protected void initViews() {
        // The loading state is shown first. The reply arrives through handleJson or
        // handleGeneralError.
        showStateLoading();
        loadCaseInfo();
    }


    private void showCaseInfo(String json) {
        TextView tvPatientInfo = find(R.id.act_case_details_tvPatientInfo);
        TextView tvDiagnoseResultContent = find(R.id.act_case_details_tvDiagnoseResultContent);
        TextView tvAppealContent = find(R.id.act_case_details_tvAppealContent);
        RecyclerView rvCheckResult = find(R.id.act_case_details_rvCheckResult);
        RecyclerView rvReport = find(R.id.act_case_details_rvReport);
        TextView tvEmptyCheckResult = find(R.id.act_case_details_tvEmptyCheckResult);
        TextView tvEmptyReport = find(R.id.act_case_details_tvEmptyReport);
        try {
            PatientInfo bean = JSON.parseObject(json, PatientInfo.class);
            if (bean != null) {
                // Shown as name, gender and age, with the age worked out from the birth date. For
                // example: "name 男 35岁".
                tvPatientInfo.setText(String.format("%s %s %s岁", bean.getPatient_name(), MedicalDict.getGenderString(bean.getPatient_gender()), TimeUtil.getAgeByBirth(bean.getPatient_birthdate())));
                tvDiagnoseResultContent.setText(bean.getDiagnosis());
                tvAppealContent.setText(bean.getPatient_talk());
                // Each image list falls back to a placeholder text when it is empty. Both grids
                // use three columns.
                if (EmptyChecks.noEmptyList(bean.getCheck_pics())) {
                    rvCheckResult.setVisibility(View.VISIBLE);
                    tvEmptyCheckResult.setVisibility(View.GONE);
                    rvCheckResult.setLayoutManager(new GridLayoutManager(this, 3));
                    rvCheckResult.setAdapter(new ServiceImageAdapter(this, bean.getCheck_pics(), "check"));
                } else {
                    rvCheckResult.setVisibility(View.GONE);
                    tvEmptyCheckResult.setVisibility(View.VISIBLE);
                    tvEmptyCheckResult.setText("暂无检查报告");
                }
                if (EmptyChecks.noEmptyList(bean.getReport_pics())) {
                    rvReport.setVisibility(View.VISIBLE);
                    tvEmptyReport.setVisibility(View.GONE);
                    rvReport.setLayoutManager(new GridLayoutManager(this, 3));
                    rvReport.setAdapter(new ServiceImageAdapter(this, bean.getReport_pics(), "check"));
                } else {
                    rvReport.setVisibility(View.GONE);
                    tvEmptyReport.setVisibility(View.VISIBLE);
                    tvEmptyReport.setText("暂无检验报告");
                }
            } else {
                // A null parse result shows the empty state instead of the record.
                showStateEmpty();
            }
        } catch (Exception e) {
            // Any parse or binding exception is reported through the base class under request id
            // 0.
            handleBaseJsonException(0);
        }
    }

    private void loadCaseInfo() {
        // Request id 0 is what handleJson checks to route the reply to showCaseInfo.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("case_id", caseId);
            params.put("service_type", serviceType);
            HttpManager.post("https://api.example/api/na/v1.0/index/consultation/caseinfo", params, 0, this);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Retrying from the error view reloads the whole record.
        if (id == R.id.view_net_error_tv_text) {
            showStateLoading();
            loadCaseInfo();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // Any request error replaces the screen with the error state, from which the retry above
        // is reached.
        showStateError();
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            showCaseInfo(json);
        }
    }
}
