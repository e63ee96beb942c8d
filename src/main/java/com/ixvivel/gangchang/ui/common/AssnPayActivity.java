/*
 * Runs a membership fee payment screen. On open it shows the title, price and expiry date passed
 * in, then asks the server for the user's payment progress. Tapping the pay button creates an
 * order, and the order id is used to request payment parameters that go to the WeChat Pay wrapper.
 * Every server reply arrives in handleJson and is told apart by the request type given to each
 * post: 0 create order, 1 pay, 2 progress. A local broadcast receiver, live from initViews to
 * onDestroy, gets the payment result and opens the success screen.
 */
package com.ixvivel.gangchang.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.PayOrder;

import java.util.Locale;

import app.helper.DialogUtil;
import app.helper.TimeUtil;
import app.navigation.Navigator;
import app.pay.PayResultCode;
import app.pay.wechat.WeChatPay;
import app.util.EmptyChecks;
import network.HttpManager;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;

public class AssnPayActivity extends BaseActivity {

    /**
     * Taken from the "type" extra. When it is null or empty, none of the three requests sends a
     * type parameter.
     */
    private String payType;
    @Override
    protected int getLayoutId() {
        return R.layout.act_assn_pay;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("费用支付").removeBottomLine();
    }

    @Override
    protected void initViews() {
        TextView titleTv = (TextView) find(R.id.act_assn_pay_title);
        TextView priceTv = (TextView) find(R.id.act_assn_pay_price);
        TextView timeTv = (TextView) find(R.id.act_assn_pay_time);
        Intent intent = getIntent();
        // Missing extras default to 0, so the price shows as ¥0.00.
        double price = intent.getDoubleExtra("price", 0);
        long time = intent.getLongExtra("time", 0);
        String title = intent.getStringExtra("title");
        payType = intent.getStringExtra("type");

        titleTv.setText(title);
        // Only the amount gets the larger f80 size; the currency sign keeps the view's own size.
        // For example, 1200 becomes "¥" followed by a large "1200.00". Locale.CHINA keeps the
        // decimal point a dot.
        SpannableStringBuilder span = new SpannableStringBuilder("¥");
        String p = String.format(Locale.CHINA, "%.2f", price);
        span.append(p, new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.f80)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTv.setText(span);
        timeTv.setText(String.format("本届会员有效期截止为%s", TimeUtil.getTimeFromString(time, "yyyy年MM月dd日")));
        click(R.id.act_assn_pay_btn);
        // Sent before any tap, so a member whose payment is already under review or done sees a
        // reminder dialog at once.
        loadPayProgress();
        // The action string has to match the one the payment callback broadcasts, or onReceive is
        // never called.
        LocalBroadcastManager.getInstance(this).registerReceiver(payCallbackReceiver,
                new IntentFilter("action_pay_callback"));
    }

    @Override
    protected void initData() {

    }

    private void loadPayProgress() {
        HttpParams params = new HttpParams();
        if (EmptyChecks.noEmpty(payType))
            params.put("type", payType);
        HttpManager.post("https://app.example/api/na/v1.0/assn/pay/get_progress", params, 2, this);
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_assn_pay_btn) {
            sendRequest4CreateOrder();
        } else if (id == R.id.dialog_prompt_btn_ok) {
            finish();
        }
    }

    private void sendRequest4CreateOrder() {
        // The order is posted only when tryStartRequest accepts request 0 and shows its "creating
        // order" message.
        if (tryStartRequest(0, true, "正在创建订单")) {
            HttpParams params = new HttpParams();
            if (EmptyChecks.noEmpty(payType))
                params.put("type", payType);
            HttpManager.post("https://app.example/api/na/v1.0/assn/pay/create_order", params, 0, this);
        }
    }

    private void payOrder(String order_id) {
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams("order_id", order_id);
            if (EmptyChecks.noEmpty(payType))
                params.put("type", payType);
            HttpManager.post("https://app.example/api/na/v1.0/assn/pay/to_pay", params, 1, this);
        }
    }

    // 0: 创建订单  1: 发起支付  2: 查询缴费进度
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // The created order's id is passed straight to payOrder, which chains step 0 into step 1.
        if (requestType == 0) {
            PayOrder order = JSON.parseObject(json, PayOrder.class);
            payOrder(order.getId());
        } else if (requestType == 1) {
            // The raw response is handed to the SDK wrapper. Its outcome comes back later through
            // payCallbackReceiver.
            WeChatPay.getInstance(this).pay(json);
        } else if (requestType == 2) {
            JSONObject jo = JSON.parseObject(json);
            int progress = jo.getIntValue("progress");
            String tips = null;
            // getIntValue returns 0 when "progress" is missing. Only 1, 3 and 4 show a dialog; any
            // other value leaves the user free to pay.
            if (progress == 1) {
                tips = "您已提交资料，正在等待审核";
            } else if (progress == 3) {
                tips = "正在等待提交证书信息";
            } else if (progress == 4) {
                tips = "您的会员费用支付已完成";
            }
            if (tips != null) {
                DialogUtil.showDialog(this, "温馨提醒", tips,
                        "好的", null, this, false);
            }
        }
    }

    private final BroadcastReceiver payCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_pay_callback".equals(intent.getAction())) {
                Object code = intent.getSerializableExtra("code");
                // Compared by reference with PayResultCode.SUCCESS. Any other code keeps the user
                // on this screen so they can try again.
                if (code == PayResultCode.SUCCESS) {
                    Navigator.toAssnPaySuccess(AssnPayActivity.this);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payCallbackReceiver);
    }
}
