/*
 * Confirms and pays for an order created on the booking screen. initData reads the case id,
 * PayOrder, chosen slot, doctor and remote flag from the intent. initViews fills in the doctor and
 * order summary, registers a local receiver for pay callbacks and, 100 ms later, broadcasts
 * action_pay_activity_finish, which the booking screen answers by finishing. Pressing pay posts
 * the order to the payment endpoint with request type 0 for WeChat Pay or 1 for Alipay, and
 * handleJson hands the reply to the matching payment wrapper. When a pay callback reports success,
 * the screen opens the success page and finishes.
 */
package com.ixvivel.gangchang.ui.home.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.jkyimage.JImageView;

import constant.CommonConstants;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import app.pay.PayHelper;
import app.pay.PayResultCode;
import response.ResponseData;
import app.util.TimeUtil;
import app.pay.wechat.WeChatPay;

/**
 * 确认订单界面
 */
public class ConsultationPayActivity extends BaseActivity {
    private ConsultationBean consultationBean;
    private ReserveTimeSelect reserveTimeSelect;
    /**
     * Comes from the create_order reply on the booking screen; its id is what the payment request
     * sends and its pay_amount is what the price line shows.
     */
    private PayOrder payOrder;
    private String caseId;
    /**
     * false means the guide service; the flag picks the service_type sent and the wording of the
     * tips line.
     */
    private boolean isRemote;
    /**
     * The two options act as a radio pair through their selected state, and WeChat starts selected
     * in initViews, so paying without tapping either one uses WeChat.
     */
    private TextView wxPayOption;
    private TextView aliPayOption;

    /**
     * The booking screen registers a receiver for this action and finishes on it, so going back
     * from here no longer lands on the booking screen.
     */
    private void sendPayActivityFinish() {
        Intent requestPayIntent = new Intent("action_pay_activity_finish");
        LocalBroadcastManager.getInstance(this).sendBroadcast(requestPayIntent);
    }

    private void submitPayment(boolean isWxPay) {
        // The same number, 0 for WeChat and 1 for Alipay, is both the loading key and the post's
        // request type, which handleJson uses to pick the payment wrapper. When tryStartLoading
        // refuses, nothing is sent.
        if (tryStartLoading(isWxPay ? 0 : 1)) {
            HttpParams params = new HttpParams();
            params.put("order_id", payOrder.getId());
            params.put("pay_ptype", "APP");
            if (isWxPay) {
                params.put("pay_type", "wxpay");
            } else {
                params.put("pay_type", "alipay");
            }
            // service_type must match the list the order came from: remote for consultation and
            // guide for surgical guidance.
            params.put("service_type", isRemote ? "remote" : "guide");
            HttpManager.post("https://api.clinic.example/api/na/v1.0/index/consultation/payment", params, isWxPay ? 0 : 1, this);
        }
    }

