/*
 * Shows a lesson web page with an extra buy button whose tap posts an order-creation request for
 * the course id (request type 99). The reply is parsed into a PayOrder and combined with the
 * title, cover, service and source extras into a Lesson for the payment screen. A local broadcast
 * with action "action_pay_activity_finish" closes this screen; the receiver is registered in
 * initViews and unregistered in onDestroy.
 */
package com.ixvivel.gangchang.ui.home.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.gangchang.ui.AppWebActivity;

import com.lzy.okgo.model.HttpParams;

import network.HttpManager;

import app.navigation.Navigator;

import response.ResponseData;

public class IIYiLessonActivity extends AppWebActivity {

   /**
    * The string fields are copied from intent extras in initData. courseId goes into the order
    * request, and the other four fill the Lesson passed to payment.
    */
   private String sourceFrom;
   private String title;
   private String coverImage;
   private String courseId;
   private String wechatService;


   @Override
   public void doClickAction(int id) {
      super.doClickAction(id);
      // Runs after the base click handling, so the web screen's own buttons keep working.
      if (id == R.id.view_iiyi_lesson_buy_tv) {
         sendRequest4CreateOrder();
      }
   }


   @Override
   public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
      super.handleJson(responseData, json, requestType, isCache);
      // Type 99 matches the request sent by sendRequest4CreateOrder.
      if (requestType == 99) {
         PayOrder payOrder = JSON.parseObject(json, PayOrder.class);

         Lesson lesson = new Lesson();
         //设置数据
         lesson.setTitle(title);
         lesson.setCover_img(coverImage);
         lesson.setWechat_service(wechatService);
         lesson.setFrom(sourceFrom);
         // The price comes from the created order's pay amount, not from any intent extra, and the
         // same amount is also passed to the payment screen separately.
         lesson.setPrice(payOrder.getPay_amount());
         Navigator.toLessonPay(IIYiLessonActivity.this, lesson, payOrder.getId(), payOrder.getPay_amount());
      }
   }

   @Override
   protected void initData() {
      super.initData();
      Intent intent = getIntent();
      title = intent.getStringExtra("title");
      courseId = intent.getStringExtra("id");
      coverImage = intent.getStringExtra("image");
      wechatService = intent.getStringExtra("wechat_service");
      sourceFrom = intent.getStringExtra("from");
   }

   @Override
   protected void initViews() {
      super.initViews();
      // A ViewStub can be inflated only once, so the button is created here once per view setup.
      ViewStub viewStub = (ViewStub) find(R.id.act_webview_iiyi_buy);
      TextView buyTV = (TextView) viewStub.inflate();
      click(buyTV);

      // Paired with the unregister in onDestroy; the action string must match what the sender
      // broadcasts.
      LocalBroadcastManager.getInstance(this).registerReceiver(payFinishReceiver,
            new IntentFilter("action_pay_activity_finish"));
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      LocalBroadcastManager.getInstance(this).unregisterReceiver(payFinishReceiver);
   }

   private final BroadcastReceiver payFinishReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // The filter already admits only this action, so this check just repeats it before
         // closing the screen.
         if ("action_pay_activity_finish".equals(intent.getAction())) {
            finish();
         }
      }
   };


   public void sendRequest4CreateOrder() {
      if (tryStartRequest(99, true, "正在创建订单，请稍候…")) {
         HttpParams params = new HttpParams();
         // Only the course id and a fixed type are sent; the price is taken from the reply.
         params.put("course_id", courseId);
         params.put("type", "course");
         HttpManager.post("https://api.lessons.example/api/na/v1.0/index/lesson/expert_create", params, 99, this);
      }
   }
}
