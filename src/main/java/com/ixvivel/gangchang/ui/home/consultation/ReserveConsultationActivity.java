/*
 * Lets the user pick a time slot with the chosen doctor and creates an order for it. initViews
 * expands the doctor's calendar into one selectable entry for each open morning, afternoon or
 * evening, shows them in a two-column grid, and shows the service price. Pressing pay posts
 * create_order with request type 0 for the selected slot. handleJson parses the returned PayOrder,
 * opens the confirmation screen with it and clears the locally cached case data for this service.
 * The screen stays open until the confirmation screen broadcasts action_pay_activity_finish, which
 * the registered receiver answers by finishing.
 */
package com.ixvivel.gangchang.ui.home.consultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationReserveTime;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.textview.JkyTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.home.adapter.ReserveTimeAdapter;
import constant.CommonConstants;
import app.click.OnTypedItemClickListener;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import app.util.CommonUtils;
import app.util.TimeUtil;

/**
 * 预约会诊和指导界面
 */
public class ReserveConsultationActivity extends BaseActivity implements OnTypedItemClickListener<ReserveTimeSelect> {
    /**
     * Passed in by the caller: its calendar feeds the slot grid, and its uid and service price
     * feed the order and the price line.
     */
    private ConsultationBean consultationBean;
    /**
     * Holds the slot list and the selected position; submitOrder and handleJson both read the
     * selected slot from it.
     */
    private ReserveTimeAdapter timeAdapter;
    private JkyTextView payButton;
    private String caseId;
    private boolean isRemote;

    private void submitOrder() {
        // Runs only when tryStartRequest admits request type 0; the message passed is the notice
        // against submitting twice.
        if (tryStartRequest(0, true, "正在生成订单，请勿重复操作")) {
            ReserveTimeSelect select = timeAdapter.getItemBean(timeAdapter.getPosition());
            HttpParams params = new HttpParams();
            params.put("doc_id", consultationBean.getUid());
            params.put("case_id", caseId);
            params.put("service_type", isRemote ? "remote" : "guide");
            // cur_time is in seconds, so it is scaled to milliseconds before being formatted as
            // yyyy-MM-dd.
            params.put("book_date", TimeUtil.timeFormat(select.getCur_time() * 1000L, "yyyy-MM-dd"));
            // Maps the slot label to the API value: 上午 gives morning, 下午 gives afternoon, and any
            // other label, which from initViews can only be 晚上, gives evening.
            params.put("book_time", TextUtils.equals("上午", select.getWhich()) ? "morning"
                    : TextUtils.equals("下午", select.getWhich()) ? "afternoon" : "evening");
            params.put("from_id", "zhzkapp");
            HttpManager.post("https://api.clinic.example/api/na/v1.0/index/consultation/create_order", params, 0, this);
        }
    }

