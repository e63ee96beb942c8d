/*
 * Lists orders, binding each row from its status, button type and service type. The status string
 * picks the label, its text colour and background, and whether refund time and amount rows show.
 * btn_type 1 or 2 shows the cancel button with different wording while the status then chooses
 * between pay and invoice, and any other btn_type hides all action buttons. Row texts are prefixed
 * labels whose values are coloured darker, and an empty list shows a message with no button.
 */
package myadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyTextView;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.model4.OrderInfo;
import androidx.core.content.ContextCompat;
import app.util.TextSpanUtils;

public class MyOrderAdapter extends HeaderFooterAdapter<OrderInfo> {


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_my_order_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, OrderInfo bean) {
        // 订单状态颜色
        int color = Color.parseColor("#848E9D");
        // Grey text on a light grey background is the default, so an unrecognised status leaves an
        // empty label in these colours.
        int bottomColor = Color.parseColor("#F4F4F4");
        String orderStatus = "";
        // Statuses are compared with TextUtils.equals, so a null status matches none of the
        // branches and keeps the defaults.
        if (TextUtils.equals(bean.getStatus(),"wait")){ // 待付款
            orderStatus = "待付款";
            color = Color.parseColor("#AC4232");
            bottomColor = Color.parseColor("#FAE0DC");
            holder.gone(R.id.adapter_my_order_tv_refund_time)
                    .gone(R.id.adapter_my_order_tv_refund_price);
        }else if (TextUtils.equals(bean.getStatus(),"payed")){ // 已付款
            orderStatus = "已付款";
            color = Color.parseColor("#1C756F");
            bottomColor = Color.parseColor("#CFE8E6");
            holder.gone(R.id.adapter_my_order_tv_refund_time)
                    .gone(R.id.adapter_my_order_tv_refund_price);
        }else if (TextUtils.equals(bean.getStatus(),"refund")){ //已退款
            orderStatus = "已退款";
            color = Color.parseColor("#848E9D");
            bottomColor = Color.parseColor("#F4F4F4");
            // Only refunded orders show the refund time and amount rows; each other listed status
            // hides them, which matters because holders are reused across orders.
            holder.visible(R.id.adapter_my_order_tv_refund_time)
                    .visible(R.id.adapter_my_order_tv_refund_price);
        }else if (TextUtils.equals(bean.getStatus(),"cancel")){ // 已取消
            orderStatus = "已取消";
            color = Color.parseColor("#848E9D");
            bottomColor = Color.parseColor("#F4F4F4");
            holder.gone(R.id.adapter_my_order_tv_refund_time)
                    .gone(R.id.adapter_my_order_tv_refund_price);
        }else if (TextUtils.equals(bean.getStatus(),"complete")){ // 已完成
            orderStatus = "已完成";
            color = Color.parseColor("#848E9D");
            bottomColor = Color.parseColor("#F4F4F4");
            holder.gone(R.id.adapter_my_order_tv_refund_time)
                    .gone(R.id.adapter_my_order_tv_refund_price);
        }else if (TextUtils.equals(bean.getStatus(),"frozen")){ // 退款审核
            orderStatus = "退款审核";
            // "frozen" shares the red colours of "wait" but hides the refund rows like the other
            // non-refund statuses.
            color = Color.parseColor("#AC4232");
            bottomColor = Color.parseColor("#FAE0DC");
            holder.gone(R.id.adapter_my_order_tv_refund_time)
                    .gone(R.id.adapter_my_order_tv_refund_price);
        }

        // 底部按钮样式
        if (bean.getBtn_type() == 1){
            // Types 1 and 2 differ only in the cancel button's text; both show the divider and
            // pick pay for "wait" and invoice for "payed".
            holder.visible(R.id.adapter_my_order_tv_cancel)
                    .visible(R.id.adapter_my_order_line2)
                    .setText(R.id.adapter_my_order_tv_cancel,"取消订单");
            if (TextUtils.equals(bean.getStatus(),"wait")){ // 待支付
                holder.gone(R.id.adapter_my_order_tv_invoice)
                        .visible(R.id.adapter_my_order_tv_pay);

            }else if (TextUtils.equals(bean.getStatus(),"payed")){ // 已支付
                holder.visible(R.id.adapter_my_order_tv_invoice)
                        .gone(R.id.adapter_my_order_tv_pay);

            }


        }else if (bean.getBtn_type() == 2){
            holder.visible(R.id.adapter_my_order_tv_cancel)
                    .visible(R.id.adapter_my_order_line2)
                    .setText(R.id.adapter_my_order_tv_cancel,"取消服务");
            if (TextUtils.equals(bean.getStatus(),"wait")){ // 待支付
                holder.gone(R.id.adapter_my_order_tv_invoice)
                        .visible(R.id.adapter_my_order_tv_pay);
            }else if (TextUtils.equals(bean.getStatus(),"payed")){ // 已支付
                holder.visible(R.id.adapter_my_order_tv_invoice)
                        .gone(R.id.adapter_my_order_tv_pay);
            }
        }else {
            // Any btn_type other than 1 or 2, including 0, hides every action button and the
            // divider.
            holder.gone(R.id.adapter_my_order_tv_invoice)
                    .gone(R.id.adapter_my_order_tv_cancel)
                    .gone(R.id.adapter_my_order_tv_pay)
                    .gone(R.id.adapter_my_order_line2);
        }
        // 状态显示
        JkyTextView tvStatus = (JkyTextView) holder.getView(R.id.adapter_my_order_tv_status);
        tvStatus.setText(orderStatus);
        tvStatus.setTextColor(color);
        tvStatus.getHelper().setBackgroundColorNormal(bottomColor);

        // Each label prefix such as "下单时间：" is five characters, so the spans below that start at
        // index 5 colour only the value, e.g. the price and its unit in "支付金额：12.5元".
        String addTime = "下单时间："+bean.getAdd_time();
        String payPrice = "支付金额："+bean.getPay_price()+"元";
        String refundTime = "退款时间："+bean.getRefund_time();
        String refundPrice = "退款金额："+bean.getRefund_price()+"元";

        int drawable;
        String serviceType;
        // "remote" and "guide" each have their own icon and title prefix; anything else, null
        // included, falls back to the course icon and prefix.
        if (TextUtils.equals(bean.getService_type(),"remote")){
            drawable=R.drawable.ic_remote_consultation_small;//远程会诊
            serviceType = "远程会诊：";
        }else if (TextUtils.equals(bean.getService_type(),"guide")) {
            drawable=R.drawable.ic_surgery_guidance;//手术指导
            serviceType = "手术指导：";
        }else{
            drawable=R.drawable.ic_course;
            serviceType = "课程：";
        }


        holder.click(R.id.adapter_my_order_tv_invoice)
                .click(R.id.adapter_my_order_tv_cancel)
                .click(R.id.adapter_my_order_tv_pay)
                .setText(R.id.adapter_my_order_tv_title,serviceType+bean.getTitle())
                .setImageResource(R.id.adapter_my_order_iv_icon,drawable)
                .setText(R.id.adapter_my_order_tv_add_time, TextSpanUtils.getString(addTime,5,addTime.length(), ContextCompat.getColor(context,R.color.color_black_333333)))
                .setText(R.id.adapter_my_order_tv_pay_price,TextSpanUtils.getString(payPrice,5,payPrice.length(),ContextCompat.getColor(context,R.color.color_black_333333)))
                .setText(R.id.adapter_my_order_tv_refund_time,TextSpanUtils.getString(refundTime,5,refundTime.length(),ContextCompat.getColor(context,R.color.color_black_333333)))
                .setText(R.id.adapter_my_order_tv_refund_price,TextSpanUtils.getString(refundPrice,5,refundPrice.length(),ContextCompat.getColor(context,R.color.color_black_333333)));



    }

    public MyOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        // Same empty layout as the other lists, with its button hidden so this empty state offers
        // no action.
        holder.setText(R.id.view_base_empty_tv,"您暂时未购买服务")
                .gone(R.id.view_base_empty_tv_button);
    }
}
