/*
 * Confirms and starts payment for a lesson order passed in by intent as a lesson, an order id and
 * a price. The user toggles between two pay options; requestPay posts the order with a request
 * type equal to the chosen option, and handleJson hands the reply to WeChatPay for type 0 or
 * PayHelper for type 1. A local broadcast receiver, registered in initViews and removed in
 * onDestroy, opens the success screen when the pay callback reports SUCCESS and closes this screen
 * when asked to finish.
 */
package com.ixvivel.gangchang.ui.home.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.jkyimage.JImageView;

import app.navigation.Navigator;
import app.pay.PayHelper;
import app.pay.PayResultCode;
import app.pay.wechat.WeChatPay;
import com.lzy.okgo.model.HttpParams;
import network.HttpManager;
import response.ResponseData;

public class LessonPayActivity extends BaseActivity {

    private Lesson lesson;
    private String orderId;
    private String price;

    private TextView wxOption;
    private TextView aliOption;

    /**
     * One receiver handles both actions; the finish action is sent by LessonPaySuccessActivity
     * once its views are set up, which closes this screen behind it.
     */
    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_pay_callback".equals(intent.getAction())) {
                // Any code other than SUCCESS leaves the user on this screen to try again.
                if (intent.getSerializableExtra("code") == PayResultCode.SUCCESS) {
                    Navigator.toLessonPaySuccess(LessonPayActivity.this, lesson);
                }
            } else if ("action_pay_activity_finish".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void initData() {
        Intent it = getIntent();
        // initViews reads the lesson directly, so the intent must carry it.
        this.lesson = it.getParcelableExtra("lesson");
        this.orderId = it.getStringExtra("orderId");
        this.price = it.getStringExtra("price");
    }

    @Override
    protected void initViews() {
        JImageView cover = findViewById(R.id.act_lesson_pay_cover);
        cover.display(lesson.getCover_img());
        TextView title = findViewById(R.id.act_lesson_pay_title);
        title.setText(lesson.getTitle());
        TextView price = findViewById(R.id.act_lesson_pay_price);
        // The price string is shown as sent, e.g. "99" becomes "¥99".
        price.setText(String.format("¥%s", this.price));
        this.wxOption = findViewById(R.id.act_lesson_pay_wx);
        this.aliOption = findViewById(R.id.act_lesson_pay_ali);
        click(wxOption);
        click(aliOption);
        click(R.id.act_lesson_pay_now);

        // The first option starts selected, so paying without a choice uses request type 0.
        wxOption.setSelected(true);

        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver,
                new IntentFilter("action_pay_callback"));
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver,
                new IntentFilter("action_pay_activity_finish"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single unregister call drops both filters registered in initViews for this receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_lesson_pay;
    }

    @Override
    protected void setupTitle() {
        this.titleView.setTitle("确认订单").addLeftImg();
    }

    private void requestPay() {
        // 0: WeChat Pay, 1: Alipay
        int flag = this.wxOption.isSelected() ? 0 : 1;
        // The option index doubles as the request type, which is how handleJson picks the matching
        // pay helper for the reply.
        if (tryStartLoading(flag)) {
            HttpParams params = new HttpParams();
            params.put("pay_ptype", "APP");
            params.put("order_id", this.orderId);
            params.put("pay_type", this.wxOption.isSelected() ? "wxpay" : "alipay");
            HttpManager.post("https://mid-app.example/api/na/v1.0/index/lesson/expert_to_pay", params, flag, this);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The two options are kept mutually exclusive, so requestPay can decide from wxOption
        // alone.
        if (id == R.id.act_lesson_pay_wx) {
            this.wxOption.setSelected(true);
            this.aliOption.setSelected(false);
        } else if (id == R.id.act_lesson_pay_ali) {
            this.wxOption.setSelected(false);
            this.aliOption.setSelected(true);
        } else if (id == R.id.act_lesson_pay_now) {
            requestPay();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        switch (requestType) {
            case 0:
                WeChatPay.getInstance(this).pay(json);
                break;
            case 1:
                PayHelper.getInstance(this).pay(json);
                break;
        }
    }
}