    /**
     * Finishes on any broadcast it receives; it is registered only for action_pay_activity_finish.
     */
    private final BroadcastReceiver finishReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void doClickAction(int type) {
        super.doClickAction(type);
        if (type == R.id.act_reserve_consultation_pay) {
            submitOrder();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        // 跳转至确认订单界面
        if (requestType == 0) {
            PayOrder payOrder = JSON.parseObject(json, PayOrder.class);
            // The slot passed on is whatever the adapter has selected when the reply arrives.
            Navigator.toConsultationPay(this, caseId, payOrder, timeAdapter.getItemBean(timeAdapter.getPosition()), consultationBean, isRemote);
            // The key is case_local_data plus _REMOTE or _GUIDE, for example case_local_data_GUIDE
            // for surgical guidance; it is removed once an order exists.
            requestHelper.remove("case_local_data" + (isRemote ? "_REMOTE" : "_GUIDE"));
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // initViews iterates this bean's calendar without a null check, so the intent must carry a
        // bean that has a calendar.
        consultationBean = intent.getParcelableExtra("consultationBean");
        caseId = intent.getStringExtra("caseId");
        isRemote = intent.getBooleanExtra("isRemote", false);
    }

    @Override
    protected void initViews() {
        JImageView avatarView = (AvatarView) findViewById(R.id.act_reserve_consultation_face);
        TextView doctorName = (TextView) findViewById(R.id.act_reserve_consultation_name);
        TextView doctorLevel = (TextView) findViewById(R.id.act_reserve_consultation_level);
        TextView doctorDutyHospitalClinic = (TextView) findViewById(R.id.act_reserve_consultation_hospital_clinic);
        RecyclerView timeRecyclerView = (RecyclerView) findViewById(R.id.act_reserve_consultation_rv);
        TextView priceTv = (TextView) findViewById(R.id.act_reserve_consultation_price);
        TextView titleTipsTv = (TextView) findViewById(R.id.act_reserve_consultation_title_tips);

        payButton = (JkyTextView) findViewById(R.id.act_reserve_consultation_pay);
        click(payButton);

        timeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is created and attached before the listener is set and the data is filled in
        // further down.
        timeRecyclerView.setAdapter(timeAdapter = new ReserveTimeAdapter(this));
        timeAdapter.setOnItemBeanClickListener(this);

        titleTipsTv.setText(isRemote ? "您正在预约远程会诊服务，服务专家：" : "您正在预约手术指导服务，服务专家：");
        avatarView.display(consultationBean.getDoc_avatar());
        doctorName.setText(consultationBean.getRealname());

        if (TextUtils.isEmpty(consultationBean.getAcademy_title()) || TextUtils.equals("未知", consultationBean.getAcademy_title())) {
            doctorLevel.setVisibility(View.GONE);
        } else {
            doctorLevel.setText(consultationBean.getAcademy_title());
        }

        doctorDutyHospitalClinic.setText(String.format("%s %s", consultationBean.getHos_name(), consultationBean.getClinic()));

        List<ReserveTimeSelect> selects = new ArrayList<>();
        // Each day yields up to three entries, in morning, afternoon and evening order, one for
        // each part with a positive count. For example, counts 1, 0, 2 give a 上午 entry and a 晚上
        // entry.
        for (ConsultationReserveTime time : consultationBean.getCalendar()) {
            if (time.getMorning() > 0) {
                ReserveTimeSelect select = new ReserveTimeSelect(time, "上午");
                selects.add(select);
            }
            if (time.getAfternoon() > 0) {
                ReserveTimeSelect select = new ReserveTimeSelect(time, "下午");
                selects.add(select);
            }
            if (time.getEvening() > 0) {
                ReserveTimeSelect select = new ReserveTimeSelect(time, "晚上");
                selects.add(select);
            }
        }
        timeAdapter.setData(selects);

        // The prefix 您需要支付 plus its trailing space is six characters, so the spans starting at
        // index 6 cover only the currency symbol and the amount.
        SpannableStringBuilder ssb = new SpannableStringBuilder("您需要支付 ");
        // The pattern #.## drops trailing zeros and keeps at most two decimals: 200.00 shows as
        // 200, 88.5 as 88.5, and 88.456 rounds to 88.46.
        ssb.append(CommonConstants.CURRENCY_SYMBOL).append(new DecimalFormat("#.##").format(CommonUtils.string2double(consultationBean.getService_price())));
        ssb.setSpan(new ForegroundColorSpan(0xFFF07B34), 6, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f38)), 6, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTv.setText(ssb);

        // Paired with the unregister in onDestroy; the confirmation screen sends this action 100
        // ms after it sets up its views.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver2, new IntentFilter("action_pay_activity_finish"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver2);
    }

    @Override
    public void onItemClick(View view, int position, ReserveTimeSelect bean) {
        // A tap on the already selected slot does nothing, while a new position moves the
        // adapter's selection to it.
        if (position != timeAdapter.getPosition()) {
            timeAdapter.setPosition(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_reserve_consultation;
    }

    @Override
    protected void setupTitle() {
        // The title wording follows isRemote, the same flag that chooses the service_type and the
        // cache key.
        titleView.setTitle(isRemote ? "预约会诊" : "预约手术指导").addLeftImg();
    }
}
