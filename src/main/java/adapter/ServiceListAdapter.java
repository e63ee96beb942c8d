package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import app.adapter4.BeanAdapter;
import app.click.OnTypedPositionClickListener;
import app.helper.TimeUtil;
import app.util.EmptyChecks;
import app.workbench.service.ServiceMode;
import constant.CommonConstants;
import dict.MedicalDict;
import if_.ServiceButtonAdapter;
import if_.ServiceDetailAdapter;
import patient.bean.ActionButton;
import patient.bean.Appointment;
import patient.bean.DoctorInfo;
import patient.bean.PatientInfo;

/**
 * Service orders of one type (remote consultation / surgery guide) and status. Each row shows the
 * other party, the service time, the price, the status badge and the order's action buttons.
 */
public class ServiceListAdapter extends BeanAdapter<Appointment> {

    /**
     * isPrimary is true for an order that carries a doctor (the doctor's own purchase, whose
     * buttons are "bczl"/"qxfw"...) and false for an order served by this doctor ("txbczl"/"btyfw"...),
     * the same split the details screen makes.
     */
    public interface OnActionClickListener {
        void onItemBtnClick(boolean isPrimary, Appointment item, ActionButton actionButton);
    }

    private final String serviceType;
    private final OnActionClickListener actionClickListener;

    public ServiceListAdapter(Context context, String serviceType, OnActionClickListener actionClickListener) {
        super(context);
        this.serviceType = serviceType;
        this.actionClickListener = actionClickListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_list_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, final Appointment item) {
        JImageView ivIcon = holder.getView(R.id.adapter_service_list_ivIcon);
        // Without an icon from the server, the service type picks the local one.
        if (!TextUtils.isEmpty(item.getIcon())) {
            ivIcon.display(item.getIcon());
        } else if (TextUtils.equals(ServiceMode.REMOTE.getValue(), serviceType)) {
            ivIcon.setImageResource(R.drawable.ic_remote_consultation_small);
        } else {
            ivIcon.setImageResource(R.drawable.ic_surgery_guide);
        }

        DoctorInfo doctor = item.getDoctor();
        PatientInfo patient = item.getPatient();
        if (doctor != null) {
            holder.setText(R.id.adapter_service_list_tvName, "服务医生：" + doctor.getRealname());
        } else if (patient != null) {
            holder.setText(R.id.adapter_service_list_tvName, String.format("%s %s %s岁", patient.getPatient_name(),
                    MedicalDict.getGenderString(patient.getPatient_gender()), TimeUtil.getAgeByBirth(patient.getPatient_birthdate())));
        } else {
            holder.setText(R.id.adapter_service_list_tvName, "");
        }
        holder.setText(R.id.adapter_service_list_tvTime, "服务时间：" + item.getBook_date() + " " + TimeUtil.getAmOrPmFromTime(item.getBook_time()))
                .setText(R.id.adapter_service_list_tvPrice, String.format("%s %s", CommonConstants.CURRENCY_SYMBOL, item.getAmount()));
        // The reminder marker shows while the patient's is_remind flag is "1".
        if (patient != null && TextUtils.equals("1", patient.getIs_remind())) {
            holder.visible(R.id.adapter_service_list_ivRemind);
        } else {
            holder.gone(R.id.adapter_service_list_ivRemind);
        }

        ServiceDetailAdapter.bindStatus(holder, R.id.adapter_service_list_tvStatus, item.getStatus());

        RecyclerView buttonList = holder.getView(R.id.adapter_service_list_rvButton);
        if (EmptyChecks.noEmptyList(item.getBtns())) {
            buttonList.setVisibility(View.VISIBLE);
            ServiceButtonAdapter buttonAdapter;
            // A recycled row keeps its button adapter; only the buttons change.
            if (buttonList.getAdapter() instanceof ServiceButtonAdapter) {
                buttonAdapter = (ServiceButtonAdapter) buttonList.getAdapter();
                buttonAdapter.setData(item.getBtns());
            } else {
                buttonAdapter = new ServiceButtonAdapter(context, item.getBtns());
                buttonList.setAdapter(buttonAdapter);
            }
            // Set on every bind so the click reports this row's order.
            buttonAdapter.setOnChildBeanClickListener(new OnTypedPositionClickListener<ActionButton>() {
                @Override
                public void onClick(View v, int position, ActionButton actionButton) {
                    if (actionClickListener != null) {
                        actionClickListener.onItemBtnClick(item.getDoctor() != null, item, actionButton);
                    }
                }
            });
        } else {
            buttonList.setVisibility(View.GONE);
        }
    }
}
