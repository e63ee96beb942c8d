/*
 * Lists patient groups in two modes switched by setEdit. Edit mode shows a row with the group name
 * plus edit and delete buttons. Normal mode shows the name with a selection indicator, which is
 * set when in_sort equals "in". Both rows' texts are written on every bind, so switching modes
 * only changes visibility. The payloads "selectStatus" and "edit" refresh only the indicator or
 * only the names.
 */
package patient.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean.SortBean;
import app.util.EmptyChecks;

//选完组后UI 查看 操作的分组信息
public class PatientGroupInfoAdapter extends BeanAdapter<SortBean> {

    /**
     * False by default, so rows start in selection mode.
     */
    private boolean editMode;//编辑模式



    public PatientGroupInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_groupinfo_layout;
    }

    public void setEdit(boolean edit) {
        // Rebinds every row so all of them switch layout together.
        editMode = edit;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SortBean item) {
        holder.setText(R.id.adapter_patient_group_edit_tv_name, item.getSort_name())
                .setText(R.id.adapter_patient_groupinfo_name, item.getSort_name())
                .setSelected(R.id.adapter_patient_groupinfo_select,
                        TextUtils.equals(item.getIn_sort(), "in"))
                .click(R.id.adapter_patient_group_edit_tv_edit)
                .click(R.id.adapter_patient_group_edit_tv_delete);

        if (editMode) {
            holder.visible(R.id.adapter_patient_group_edit)
                    .gone(R.id.adapter_patient_group_select);
        } else {
            holder.gone(R.id.adapter_patient_group_edit)
                    .visible(R.id.adapter_patient_group_select);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Returns without changes when EmptyChecks.noEmptyList reports false for the data.
            // After that, position is used as a direct index into the data list.
            if (!EmptyChecks.noEmptyList(getDatas())) return;
            final SortBean bean = getDatas().get(position);
            for (Object payload : payloads) {
                if ("selectStatus".equals(String.valueOf(payload))) {
                    holder.setSelected(R.id.adapter_patient_groupinfo_select,
                            TextUtils.equals(bean.getIn_sort(), "in"));
                } else if ("edit".equals(String.valueOf(payload))) {
                    holder.setText(R.id.adapter_patient_group_edit_tv_name, bean.getSort_name())
                            .setText(R.id.adapter_patient_groupinfo_name, bean.getSort_name());
                }
            }
        }
    }
}
