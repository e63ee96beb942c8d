/*
 * Binds the patient list rows: remark name, avatar, latest diagnosis, a "new" dot, the earliest
 * visit date, an optional selection mark in checking mode, and a nested list of the patient's
 * doctor groups. The nested list appears only after setItemClickBeanListener has supplied a
 * listener, which is passed to each nested PatientGroupAdapter. setChecking rebinds every row,
 * while a "selectStatus" payload refreshes only the selection mark of one row.
 */
package patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.bean.ContactBean;
import app.bean.DoctorGroupBean;
import app.click.OnTypedItemClickListener;
import app.util.EmptyChecks;
import app.util.LogUtils;
import app.util.TimeUtil;
import ui.recycler.decoration.ItemDivider;

/**
 * 患者列表
 */
public class PatientListAdapter extends HeaderFooterAdapter<ContactBean> {

    /**
     * While null, every nested group list is hidden, because bindData requires a listener before
     * showing one.
     */
    private OnTypedItemClickListener<DoctorGroupBean> itemClickListener3;

    public PatientListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_list_layout;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    /**
     * Selection-mode flag; when false, the select mark is hidden.
     */
    private boolean checking;

    public void setItemClickBeanListener(OnTypedItemClickListener<DoctorGroupBean> listener3) {
        itemClickListener3 = listener3;
    }

    public void setChecking(boolean checking) {
        this.checking = checking;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ContactBean item) {

        holder.setText(R.id.adapter_patient_list_name, item.getRemark_pname());
        // The mark's selected state mirrors item.isChecked, so toggling a patient means changing
        // the bean and then notifying that row.
        if (checking) {
            holder.visible(R.id.adapter_patient_list_select);
            ImageView imageView = (ImageView) holder.getView(R.id.adapter_patient_list_select);
            LogUtils.i("pos = " + position + "  item.isChecked() = "+item.isChecked());
            imageView.setSelected(item.isChecked());
        } else {
            holder.gone(R.id.adapter_patient_list_select);
        }
        // Here is_new is an int, and only 1 shows the dot.
        if (item.getIs_new() == 1) {
            holder.visible(R.id.adapter_patient_list_new);
        } else {
            holder.gone(R.id.adapter_patient_list_new);
        }
        holder.display(R.id.adapter_patient_list_icon, item.getAvatar())
                .setText(R.id.adapter_patient_list_active, item.getLatest_diagnosis());
        // An empty time or the string "0" hides the date instead of formatting it.
        if (TextUtils.isEmpty(item.getEarliest_time()) || item.getEarliest_time().equals("0")) {
            holder.gone(R.id.adapter_patient_list_time);
        } else {
            holder.visible(R.id.adapter_patient_list_time)
                    .setText(R.id.adapter_patient_list_time,
                            TimeUtil.getDateStringFromTime(item.getEarliest_time()));
        }

        if (itemClickListener3 != null && item.getGroup() != null && item.getGroup().size() > 0) {
            holder.visible(R.id.adapter_patient_list_groups);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.adapter_patient_list_groups);
            // A new layout manager is set on every bind. The divider is added only when none
            // exists, so recycled rows do not stack dividers.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(context, R.dimen.x21, R.drawable.divider_x1_e5e5e5_top20));
            }
            // Both focus flags are turned off so the nested RecyclerView does not take focus from
            // the outer list.
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            PatientGroupAdapter adapter;
            // A recycled row reuses its existing nested adapter and only swaps its data. A new
            // adapter is created the first time.
            if (recyclerView.getAdapter() instanceof PatientGroupAdapter) {
                adapter = (PatientGroupAdapter) recyclerView.getAdapter();
            } else {
                adapter = new PatientGroupAdapter(context);
            }
            adapter.setData(item.getGroup());
            adapter.setOnItemBeanClickListener(itemClickListener3);
            recyclerView.setAdapter(adapter);
        } else {
            holder.gone(R.id.adapter_patient_list_groups);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Returns early when the data check fails. The payload path reads the bean at position
            // directly.
            if (!EmptyChecks.noEmptyList(getDatas())) return;
            final ContactBean bean = getDatas().get(position);
            for (Object payload : payloads) {
                // Repeats bindData's checking-mode logic without touching the row's other views.
                if ("selectStatus".equals(String.valueOf(payload))) {
                    if (checking) {
                        holder.visible(R.id.adapter_patient_list_select);
                        ImageView imageView = (ImageView) holder.getView(R.id.adapter_patient_list_select);
                        LogUtils.i("pos = " + position + "  item.isChecked() = "+bean.isChecked());
                        imageView.setSelected(bean.isChecked());
                    } else {
                        holder.gone(R.id.adapter_patient_list_select);
                    }
                }
            }
        }
    }
}
