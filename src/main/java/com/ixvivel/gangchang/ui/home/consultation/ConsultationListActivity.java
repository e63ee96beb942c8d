/*
 * Lists doctors offering the remote consultation service, using the same consultation list
 * endpoint as the surgical guidance list but with service_type remote. refreshData posts with
 * request type 1 and loadMoreData with type 2, both sending the base class's page and pageSize.
 * Both replies are parsed as a JSON array of ConsultationBean. Tapping doctor info or content
 * opens the doctor detail page, and tapping the row moves to case submission only if the doctor
 * has an open slot.
 */
package com.ixvivel.gangchang.ui.home.consultation;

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
import app.adapter4.BeanAdapter;
import app.util.EmptyChecks;

/**
 * 远程会诊列表界面
 */
public class ConsultationListActivity extends BaseRefreshActivity<ConsultationBean> {
    @Override
    protected void loadMoreData() {
        /**
         * 次页列表
         */
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", pageSize);
        // remote keeps this list apart from the guide list that shares the endpoint.
        params.put("service_type", "remote");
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
        params.put("service_type", "remote");
        HttpManager.post("https://api.clinic.example/api/na/v1.0/index/consultation/list", params, 1, this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        stateView.setBackgroundColor(0xFFF4F4F4);
        // Loads the first page as soon as the views exist, with no first-visit popup, unlike the
        // guidance list.
        refreshData();
    }

    @Override
    public void onClick(View view, int position, ConsultationBean bean) {
        switch (view.getId()) {
            case R.id.adapter_consultation_list_doctor_info:    // 专家信息
            case R.id.adapter_consultation_list_content:    // 内容区域

                /**
                 * 跳转至 远程会诊医生信息页面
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
        // Bookable means some calendar day has a positive morning, afternoon or evening count. The
        // scan stops at the first such day, and an empty calendar or one with only zero counts
        // shows the toast.
        if (EmptyChecks.noEmptyList(bean.getCalendar())) {
            for (ConsultationReserveTime time : bean.getCalendar()) {
                if (time.getMorning() > 0 || time.getAfternoon() > 0 || time.getEvening() > 0) {
                    canShowReserve = true;
                    break;
                }
            }
            if (canShowReserve) {
                // true carries the remote flag into case submission, matching the true given to
                // the adapter.
                Navigator.toSubmitCase(app, this, null, bean, true);
            } else {
                showToast("当前医生暂无可预约时间段");
            }
        } else {
            showToast("当前医生暂无可预约时间段");
        }
    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("远程会诊").addLeftImg();
    }

    @Override
    protected BeanAdapter<ConsultationBean> createAdapter() {
        // true is the same flag value this screen uses for the remote service elsewhere.
        return new ConsultationAdapter(this, true);
    }

    @Override
    protected List<ConsultationBean> parseMoreData(String data) {
        // Next pages come back in the same JSON array shape as the first page.
        return JSON.parseArray(data, ConsultationBean.class);
    }

    @Override
    protected List<ConsultationBean> parseData(String data) {
        return JSON.parseArray(data, ConsultationBean.class);
    }
}
