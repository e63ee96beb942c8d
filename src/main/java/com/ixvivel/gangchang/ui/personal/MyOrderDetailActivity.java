/*
 * Shows one order's details, lets the user pay or cancel it, and passes the order's invoice URL to
 * CommonUtils.telTo. The order is looked up by the order id and service type taken from the
 * intent. initViews wires the buttons and posts the detail request as request type 0, and
 * handleJson parses the reply into orderDetail, from which refreshOrderView redraws every field. A
 * cancel goes through a confirm dialog, then one of three posts (types 1, 2, 3); on success the
 * local copy is marked cancelled, redrawn and announced by a local broadcast. A local pay-finished
 * broadcast marks the copy as paid; its receiver is registered in initViews and unregistered in
 * onDestroy.
 */
package com.ixvivel.gangchang.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationReserveTime;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.textview.JkyConstraintLayout;
import com.ixvivel.textview.JkyTextView;
import com.lzy.okgo.model.HttpParams;

import constant.CommonConstants;
import app.helper.DialogUtil;
import app.model4.OrderInfo;
import app.navigation.Navigator;
import network.HttpManager;
import response.ResponseData;
import app.util.CommonUtils;
import app.util.TextSpanUtils;
import app.util.TimeUtil;
import static app.helper.TimeUtil.getAmOrPmFromTime;

public class MyOrderDetailActivity extends BaseActivity {

    /**
     * Request keys for the detail call, read in initData from the extras "oid" and "service_type";
     * either may be null if the extra is absent.
     */
    private String orderId;
    private String serviceType;
    /**
     * Value of the "from" extra; in the course layout, "iiyi" hides the course and lecturer rows.
     */
    private String fromSource;
    /**
     * Parsed order; stays null until the first detail reply, and every handler checks it before
     * use.
     */
    private OrderInfo orderDetail;

