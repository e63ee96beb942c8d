/*
 * Shows a paged list of the user's orders of one type, with cancel and pay actions on each row.
 * refreshData and loadMore post to the order endpoint with codes 1 and 2. A refresh response is an
 * object whose total_count goes to the hosting MyOrderActivity tab and whose list becomes the
 * rows. A cancel button opens a confirmation dialog; confirming sends one of three cancel requests
 * (codes 3, 4, 5), and handleJson answers each with a toast and a local "action_cancel_order"
 * broadcast. The fragment's own receiver, registered in initViews and unregistered in onDestroy,
 * catches that broadcast or a payment-finished one, scrolls to the top and refreshes. The pay
 * button builds either a lesson or a consultation payment request and navigates to the matching
 * pay screen.
 */
package app.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.PayOrder;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationBean;
import com.ixvivel.gangchang.bean.home.consultation.ConsultationReserveTime;
import com.ixvivel.gangchang.bean.home.consultation.ReserveTimeSelect;
import com.ixvivel.gangchang.bean.home.lesson.Lesson;
import com.ixvivel.gangchang.ui.personal.MyOrderActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.model4.OrderInfo;
import app.helper.DialogUtil;
import app.list.RefreshListFragment;
import app.model.UserProfile;
import app.navigation.Navigator;
import app.util.CommonUtils;
import app.util.TimeUtil;
import static app.helper.TimeUtil.getAmOrPmFromTime;
import myadapter.MyOrderAdapter;
import network.HttpManager;
import response.ResponseData;
import ui.recycler.decoration.ItemDivider;