    @Override
    public void doClickAction(int type) {
        super.doClickAction(type);

        // Selecting one option always deselects the other, so exactly one is selected when pay is
        // pressed.
        if (type == R.id.act_consultation_pay_wx) {
            wxPayOption.setSelected(true);
            aliPayOption.setSelected(false);
        } else if (type == R.id.act_consultation_pay_ali) {
            wxPayOption.setSelected(false);
            aliPayOption.setSelected(true);
        } else if (type == R.id.act_consultation_pay_now) {
            submitPayment(wxPayOption.isSelected());
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        switch (requestType) {
            case 0:
                // requestType 0 hands the server payload to the WeChat Pay wrapper and requestType 1 hands it to
                // PayHelper. Any other requestType is ignored.
                WeChatPay.getInstance(this).pay(json);
                break;
            case 1:
                PayHelper.getInstance(this).pay(json);
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // initViews reads consultationBean, reserveTimeSelect and payOrder directly, so the
        // launching intent must supply all three.
        caseId = intent.getStringExtra("caseId");
        payOrder = intent.getParcelableExtra("payBean");
        reserveTimeSelect = intent.getParcelableExtra("reserveTimeSelect");
        consultationBean = intent.getParcelableExtra("consultationBean");
        // A missing flag defaults to false, which is the guide service.
        isRemote = intent.getBooleanExtra("isRemote", false);
    }

    @Override
    protected void initViews() {
        JImageView avatarView = (AvatarView) findViewById(R.id.include_doctor_info_face);
        TextView doctorName = (TextView) findViewById(R.id.include_doctor_info_name);
        TextView doctorLevel = (TextView) findViewById(R.id.include_doctor_info_level);
        TextView doctorDutyHospitalClinic = (TextView) findViewById(R.id.include_doctor_info_hospital_clinic);
        TextView serviceTimeTv = (TextView) findViewById(R.id.act_consultation_pay_service_time);
        TextView priceTv = (TextView) findViewById(R.id.act_consultation_pay_price);
        TextView titleTipsTv = (TextView) findViewById(R.id.act_consultation_pay_title_tips);
        wxPayOption = (TextView) findViewById(R.id.act_consultation_pay_wx);
        aliPayOption = (TextView) findViewById(R.id.act_consultation_pay_ali);

        click(wxPayOption);
        click(aliPayOption);
        click(R.id.act_consultation_pay_now);

        // This default selection is what makes WeChat the method when the user presses pay without
        // choosing.
        wxPayOption.setSelected(true);

        titleTipsTv.setText(isRemote ? "您正在支付远程会诊服务，服务专家：" : "您正在支付手术指导服务，服务专家：");
        avatarView.display(consultationBean.getDoc_avatar());
        doctorName.setText(consultationBean.getRealname());

        // The level line is hidden when the title is empty or the literal 未知; otherwise it shows
        // the title.
        if (TextUtils.isEmpty(consultationBean.getAcademy_title()) || TextUtils.equals("未知", consultationBean.getAcademy_title())) {
            doctorLevel.setVisibility(View.GONE);
        } else {
            doctorLevel.setText(consultationBean.getAcademy_title());
        }

        doctorDutyHospitalClinic.setText(String.format("%s %s", consultationBean.getHos_name(), consultationBean.getClinic()));
        // cur_time is in seconds and is multiplied by 1000L into milliseconds in long arithmetic;
        // for example, 86400 becomes 86400000. The slot label from getWhich follows the formatted
        // date.
        serviceTimeTv.setText(String.format("服务时间：%s %s", TimeUtil.timeFormat(reserveTimeSelect.getCur_time() * 1000L, "yyyy年MM月dd日"), reserveTimeSelect.getWhich()));
        // The amount is shown as the order holds it, prefixed by the currency symbol, with no
        // reformatting.
        priceTv.setText(String.format("%s%s", CommonConstants.CURRENCY_SYMBOL, payOrder.getPay_amount()));

        // Paired with the unregister in onDestroy, so callbacks reach this screen only while it
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(payCallbackReceiver, new IntentFilter("action_pay_callback"));

        /* 创建订单界面，0.1s之后通知预约界面关闭 */
        titleView.postDelayed(this::sendPayActivityFinish, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(payCallbackReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_consultation_pay;
    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("确认订单").addLeftImg();
    }

    /**
     * Only a code identical to PayResultCode.SUCCESS leads on; any other code, or a missing extra,
     * leaves this screen open.
     */
    private final BroadcastReceiver payCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action_pay_callback".equals(action)) {
                Object code = intent.getSerializableExtra("code");
                if (code == PayResultCode.SUCCESS) {
                    // Forwards the same case, slot, doctor and remote flag, then finishes so that
                    // back does not return to the paid order.
                    Navigator.toConsultationPaySuccess(ConsultationPayActivity.this, caseId, reserveTimeSelect, consultationBean, isRemote);
                    finish();
                }
            }
        }
    };
}
