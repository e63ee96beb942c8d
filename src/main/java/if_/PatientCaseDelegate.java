/*
 * Binds one PatientInfo into a single list row. setPatientCase stores the case and refreshes the
 * list. getItemCount keeps the row out of the list while no case is set. onBindViewHolder then
 * fills the text fields and two picture grids. Each grid shows when its picture list is non-empty;
 * otherwise the grid is hidden and an empty-state text takes its place.
 */
package if_;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter.image.ServiceImageAdapter;
import app.adapter4.SingleItemAdapter;
import app.helper.TimeUtil;
import app.util.EmptyChecks;
import dict.MedicalDict;
import patient.bean.PatientInfo;

/**
 * The patient's case on the service order details: name, gender and age, diagnosis, complaint and
 * the check and report pictures (three a row). Shows nothing until a case is set.
 */
public class PatientCaseDelegate extends SingleItemAdapter {

    /**
     * onBindViewHolder reads this without a null check; it relies on getItemCount returning 0
     * while it is null.
     */
    private PatientInfo patientCase;

    public PatientCaseDelegate(Context context) {
        super(context);
    }

    public void setPatientCase(PatientInfo patientCase) {
        this.patientCase = patientCase;
        // A full refresh, because the row count can change between 0 and the parent's count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only once a case exists does the parent's count apply.
        return patientCase == null ? 0 : super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_details_case_layout;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // For example: "name 男 35岁".
        holder.setText(R.id.adapter_service_details_case_tvPatientInfo, String.format("%s %s %s岁",
                patientCase.getPatient_name(), MedicalDict.getGenderString(patientCase.getPatient_gender()),
                TimeUtil.getAgeByBirth(patientCase.getPatient_birthdate())))
                .setText(R.id.adapter_service_details_case_tvDiagnosis, patientCase.getDiagnosis())
                .setText(R.id.adapter_service_details_case_tvAppeal, patientCase.getPatient_talk());
        RecyclerView rvCheck = holder.getView(R.id.adapter_service_details_case_rvCheck);
        if (EmptyChecks.noEmptyList(patientCase.getCheck_pics())) {
            rvCheck.setVisibility(View.VISIBLE);
            holder.gone(R.id.adapter_service_details_case_tvEmptyCheck);
            // A new layout manager and adapter are set on every bind, so a recycled row shows only
            // this case's pictures.
            rvCheck.setLayoutManager(new GridLayoutManager(context, 3));
            rvCheck.setAdapter(new ServiceImageAdapter(context, patientCase.getCheck_pics(), "check"));
        } else {
            // Both branches set the grid and the empty text, so a reused holder shows the right
            // one whatever state it had before.
            rvCheck.setVisibility(View.GONE);
            holder.visible(R.id.adapter_service_details_case_tvEmptyCheck)
                    .setText(R.id.adapter_service_details_case_tvEmptyCheck, "暂无检查报告");
        }
        // Same steps as the check pictures, using the report list with its own grid and empty
        // text.
        RecyclerView rvReport = holder.getView(R.id.adapter_service_details_case_rvReport);
        if (EmptyChecks.noEmptyList(patientCase.getReport_pics())) {
            rvReport.setVisibility(View.VISIBLE);
            holder.gone(R.id.adapter_service_details_case_tvEmptyReport);
            rvReport.setLayoutManager(new GridLayoutManager(context, 3));
            rvReport.setAdapter(new ServiceImageAdapter(context, patientCase.getReport_pics(), "check"));
        } else {
            rvReport.setVisibility(View.GONE);
            holder.visible(R.id.adapter_service_details_case_tvEmptyReport)
                    .setText(R.id.adapter_service_details_case_tvEmptyReport, "暂无检验报告");
        }
    }
}
