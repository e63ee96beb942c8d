/*
 * Displays each doctor group as one text line: the group name, a colon, then each doctor's name
 * followed by two spaces.
 */
package patient.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean.DoctorGroupBean;

public class PatientGroupAdapter extends BeanAdapter<DoctorGroupBean> {

    public PatientGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_list_group_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, DoctorGroupBean item) {
        // Example: group "G" with doctors "A" and "B" gives "G：A  B  ", including the trailing
        // spaces.
        StringBuilder patientName = new StringBuilder();
        patientName.append(item.getGroup_name())
                .append("：");
        for (DoctorGroupBean.GroupDoctor patient : item.getDoc_list()) {
            patientName.append(patient.getDoc_name())
                    .append("  ");
        }

        holder.setText(R.id.adapter_patient_list_group_name, patientName.toString());
    }
}