public class OrderListFragment extends RefreshListFragment<OrderInfo> {
    private String type;
    /**
     * Every registered OrderListFragment instance receives these local broadcasts, so a cancel in
     * one instance also refreshes the others.
     */
    private final BroadcastReceiver orderStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant is on the left, so an intent with a null action is simply ignored.
            if ("action_pay_activity_finish".equals(intent.getAction()) || "action_cancel_order".equals(intent.getAction())) {
                postRefreshData();
            }
        }
    };

    public static OrderListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadMore() {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            params.put("type", type);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_order", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            params.put("type", type);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_order", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // The base class handles the response first for every code; the branches below add only
        // the cancel follow-up.
        super.handleJson(responseData, json, requestType, isCache);
        // 3: expert lesson order cancelled, 4: consultation order cancelled, 5: service cancelled
        if (requestType == 3) {
            notifyOrderCancelled("取消订单成功");
        } else if (requestType == 4) {
            notifyOrderCancelled("取消订单成功");
        } else if (requestType == 5) {
            notifyOrderCancelled("取消服务成功");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(orderStatusReceiver);
    }

    public void postRefreshData() {
        // Broadcasts can arrive before the views are built; in that case nothing is refreshed.
        if (recyclerView == null || refreshLayout == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        // After the scroll to the top, the pull-to-refresh is triggered 300 ms later through
        // refreshLayout's handler on the UI thread.
        refreshLayout.postDelayed(this::autoRefreshList, 300);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(
                ItemDivider.newDrawableDivider(activity, R.dimen.x20, R.drawable.divider_x1_e5e5e5)
                        .includeFirstItemTop());

        // The first load starts before the receiver is registered, so a broadcast sent earlier
        // than this is not seen.
        refreshData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_cancel_order");
        intentFilter.addAction("action_pay_activity_finish");
        LocalBroadcastManager.getInstance(activity).registerReceiver(orderStatusReceiver, intentFilter);
    }

    @Override
    protected void updateEmptyState() {

    }

    protected void onBeforeRefresh() {

    }

    @Override
    protected List<OrderInfo> parseRefreshList(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        // total_count is read as a string and is null if absent. It is forwarded only when the
        // host activity is a MyOrderActivity.
        String count = jsonObject.getString("total_count");

        if (activity instanceof MyOrderActivity) {
            ((MyOrderActivity) activity).setTabCount(count);
        }

        // For example, {"total_count":"3","list":[…three orders…]} sets the tab count to "3" and
        // yields three rows.
        return JSON.parseArray(jsonObject.getString("list"), OrderInfo.class);
    }

    @Override
    protected List<OrderInfo> parseMoreList(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        // Later pages ignore total_count, so the tab count changes only on refresh.
        return JSON.parseArray(jsonObject.getString("list"), OrderInfo.class);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BeanAdapter<OrderInfo> createAdapter() {
        return new MyOrderAdapter(activity);
    }

    @Override
    public void onClick(View view, int position, OrderInfo data) {
        if (view.getId() == R.id.adapter_my_order_tv_invoice) {
            CommonUtils.telTo(activity, data.getInvoice_url());
        } else if (view.getId() == R.id.adapter_my_order_tv_cancel) {
            // Expert orders always get the cancel-order dialog. Other orders choose by btn_type: 1
            // cancels the order and 2 cancels the service. Any other value shows no dialog.
            if (TextUtils.equals(data.getService_type(), "expert")) {
                DialogUtil.showDialog(activity, "确定取消订单？",
                        "确定", "取消", clickedView -> onExpertCancelConfirmed(data, clickedView));
            } else {
                if (data.getBtn_type() == 1) {
                    DialogUtil.showDialog(activity, "确定取消订单？",
                            "确定", "取消", clickedView -> onConsultationCancelConfirmed(data, clickedView));
                } else if (data.getBtn_type() == 2) {
                    DialogUtil.showDialog(activity, "确定取消服务？",
                            "确定", "取消", clickedView -> onServiceCancelConfirmed(data, clickedView));
                }
            }
        } else if (view.getId() == R.id.adapter_my_order_tv_pay) {
            if (TextUtils.equals(data.getService_type(), "expert")) {
                Lesson lesson = new Lesson();
                lesson.setCover_img(data.getCover_img());
                lesson.setTitle(data.getTitle());
                lesson.setType(data.getType());
                lesson.setSection_count(data.getTotal_num());
                // "done" is translated to "is_finished"; every other value, including null, is
                // copied unchanged.
                lesson.setIs_finished(TextUtils.equals("done", data.getIs_finished()) ?
                        "is_finished" : data.getIs_finished());
                // Both price and preferential receive pay_price.
                lesson.setPrice(data.getPay_price());
                lesson.setPreferential(data.getPay_price());
                lesson.setFrom(data.getFrom());
                lesson.setWechat_service(data.getWechat_service());
                Navigator.toLessonPay(activity, lesson, data.getOid(), data.getPay_price());
            } else {
                PayOrder payOrder = new PayOrder();
                payOrder.setId(data.getOid());
                payOrder.setPay_amount(data.getPay_price());

                ConsultationReserveTime curReserveTime = new ConsultationReserveTime();
                // Long.parseLong throws NumberFormatException if cur_time is null or not numeric,
                // and that exception escapes this click handler.
                curReserveTime.setCur_time(Long.parseLong(data.getCur_time()));
                curReserveTime.setDate(TimeUtil.getDateStringFromTime(data.getCur_time()));
                // This local type shadows the field and holds the morning or afternoon slot
                // derived from book_time.
                String type = getAmOrPmFromTime(data.getBook_time());

                ReserveTimeSelect select = new ReserveTimeSelect(curReserveTime, type);

                ConsultationBean consultationBean = new ConsultationBean();
                // Doctor details are copied only when present; otherwise the bean is passed with
                // those fields unset.
                if (data.getDoctor() != null) {
                    consultationBean.setDoc_avatar(data.getDoctor().getAvatar());
                    consultationBean.setRealname(data.getDoctor().getRealname());
                    consultationBean.setAcademy_title(data.getDoctor().getAssn_position());
                    consultationBean.setClinic(data.getDoctor().getClinic());
                    consultationBean.setHos_name(data.getDoctor().getHos_name());
                }

                // Only service_type "remote" marks the consultation as remote; every other
                // non-expert type is passed as false.
                boolean isRemoteService = TextUtils.equals("remote", data.getService_type());
                Navigator.toConsultationPay(activity, data.getCase_id(), payOrder, select,
                        consultationBean, isRemoteService);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, OrderInfo data) {
        Navigator.toMyOrderDetail(activity, data.getOid(), data.getService_type(), data.getFrom());
    }

    private void autoRefreshList() {
        refreshLayout.autoRefresh();
    }

    /**
     * The broadcast reaches this fragment's own orderStatusReceiver, which calls postRefreshData,
     * so the cancelled order's row is reloaded.
     */
    private void notifyOrderCancelled(String msg) {
        showToast(msg);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_cancel_order"));
    }

    private void onExpertCancelConfirmed(OrderInfo data, View clickedView) {
        // The dialog callback runs for either button; only the OK button id sends the request.
        if (clickedView.getId() == R.id.dialog_prompt_btn_ok) {
            requestExpertCancelOrder(data.getOid());
        }
    }

    private void onConsultationCancelConfirmed(OrderInfo data, View clickedView) {
        if (clickedView.getId() == R.id.dialog_prompt_btn_ok) {
            requestCancelOrder(data.getOid(), data.getService_type());
        }
    }

    private void onServiceCancelConfirmed(OrderInfo data, View clickedView) {
        if (clickedView.getId() == R.id.dialog_prompt_btn_ok) {
            requestCancelService(data.getService_id(), data.getService_type());
        }
    }

    private void requestExpertCancelOrder(String orderId) {
        // Code 3 lets handleJson recognise the reply and show the order-cancelled toast.
        if (tryStartRequest(3)) {
            HttpParams params = new HttpParams();
            params.put("order_id", orderId);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/index/lesson/expert_cancel_order",
                    params, 3, this);
        }
    }

    /**
     * Consultation orders are cancelled by order_id plus service_type, with code 4.
     */
    private void requestCancelOrder(String orderId, String serviceType) {
        if (tryStartRequest(4)) {
            HttpParams params = new HttpParams();
            params.put("order_id", orderId);
            params.put("service_type", serviceType);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/index/consultation/cancel_order",
                    params, 4, this);
        }
    }

    /**
     * Service cancellation identifies the item by service_id rather than order id, and handleJson
     * answers code 5 with the service-cancelled message.
     */
    private void requestCancelService(String serviceId, String serviceType) {
        if (tryStartRequest(5)) {
            HttpParams params = new HttpParams();
            params.put("service_id", serviceId);
            params.put("service_type", serviceType);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/index/consultation/cancel_serve",
                    params, 5, this);
        }
    }
}
