/*
 * Shows the result after a successful payment. initData reads the slot, doctor and remote flag
 * passed by the pay screen, and initViews renders the same doctor card and service time the pay
 * screen showed. Two buttons lead on: one returns to the main screen, and the other opens the
 * service page for the matching mode and closes this screen.
 */
package com.ixvivel.gangchang.ui.home.consultation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.jkyimage.JImageView;

import app.navigation.Navigator;
import app.workbench.service.ServiceMode;
import app.util.TimeUtil;

/**
 * 支付成功界面
 */
public class ConsultationPaySuccessActivity extends BaseActivity {
    private ConsultationBean consultationBean;
    private ReserveTimeSelect reserveTimeSelect;
    private boolean isRemote;
    private String caseId;

    @Override
    public void doClickAction(int type) {
        super.doClickAction(type);
        // Only the complete branch finishes this screen; the return branch calls toMain and leaves
        // this screen's lifetime to that navigation. The service mode follows isRemote: REMOTE for
        // consultation and GUIDE otherwise.
        if (type == R.id.act_consultation_pay_success_return) {
            // 返回首页
            Navigator.toMain(this);
        } else if (type == R.id.act_consultation_pay_success_complete) {
            // 完善资料界面
            Navigator.toService(app, this, isRemote ? ServiceMode.REMOTE.getValue() : ServiceMode.GUIDE.getValue());
            finish();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        caseId = intent.getStringExtra("caseId");
        reserveTimeSelect = intent.getParcelableExtra("reserveTimeSelect");
        consultationBean = intent.getParcelableExtra("consultationBean");
        // A missing flag defaults to false, so the guide wording and the GUIDE mode apply.
        isRemote = intent.getBooleanExtra("isRemote", false);
    }

    @Override
    protected void initViews() {
        // The doctor card reuses the include_doctor_info ids that the pay screen also uses.
        JImageView avatarView = (AvatarView) findViewById(R.id.include_doctor_info_face);
        TextView doctorName = (TextView) findViewById(R.id.include_doctor_info_name);
        TextView doctorLevel = (TextView) findViewById(R.id.include_doctor_info_level);
        TextView doctorDutyHospitalClinic = (TextView) findViewById(R.id.include_doctor_info_hospital_clinic);
        TextView serviceTimeTv = (TextView) findViewById(R.id.act_consultation_pay_success_service_time);
        TextView titleTipsTv = (TextView) findViewById(R.id.act_consultation_pay_success_title_tips);

        click(R.id.act_consultation_pay_success_return);
        click(R.id.act_consultation_pay_success_complete);

        // The tips text and the later service mode both depend only on isRemote.
        titleTipsTv.setText(isRemote ? "您购买了远程会诊服务，服务专家：" : "您购买了手术指导服务，服务专家：");
        avatarView.display(consultationBean.getDoc_avatar());
        doctorName.setText(consultationBean.getRealname());

        // An empty title or the literal 未知 hides the level line instead of showing a blank or
        // placeholder title.
        if (TextUtils.isEmpty(consultationBean.getAcademy_title()) || TextUtils.equals("未知", consultationBean.getAcademy_title())) {
            doctorLevel.setVisibility(View.GONE);
        } else {
            doctorLevel.setText(consultationBean.getAcademy_title());
        }

        doctorDutyHospitalClinic.setText(String.format("%s %s", consultationBean.getHos_name(), consultationBean.getClinic()));
        // Seconds are scaled by 1000L to milliseconds for formatting, and the slot label is
        // appended after the date.
        serviceTimeTv.setText(String.format("服务时间：%s %s", TimeUtil.timeFormat(reserveTimeSelect.getCur_time() * 1000L, "yyyy年MM月dd日"), reserveTimeSelect.getWhich()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_consultation_pay_success;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("支付成功");
    }
}
