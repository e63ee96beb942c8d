/*
 * Renders the single header card of a patient detail screen from one ContactBean. The card shows
 * the avatar, real name, remark, group and latest diagnosis, and registers click targets for the
 * group, phone, diagnosis update and chat. No row exists until setPatientMag supplies a patient.
 * The payloads "update_name", "group" and "diagnosis" each rewrite one line from the stored bean.
 */
package patient.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;
import app.bean.ContactBean;

/**
 * 患者详情top
 */
public class PatientDetailTopAdapter extends SingleItemAdapter {

    public PatientDetailTopAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_detail_top_layout;
    }

    /**
     * Held by reference. Payload refreshes read its current fields, so the bean must be changed
     * before notifying with a payload.
     */
    private ContactBean patient;

    /**
     * Passing null removes the card, because getItemCount then returns 0.
     */
    public void setPatientMag(ContactBean bean) {
        patient = bean;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Prevents the bind methods from running while patient is null, since they read its fields
        // without checks.
        return patient == null ? 0 : super.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A null or empty diagnosis is replaced by "诊断结果：暂无" below; String.format alone would
        // print a null value as the word null.
        String latest = String.format("诊断结果：%s", patient.getLatest_diagnosis());

        if (TextUtils.isEmpty(patient.getLatest_diagnosis())) {
            latest = "诊断结果：暂无";
        }

        holder.display(R.id.adapter_patient_list_icon, patient.getAvatar())
                .setText(R.id.adapter_patient_list_name, patient.getPatient().getRealname())
                .setText(R.id.adapter_patient_list_nickname, String.format("备注：%s", patient.getRemark_pname()))
                .setText(R.id.adapter_patient_list_group, String.format("分组：%s", patient.getSort()))
                .setText(R.id.adapter_patient_list_result, latest)
                .click(R.id.adapter_patient_list_group)
                .click(R.id.adapter_patient_list_tel)
                .click(R.id.adapter_patient_list_result_update)
                .click(R.id.adapter_patient_list_result_update_img)
                .click(R.id.adapter_patient_list_result)
                .click(R.id.adapter_patient_list_chat)
                .click(R.id.adapter_patient_list_tel);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        // Empty payloads fall back to the base class for a full bind. Otherwise each known payload
        // refreshes only its own line.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if ("update_name".equals(String.valueOf(payload))) {
                    holder.setText(R.id.adapter_patient_list_nickname, String.format("备注：%s", patient.getRemark_pname()));
                } else if ("group".equals(String.valueOf(payload))) {
                    holder.setText(R.id.adapter_patient_list_group, String.format("分组：%s", patient.getSort()));
                } else if ("diagnosis".equals(String.valueOf(payload))) {
                    holder.setText(R.id.adapter_patient_list_result, TextUtils.isEmpty(patient.getLatest_diagnosis()) ? "诊断结果：暂无" : String.format("诊断结果：%s", patient.getLatest_diagnosis()));
                }
            }
        }
    }
}
