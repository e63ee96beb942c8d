/*
 * Lists doctors offering the surgical guidance service and pages through the shared consultation
 * list endpoint with service_type guide. refreshData posts with request type 1 and loadMoreData
 * with type 2, both sending the base class's page and pageSize, and parseData and parseMoreData
 * both read the reply as a JSON array of ConsultationBean. A guide popup shows once on the first
 * visit and can be reopened from the title's right text. Tapping a doctor's info or content opens
 * the doctor detail page, while tapping the row goes to case submission only if the doctor has at
 * least one bookable slot.
 */
package com.ixvivel.gangchang.ui.home;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationReserveTime;

import java.util.List;

import app.home.adapter.ConsultationAdapter;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import app.news.SurgicalGuidancePopup;
import app.adapter4.BeanAdapter;
import app.util.EmptyChecks;

public class SurgicalGuidanceActivity extends BaseRefreshActivity<ConsultationBean> {
    /**
     * Created lazily, either by the first-visit guide or on the first tap of the title's right
     * text, then reused for later taps.
     */
    private SurgicalGuidancePopup guidePopup;

    private void showFirstGuide() {
        // The stored flag defaults to true, so the popup appears on the very first visit; it is
        // cleared right after showing, so later visits skip it.
        if (requestHelper.getBooleanData("surgical_guidance_first", true)) {
            guidePopup = new SurgicalGuidancePopup(this);
            guidePopup.showAsDropDown(titleView);
            requestHelper.setBooleanData("surgical_guidance_first", false);
        }
    }

    @Override
    protected void loadMoreData() {
        /**
         * 次页列表
         */
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        // service_type guide is what separates this list from the remote consultation list, which
        // uses the same endpoint.
        params.put("service_type", "guide");
        // Request type 2 marks a next-page load, as opposed to 1 for a refresh.
        HttpManager.post("https://api.clinic.example/api/na/v1.0/index/consultation/list", params, 2, this);
    }

    @Override
    protected void refreshData() {
        /**
         * 刷新列表
         */
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("service_type", "guide");
        HttpManager.post("https://api.clinic.example/api/na/v1.0/index/consultation/list", params, 1, this);
    }

    @Override
    public void doClickAction(int type) {
        super.doClickAction(type);
        if (type == R.id.title_tv_right) {
            if (guidePopup == null) {
                guidePopup = new SurgicalGuidancePopup(this);
            }
            // Reopens the same popup instance under the title each time the right text is tapped.
            guidePopup.showAsDropDown(titleView);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        stateView.setBackgroundColor(0xFFF4F4F4);
        // Posting defers the first-visit guide until after the current layout pass, so the popup
        // is anchored to a laid-out title. refreshData then loads the first page right away.
        stateView.post(this::showFirstGuide);
        refreshData();
    }

    @Override
    public void onClick(View view, int position, ConsultationBean bean) {
        switch (view.getId()) {
            case R.id.adapter_consultation_list_doctor_info:    // 专家信息
            case R.id.adapter_consultation_list_content:    // 内容区域

                /**
                 * 跳转至 手术指导医生信息页面
                 */
                Navigator.toDoctorDetail(this, null, bean.getUid());
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, ConsultationBean bean) {
        /**
         * 提交病历
         */
        boolean canShowReserve = false;
        // A doctor counts as bookable when any calendar day has a positive morning, afternoon or
        // evening count; for example, a day with counts 0, 0, 1 is enough. A calendar that fails
        // noEmptyList gets the same toast as one whose counts are all zero.
        if (EmptyChecks.noEmptyList(bean.getCalendar())) {
            for (ConsultationReserveTime time : bean.getCalendar()) {
                if (time.getMorning() > 0 || time.getAfternoon() > 0 || time.getEvening() > 0) {
                    canShowReserve = true;
                    break;
                }
            }
            if (canShowReserve) {
                // false marks the guide service for case submission; the remote list passes true
                // here.
                Navigator.toSubmitCase(app, this, null, bean, false);
            } else {
                showToast("当前医生暂无可预约时间段");
            }
        } else {
            showToast("当前医生暂无可预约时间段");
        }
    }

    @Override
    protected void setupTitle() {
        // The right text 流程 is the tap target that doClickAction matches as title_tv_right.
        titleView.setTitle("手术指导").addLeftImg().addRightText("流程");
    }

    @Override
    protected BeanAdapter<ConsultationBean> createAdapter() {
        return new ConsultationAdapter(this, false);
    }

    @Override
    protected List<ConsultationBean> parseMoreData(String data) {
        // Both pages share one parser, because either reply is a JSON array of ConsultationBean.
        return JSON.parseArray(data, ConsultationBean.class);
    }

    @Override
    protected List<ConsultationBean> parseData(String data) {
        return JSON.parseArray(data, ConsultationBean.class);
    }
}
