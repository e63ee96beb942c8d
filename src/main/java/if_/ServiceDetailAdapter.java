/*
 * Renders the detail view of one service order. setDataInfo stores the order and the service type
 * and refreshes, and the item count stays zero until an order is set. Whether the order has a
 * doctor picks view type 50 or 51. Type 50 shows the doctor's name, position, hospital and clinic;
 * type 51 shows the buyer's phone. Layout choice and binding both follow that type. Both cards
 * pick their icon from the service type and show the booking time, purchase time, price and a
 * coloured status badge.
 */
package if_;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyTextView;

import app.adapter4.SingleItemAdapter;
import constant.CommonConstants;
import app.helper.TimeUtil;
import app.workbench.service.ServiceMode;
import adapter.RecyclerHolder;
import patient.bean.Appointment;
import patient.bean.DoctorInfo;

public class ServiceDetailAdapter extends SingleItemAdapter {

    private Appointment order;
    private String type;


    /**
     * Stores both fields, then refreshes so getItemCount switches from 0 to the base adapter's
     * count.
     */
    public void setDataInfo(String type, Appointment order) {
        this.order = order;
        this.type = type;
        notifyDataSetChanged();
    }

    public ServiceDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Returning 0 while order is null keeps getItemViewType and onBindViewHolder, which
        // dereference order, from running before setDataInfo.
        return order == null ? 0 : super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // 50 is the type getItemViewType returns when the order has a doctor; any other value,
        // including 51, gets the second layout.
        if (viewType == 50) {
            return R.layout.act_service_details_user_layout;
        } else {
            return R.layout.act_service_details_server_layout;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the order, so every position gets the same type.
        if (order.getDoctor() != null) {
            return 50;
        } else {
            return 51;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Recomputed here so binding follows the same doctor/no-doctor choice as the layout.
        int viewType = getItemViewType(position);
        if (viewType == 50) {
            ImageView ivStatus = holder.getView(R.id.act_service_details_user_ivStatus);
            // Only an exact match with the REMOTE mode's value gets the remote-consultation icon;
            // any other type, null included, gets the surgery-guide icon.
            if (TextUtils.equals(ServiceMode.REMOTE.getValue(), type)) {
                ivStatus.setImageResource(R.drawable.ic_remote_consultation_small);
            } else {
                ivStatus.setImageResource(R.drawable.ic_surgery_guide);
            }
            DoctorInfo doctor = order.getDoctor();
            // The service time joins the booking date with TimeUtil's AM/PM label for the booking
            // time. The purchase time is reformatted as "yyyy-MM-dd HH:mm". The price is the
            // currency symbol, a space and the amount, through "%s %s".
            holder.setText(R.id.act_service_details_user_tvServiceDoctorName, "服务医生：" + doctor.getRealname())
                    .setText(R.id.act_service_details_user_tvAcademicLevel, doctor.getAssn_position())
                    .setText(R.id.act_service_details_user_tvServiceTime, "服务时间：" + order.getBook_date() + " " + TimeUtil.getAmOrPmFromTime(order.getBook_time()))
                    .setText(R.id.act_service_details_user_tvDoctorInfo, doctor.getHos_name() + " " + doctor.getClinic())
                    .setText(R.id.act_service_details_user_tvServiceBuyTime, "购买时间：" + TimeUtil.getTimeFromString(order.getAdd_time(), "yyyy-MM-dd HH:mm"))
                    .setText(R.id.act_service_details_user_tvServicePrice, String.format("%s %s", CommonConstants.CURRENCY_SYMBOL, order.getAmount()));
            bindStatus(holder, R.id.act_service_details_user_tvStatus, order.getStatus());
        } else {
            // Same icon rule as the other card, applied to this layout's image view.
            ImageView ivStatus = holder.getView(R.id.act_service_details_server_ivStatus);
            if (TextUtils.equals(ServiceMode.REMOTE.getValue(), type)) {
                ivStatus.setImageResource(R.drawable.ic_remote_consultation_small);
            } else {
                ivStatus.setImageResource(R.drawable.ic_surgery_guide);
            }
            holder.setText(R.id.act_service_details_server_tvServiceTime, "服务时间：" + order.getBook_date() + " " + TimeUtil.getAmOrPmFromTime(order.getBook_time()))
                    .setText(R.id.act_service_details_server_tvBuyAccountValue, order.getUser_phone())
                    .setText(R.id.act_service_details_server_tvBuyTimeValue, TimeUtil.getTimeFromString(order.getAdd_time(), "yyyy-MM-dd HH:mm"))
                    .setText(R.id.act_service_details_server_tvPrice, String.format("%s %s", CommonConstants.CURRENCY_SYMBOL, order.getAmount()));
            // Same code-to-label mapping as bindStatus, applied to this card's own status view.
            // For example, "accept" shows "待接诊", while an unrecognised or null status leaves the
            // label empty and hides the badge.
            String status = "";
            if (TextUtils.equals("accept", order.getStatus())) {
                status = "待接诊";
            } else if (TextUtils.equals("normal", order.getStatus())) {
                status = "待确认";
            } else if (TextUtils.equals("using", order.getStatus())) {
                status = "服务中";
            } else if (TextUtils.equals("used", order.getStatus())) {
                status = "已完成";
            } else if (TextUtils.equals("frozen", order.getStatus())) {
                status = "已取消";
            } else {
                status = "";
            }
            if (!TextUtils.isEmpty(status)) {
                JkyTextView textView = holder.getView(R.id.act_service_details_server_tvStatus);
                holder.visible(R.id.act_service_details_server_tvStatus).setText(R.id.act_service_details_server_tvStatus, status);
                // Completed and cancelled orders share one background and text colour pair,
                // in-service orders use another, and "accept" and "normal" use a third.
                if (TextUtils.equals("used", order.getStatus()) || TextUtils.equals("frozen", order.getStatus())) {
                    textView.getHelper().setBackgroundColorNormal(0xFFF4F4F4);
                    textView.setTextColor(0xFF848E9D);
                } else if (TextUtils.equals("using", order.getStatus())) {
                    textView.getHelper().setBackgroundColorNormal(0xFFCFE8E6);
                    textView.setTextColor(0xFF1C756F);
                } else {
                    textView.getHelper().setBackgroundColorNormal(0xFFFAE0DC);
                    textView.setTextColor(0xFFAB4131);
                }
            } else {
                // Hidden rather than shown with empty text when the status code is not one of the
                // five known ones.
                holder.gone(R.id.act_service_details_server_tvStatus);
            }
        }
    }

    /**
     * The order's status badge: its label, and one style for completed and cancelled, one for in service and one
     * for the pending states. Also used by the service list's rows.
     */
    public static void bindStatus(RecyclerHolder holder, int statusId, String orderStatus) {
        String status = "";
        if (TextUtils.equals("accept", orderStatus)) {
            status = "待接诊";
        } else if (TextUtils.equals("normal", orderStatus)) {
            status = "待确认";
        } else if (TextUtils.equals("using", orderStatus)) {
            status = "服务中";
        } else if (TextUtils.equals("used", orderStatus)) {
            status = "已完成";
        } else if (TextUtils.equals("frozen", orderStatus)) {
            status = "已取消";
        } else {
            status = "";
        }
        // An empty label means orderStatus matched none of the five codes, null included.
        if (!TextUtils.isEmpty(status)) {
            JkyTextView textView = holder.getView(statusId);
            // visible is set along with the text so that a badge hidden by an earlier bind of this
            // view shows again.
            holder.visible(statusId).setText(statusId, status);
            if (TextUtils.equals("used", orderStatus) || TextUtils.equals("frozen", orderStatus)) {
                textView.getHelper().setBackgroundColorNormal(0xFFF4F4F4);
                textView.setTextColor(0xFF848E9D);
            } else if (TextUtils.equals("using", orderStatus)) {
                textView.getHelper().setBackgroundColorNormal(0xFFCFE8E6);
                textView.setTextColor(0xFF1C756F);
            } else {
                textView.getHelper().setBackgroundColorNormal(0xFFFAE0DC);
                textView.setTextColor(0xFFAB4131);
            }
        } else {
            // Hides the badge for unknown codes instead of leaving the previous label in place.
            holder.gone(statusId);
        }
    }
}
