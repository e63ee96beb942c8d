/*
 * Shows a patient's record entries with the latest time, a title, an optional chat time, an arrow
 * for openable entries and one status indicator. When the list is empty, the base empty layout is
 * used with its icon hidden and the text "暂无记录". A "reddot_changed" payload refreshes only the
 * status indicator, using the same rule as bindData.
 */
package patient.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.bean.ConsultBean;
import app.util.TimeUtil;

/**
 * 病历列表
 */
public class PatientRecordAdapter extends HeaderFooterAdapter<ConsultBean> {

    public PatientRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_record_layout;
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        holder.gone(R.id.view_base_empty_iv_icon)
                .setText(R.id.view_base_empty_tv, "暂无记录");
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ConsultBean item) {
        holder.setText(R.id.adapter_patient_record_tv_time, TimeUtil.getFormatToMinutesTime(item.getLatest_time()))
                .setText(R.id.adapter_patient_record_tv_content, item.getTitle());
        if(!TextUtils.isEmpty(item.getChat_time())){
            String time = item.getChat_time();
            if(time.length()>10){
                time = time.substring(0,10);
            }
            holder.visible(R.id.adapter_patient_record_tv_chattime)
                    .setText(R.id.adapter_patient_record_tv_chattime, TimeUtil.getFormatToMinutesTime(time));
        }else{
            holder.gone(R.id.adapter_patient_record_tv_chattime);
        }
        // The arrow appears for entries of type "solution" and for any entry with a non-empty
        // link.
        if(TextUtils.equals("solution",item.getType())
                || !TextUtils.isEmpty(item.getLink())){
            holder.visible(R.id.adapter_patient_record_iv_arrow);
        }else{
            holder.gone(R.id.adapter_patient_record_iv_arrow);
        }
        // is_done 1 drives a different indicator depending on the name. With no name it shows the
        // new dot; with a name it shows the pending icon and keeps the dot hidden. Example: name
        // "" and is_done 1 shows only the dot; name "X" and is_done 1 shows the title and the
        // pending icon.
        if (TextUtils.isEmpty(item.getName())) {
            holder.gone(R.id.adapter_patient_record_tv_title)
                    .gone(R.id.adapter_patient_record_iv_pending);
            if (item.getIs_done() == 1) {
                holder.visible(R.id.adapter_patient_list_new);
            } else {
                holder.gone(R.id.adapter_patient_list_new);
            }
        } else {
            holder.visible(R.id.adapter_patient_record_tv_title)
                    .setText(R.id.adapter_patient_record_tv_title, item.getName())
                    .gone(R.id.adapter_patient_list_new);
            if (item.getIs_done() == 1) {
                holder.visible(R.id.adapter_patient_record_iv_pending);
            } else {
                holder.gone(R.id.adapter_patient_record_iv_pending);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Only the indicator that matches the current name case is touched; the other keeps
            // whatever state bindData left. The bean is read from datas by position directly.
            for (Object payload : payloads) {
                if ("reddot_changed".equals(String.valueOf(payload))) {
                    if (TextUtils.isEmpty(datas.get(position).getName())) {
                        if (datas.get(position).getIs_done() == 1) {
                            holder.visible(R.id.adapter_patient_list_new);
                        } else {
                            holder.gone(R.id.adapter_patient_list_new);
                        }
                    } else {
                        if (datas.get(position).getIs_done() == 1) {
                            holder.visible(R.id.adapter_patient_record_iv_pending);
                        } else {
                            holder.gone(R.id.adapter_patient_record_iv_pending);
                        }
                    }
                }
            }
        }
    }
}