    /**
     * Updates only the in-memory order and redraws, with no new request, so the screen shows
     * "payed" even if the server has not yet reported it.
     */
    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_pay_activity_finish".equals(action)) {
                if (orderDetail != null) {
                    orderDetail.setStatus("payed");
                    refreshOrderView();
                }
            }
        }
    };

    /**
     * Rebuilds every view from orderDetail and does nothing while it is null; because it reads
     * only orderDetail and fromSource, it can be called again after any local change to the order.
     */
    private void refreshOrderView() {
        if (orderDetail != null) {
            TextView tv_time = find(R.id.act_my_order_detail_tv_time);
            TextView tv_order_price = find(R.id.act_my_order_detail_tv_order_price);
            TextView tv_pay_price = find(R.id.act_my_order_detail_tv_pay_price);
            TextView tv_software_price = find(R.id.act_my_order_detail_tv_price);
            TextView tv_pay_type = find(R.id.act_my_order_detail_tv_pay_type);

            ImageView iv_icon = find(R.id.act_my_order_detail_iv_icon);
            TextView tv_title = find(R.id.act_my_order_detail_tv_title);


            // Each label ("下单时间：", "订单金额：", "实付金额：", "支付方式：") is five characters including the
            // full-width colon, so the span range 5..length passed to TextSpanUtils below starts
            // at the value; for example, "订单金额：12元" is styled from index 5 to 8.
            String time = String.format("下单时间：%s", orderDetail.getAdd_time());
            String order_price = String.format("订单金额：%s元", orderDetail.getOrder_price());
            String pay_price = String.format("实付金额：%s元", orderDetail.getPay_price());
            String pay_type;
            // Any pay_type other than "alipay" or "wxpay", including null, is shown as unknown.
            if (TextUtils.equals(orderDetail.getPay_type(), "alipay")) {
                pay_type = "支付方式：" + "支付宝";
            } else if (TextUtils.equals(orderDetail.getPay_type(), "wxpay")) {
                pay_type = "支付方式：" + "微信支付";
            } else {
                pay_type = "支付方式：" + "未知";
            }
            tv_time.setText(TextSpanUtils.getString(time, 5, time.length(), Color.parseColor("#333333")));
            tv_order_price.setText(TextSpanUtils.getString(order_price, 5, order_price.length(), Color.parseColor("#333333")));
            tv_pay_price.setText(TextSpanUtils.getString(pay_price, 5, pay_price.length(), Color.parseColor("#333333")));
            tv_pay_type.setText(TextSpanUtils.getString(pay_type, 5, pay_type.length(), Color.parseColor("#333333")));

            TextView tv_service_time = (TextView) find(R.id.act_my_order_detail_tv_service_time);
            TextView tv_service_type = (TextView) find(R.id.act_my_order_detail_tv_service_type);
            TextView tv_course = (TextView) find(R.id.act_my_order_detail_tv_course);
            TextView tv_service_people = (TextView) find(R.id.act_my_order_detail_tv_service_people);
            TextView tv_service_people_tips = (TextView) find(R.id.act_my_order_detail_tv_service_people_tips);

            int icon;
            String content;
            String status = "";
            // Any is_finished value other than "notyet" or "edit", including null, is shown as
            // finished.
            if (TextUtils.equals(orderDetail.getIs_finished(), "notyet")) {
                status = "更新中";
            } else if (TextUtils.equals(orderDetail.getIs_finished(), "edit")) {
                status = "待编辑";
            } else {
                status = "已完结";
            }
            String type = "";
            // Any type other than "video" or "audio" is shown as an article course.
            if (TextUtils.equals(orderDetail.getType(), "video")) {
                type = "视频";
            } else if (TextUtils.equals(orderDetail.getType(), "audio")) {
                type = "音频";
            } else {
                type = "文章";
            }

            // The label "预约服务时间：" is seven characters, so the span ranges below start at index 7;
            // the label "课程：" in kc and the label "类型：" in c_status are three, hence index 3 for
            // those two.
            String ll_time = String.format("预约服务时间：%s %s", TimeUtil.getDateStringFromTime2(orderDetail.getCur_time()), getAmOrPmFromTime(orderDetail.getBook_time()));
            String kc = String.format("课程：共%s节（%s）", orderDetail.getTotal_num(), status);
            String c_status = String.format("类型：%s课程", type);
            int px_30 = getResources().getDimensionPixelSize(R.dimen.f34);
            int color_333 = ContextCompat.getColor(this, R.color.color_black_333333);

            SpannableStringBuilder spanTime = new SpannableStringBuilder(ll_time);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(px_30);
            // Both spans cover only the value after the label, so the label keeps the TextView's
            // own size and color.
            spanTime.setSpan(ass, 7, ll_time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcsi = new ForegroundColorSpan(color_333);
            spanTime.setSpan(fcsi, 7, ll_time.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_service_time.setText(spanTime);

            SpannableStringBuilder spanKc = new SpannableStringBuilder(kc);
            AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(px_30);
            spanKc.setSpan(ass1, 3, kc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcsi1 = new ForegroundColorSpan(color_333);
            spanKc.setSpan(fcsi1, 3, kc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_course.setText(spanKc);

            SpannableStringBuilder span = new SpannableStringBuilder(c_status);
            AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(px_30);
            span.setSpan(ass2, 3, c_status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan fcsi2 = new ForegroundColorSpan(color_333);
            span.setSpan(fcsi2, 3, c_status.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_service_type.setText(span);


            // The price line shows the paid amount, not the order amount, prefixed with the
            // currency symbol.
            tv_software_price.setText(String.format("%s%s", CommonConstants.CURRENCY_SYMBOL, orderDetail.getPay_price()));

            // With no doctor the row text is left as it was, for example the layout's default or
            // an earlier value.
            if (orderDetail.getDoctor() != null) {
                tv_service_people.setText(String.format("%s %s %s\n%s",
                        orderDetail.getDoctor().getRealname(),
                        orderDetail.getDoctor().getAssn_position(),
                        orderDetail.getDoctor().getClinic(),
                        orderDetail.getDoctor().getHos_name()));
            }

            String title;
            // "remote" and "guide" share one layout (doctor label, booking time shown, course rows
            // hidden) and differ only in title and icon; every other service_type, including
            // "expert" and null, gets the course layout.
            if (TextUtils.equals(orderDetail.getService_type(), "remote")) {
                title = "远程会诊：";
                icon = R.drawable.ic_remote_consultation_small;
                tv_service_people_tips.setText("服 务 医 生：");
                tv_course.setVisibility(View.GONE);
                tv_service_type.setVisibility(View.GONE);
                tv_service_time.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(orderDetail.getService_type(), "guide")) {
                title = "手术指导：";
                icon = R.drawable.ic_surgery_guidance;
                tv_service_people_tips.setText("服 务 医 生：");
                tv_course.setVisibility(View.GONE);
                tv_service_type.setVisibility(View.GONE);
                tv_service_time.setVisibility(View.VISIBLE);
            } else {
                icon = R.drawable.ic_course;
                title = "课程：";
                tv_service_people_tips.setText("讲师：");
                tv_course.setVisibility(View.VISIBLE);
                tv_service_type.setVisibility(View.VISIBLE);
                tv_service_time.setVisibility(View.GONE);
                if (TextUtils.equals("iiyi", fromSource)) {
                    tv_course.setVisibility(View.GONE);
                    tv_service_people.setVisibility(View.GONE);
                    tv_service_people_tips.setVisibility(View.GONE);
                }
            }
            iv_icon.setImageResource(icon);
            tv_title.setText(String.format("%s%s", title, orderDetail.getTitle()));

            JkyTextView tv_status = find(R.id.act_my_order_detail_tv_status);

            JkyTextView tv_pay = find(R.id.act_my_order_detail_tv_pay);
            JkyTextView tv_invoice = find(R.id.act_my_order_detail_tv_invoice);

            JkyTextView tv_cancel = find(R.id.act_my_order_detail_tv_cancel);

            JkyConstraintLayout cl_bottom = find(R.id.act_my_order_detail_cl_bottom);

            // An unmatched status leaves the text empty and both colors 0, which on Android is
            // fully transparent.
            int color_text = 0;
            int color_bg = 0;
            String str = "";
            if (TextUtils.equals(orderDetail.getStatus(), "wait")) {
                str = "待付款";
                color_text = Color.parseColor("#AC4232");
                color_bg = Color.parseColor("#FAE0DC");
            } else if (TextUtils.equals(orderDetail.getStatus(), "payed")) {
                str = "已付款";
                color_text = Color.parseColor("#1C756F");
                color_bg = Color.parseColor("#CFE8E6");
            } else if (TextUtils.equals(orderDetail.getStatus(), "refund")) {
                str = "已退款";
                color_text = Color.parseColor("#848E9D");
                color_bg = Color.parseColor("#F4F4F4");
            } else if (TextUtils.equals(orderDetail.getStatus(), "cancel")) {
                str = "已取消";
                color_text = Color.parseColor("#848E9D");
                color_bg = Color.parseColor("#F4F4F4");
            } else if (TextUtils.equals(orderDetail.getStatus(), "complete")) {
                str = "已完成";
                color_text = Color.parseColor("#848E9D");
                color_bg = Color.parseColor("#F4F4F4");
            } else if (TextUtils.equals(orderDetail.getStatus(), "frozen")) {
                str = "退款审核";
                color_text = Color.parseColor("#AC4232");
                color_bg = Color.parseColor("#FAE0DC");
            }

            // btn_type 1 labels the button "cancel order" and btn_type 2 labels it "cancel
            // service"; that label also picks the dialog in doClickAction. Any other value hides
            // the whole bottom bar. For statuses other than "wait" or "payed", the pay and invoice
            // buttons keep their earlier visibility.
            if (orderDetail.getBtn_type() == 1) {
                cl_bottom.setVisibility(View.VISIBLE);
                tv_cancel.setText("取消订单");
                tv_cancel.setVisibility(View.VISIBLE);
                if (TextUtils.equals(orderDetail.getStatus(), "wait")) {
                    tv_pay.setVisibility(View.VISIBLE);
                    tv_invoice.setVisibility(View.GONE);
                } else if (TextUtils.equals(orderDetail.getStatus(), "payed")) {
                    tv_pay.setVisibility(View.GONE);
                    tv_invoice.setVisibility(View.VISIBLE);
                }
            } else if (orderDetail.getBtn_type() == 2) {
                cl_bottom.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText("取消服务");
                if (TextUtils.equals(orderDetail.getStatus(), "wait")) {
                    tv_pay.setVisibility(View.VISIBLE);
                    tv_invoice.setVisibility(View.GONE);
                } else if (TextUtils.equals(orderDetail.getStatus(), "payed")) {
                    tv_pay.setVisibility(View.GONE);
                    tv_invoice.setVisibility(View.VISIBLE);
                }
            } else {
                cl_bottom.setVisibility(View.GONE);
            }
            tv_status.setText(str);
            tv_status.setTextColor(color_text);
            tv_status.getHelper().setBackgroundColorNormal(color_bg);
        }
    }

    /**
     * Runs only when tryStartRequest(0, …) returns true. Request type 0 sends the reply to the
     * parsing branch of handleJson, and uid is added only when a user is logged in.
     */
    private void loadOrderDetail() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("oid", orderId, new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid(), new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_order_detail", params, 0, this);
        }
    }

    /**
     * Handles four views: invoice, cancel, pay, and the network-error retry button; all order
     * actions are ignored until orderDetail is loaded.
     */
    @Override
    public void doClickAction(int viewid) {
        super.doClickAction(viewid);
        if (viewid == R.id.act_my_order_detail_tv_invoice) {
            if (orderDetail != null) {
                CommonUtils.telTo(this, orderDetail.getInvoice_url());
            }
        } else if (viewid == R.id.act_my_order_detail_tv_cancel) {
            if (orderDetail != null) {
                // For "expert" orders the cancel-order dialog is always used and btn_type is not
                // consulted; for other service types, a btn_type other than 1 or 2 shows no
                // dialog.
                if (TextUtils.equals(orderDetail.getService_type(), "expert")) {
                    DialogUtil.showDialog(this, "确定取消订单？", "确定", "取消", this::onCancelExpertConfirm);
                } else {
                    if (orderDetail.getBtn_type() == 1) {
                        DialogUtil.showDialog(this, "确定取消订单？", "确定", "取消", this::onCancelOrderConfirm);
                    } else if (orderDetail.getBtn_type() == 2) {
                        DialogUtil.showDialog(this, "确定取消服务？", "确定", "取消", this::onCancelServiceConfirm);
                    }
                }
            }
        } else if (viewid == R.id.act_my_order_detail_tv_pay) {
            if (orderDetail != null) {
                // Expert orders are paid through the lesson flow, so a Lesson is built from the
                // order fields.
                if (TextUtils.equals(orderDetail.getService_type(), "expert")) {
                    Lesson lesson = new Lesson();
                    lesson.setCover_img(orderDetail.getCover_img());
                    lesson.setTitle(orderDetail.getTitle());
                    lesson.setType(orderDetail.getType());
                    lesson.setSection_count(orderDetail.getTotal_num());
                    // is_finished "done" is mapped to "is_finished" for the lesson; other values
                    // pass through unchanged.
                    lesson.setIs_finished(TextUtils.equals("done", orderDetail.getIs_finished()) ? "is_finished" : orderDetail.getIs_finished());
                    lesson.setPrice(orderDetail.getPay_price());
                    // Price and preferential price are both set to the paid amount, so the lesson
                    // pay screen is given one amount for both.
                    lesson.setPreferential(orderDetail.getPay_price());
                    Navigator.toLessonPay(this, lesson, orderDetail.getOid(), orderDetail.getPay_price());
                } else {
                    // Other orders are paid through the consultation flow, which needs the order,
                    // the booked slot and the doctor card.
                    PayOrder order = new PayOrder();
                    order.setId(orderDetail.getOid());
                    order.setPay_amount(orderDetail.getPay_price());
                    ConsultationReserveTime time = new ConsultationReserveTime();
                    // cur_time must be a numeric string, because it is parsed to a long here and
                    // also formatted as a date on the next line.
                    time.setCur_time(Long.parseLong(orderDetail.getCur_time()));
                    time.setDate(TimeUtil.getDateStringFromTime(orderDetail.getCur_time()));
                    ReserveTimeSelect selectTime = new ReserveTimeSelect(time, getAmOrPmFromTime(orderDetail.getBook_time()));
                    ConsultationBean consultation = new ConsultationBean();
                    if (orderDetail.getDoctor() != null) {
                        consultation.setDoc_avatar(orderDetail.getDoctor().getAvatar());
                        consultation.setRealname(orderDetail.getDoctor().getRealname());
                        consultation.setAcademy_title(orderDetail.getDoctor().getAssn_position());
                        consultation.setClinic(orderDetail.getDoctor().getClinic());
                        consultation.setHos_name(orderDetail.getDoctor().getHos_name());
                    }
                    // Only "remote" counts as remote; "guide" and every other non-expert type are
                    // passed as not remote.
                    boolean isRemote = TextUtils.equals("remote", orderDetail.getService_type());
                    // Without a doctor, the consultation bean carries no doctor fields.
                    Navigator.toConsultationPay(this, orderDetail.getCase_id(), order, selectTime, consultation, isRemote);
                }
            }
        } else if (viewid == R.id.view_net_error_tv_button) {
            // Retry from the network-error view shows the loading state again and repeats the
            // detail request.
            showStateLoading();
            loadOrderDetail();
        }
    }

    /**
     * Runs only when the dialog's OK button is the clicked view; any other button does nothing.
     * orderDetail is not null-checked here because the dialog is opened only after that check in
     * doClickAction.
     */
    private void onCancelExpertConfirm(View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            cancelExpertOrder(orderDetail.getOid(), orderDetail.getService_type());
        }
    }

    /**
     * Request type 1; the order is sent as order_id, unlike the detail call, which uses oid.
     */
    private void cancelExpertOrder(String orderId, String serviceType) {
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("order_id", orderId, new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid(), new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/index/lesson/expert_cancel_order", params, 1, this);
        }
    }

    /**
     * Same OK-button check as the expert callback; used when btn_type is 1.
     */
    private void onCancelOrderConfirm(View dialog) {
        if (dialog.getId() == R.id.dialog_prompt_btn_ok) {
            cancelOrder(orderDetail.getOid(), orderDetail.getService_type());
        }
    }

    /**
     * Used when btn_type is 2; it cancels by service_id, not by order id.
     */
    private void onCancelServiceConfirm(View dialog) {
        if (dialog.getId() == R.id.dialog_prompt_btn_ok) {
            cancelService(orderDetail.getService_id(), orderDetail.getService_type());
        }
    }

    /**
     * Request type 3, which handleJson answers with the "service cancelled" toast.
     */
    private void cancelService(String service_id, String serviceType) {
        if (tryStartLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("service_id", service_id, new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid(), new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/index/consultation/cancel_serve", params, 3, this);
        }
    }

    /**
     * Request type 2; handleJson treats it the same as type 1.
     */
    private void cancelOrder(String orderId, String serviceType) {
        if (tryStartLoading(2)) {
            HttpParams params = new HttpParams();
            params.put("order_id", orderId, new boolean[0]);
            params.put("service_type", serviceType, new boolean[0]);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid(), new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/index/consultation/cancel_order", params, 2, this);
        }
    }

    /**
     * Dispatch is by the request type passed to HttpManager.post. A type 0 reply replaces
     * orderDetail entirely, while types 1 to 3 only change the local copy.
     */
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 0) {
            orderDetail = JSON.parseObject(json, OrderInfo.class);
            refreshOrderView();
        } else if (requestType == 1 || requestType == 2) {
            onOrderCancelled("取消订单成功");
        } else if (requestType == 3) {
            onOrderCancelled("取消服务成功");
        }
    }

    /**
     * The local broadcast lets other registered screens react to the cancellation. The local order
     * is then set to "cancel" with btn_type 0, which hides the bottom bar on redraw without
     * another detail request.
     */
    private void onOrderCancelled(String str) {
        showToast(str);
        LocalBroadcastManager.getInstance(MyOrderDetailActivity.this).sendBroadcast(new Intent("action_cancel_order"));
        // 手动调用接口取消订单或服务，刷新详情页面数据
        if (orderDetail != null) {
            orderDetail.setStatus("cancel");
            orderDetail.setBtn_type(0);
            refreshOrderView();
        }
    }

    /**
     * Leaves the three fields null when there is no intent; they are only read later, when the
     * detail request is built.
     */
    @Override
    protected void initData() {
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("oid");
            serviceType = getIntent().getStringExtra("service_type");
            fromSource = getIntent().getStringExtra("from");
        }
    }

    /**
     * The buttons are bound and the first request is sent here. The pay-result receiver is
     * registered here too, so a pay-finished broadcast arriving before the detail loads only hits
     * the null check.
     */
    @Override
    protected void initViews() {
        click(R.id.act_my_order_detail_tv_pay);
        click(R.id.act_my_order_detail_tv_invoice);
        click(R.id.act_my_order_detail_tv_cancel);
        showStateLoading();
        loadOrderDetail();
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, new IntentFilter("action_pay_activity_finish"));
    }

    /**
     * Unregisters the receiver registered in initViews, so no broadcast reaches this activity
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_order_detail_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("我的订单");
    }
}
