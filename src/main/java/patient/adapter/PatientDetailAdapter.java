/*
 * Single-row adapter for a patient detail line that shows nothing until a ContactBean is set.
 * setPatientMag stores the bean and refreshes the list. getItemCount reports zero while the bean
 * is null and defers to the base count afterwards.
 */
package patient.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import app.adapter4.SingleItemAdapter;
import app.bean.ContactBean;

public class PatientDetailAdapter extends SingleItemAdapter {

    public void setPatientMag(ContactBean patientMag) {
        this.patientMag = patientMag;
        notifyDataSetChanged();
    }

    private ContactBean patientMag;

    public PatientDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return patientMag==null?0:super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_detail_line_layout;
    }

}
