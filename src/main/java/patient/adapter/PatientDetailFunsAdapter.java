/*
 * Shows the patient-detail feature entries in a two-column vlayout grid, each with an icon, a
 * title and an optional "new" dot. The entry whose URL starts with the group-observation prefix
 * has its title replaced according to is_group. Partial updates with the payloads "addgroup" and
 * "reddot" refresh only that title or the dot from the current data, without rebinding the icon.
 */
package patient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean.LinkItemBean;

/**
 * 患者详情功能列表
 */
public class PatientDetailFunsAdapter extends BeanAdapter<LinkItemBean> {

    public PatientDetailFunsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_patient_detail_funs_layout;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns on a white background. With autoExpand off, a lone item in the last row
        // keeps one column's width instead of stretching. The horizontal gap, vertical gap and
        // side padding come from dimension resources, with no top or bottom padding.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        layoutHelper.setBgColor(Color.WHITE);
        layoutHelper.setAutoExpand(false);
        layoutHelper.setHGap(context.getResources().getDimensionPixelOffset(R.dimen.x30));
        layoutHelper.setVGap(context.getResources().getDimensionPixelOffset(R.dimen.x27));
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.x40);
        layoutHelper.setPadding(padding, 0, padding, 0);
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LinkItemBean item) {
        holder.display(R.id.adapter_patient_list_left_icon, item.getIcon())
                .setText(R.id.adapter_patient_list_left_text, item.getTitle());
        // Only the string "1" shows the dot; null or any other value hides it.
        if(TextUtils.equals(item.getIs_new(),"1")){
            holder.visible(R.id.adapter_patient_list_new);
        }else{
            holder.gone(R.id.adapter_patient_list_new);
        }
        // is_group 1 labels the entry as add-to-group-observation and 2 as already recommended.
        // Any other value keeps the title set above.
        if (item.getUrl().startsWith("aigc://observe_group_list")) {
            if (item.getIs_group() == 1) {
                holder.setText(R.id.adapter_patient_list_left_text, "添加入组观察");
            } else if (item.getIs_group() == 2) {
                holder.setText(R.id.adapter_patient_list_left_text, "已推荐入组");

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind through the base class. Otherwise each payload
        // string picks one field to refresh, and unknown payloads are ignored.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object payload : payloads) {
                if ("addgroup".equals(String.valueOf(payload))) {
                    // Unlike bindData, this branch does not check the URL, so it relabels
                    // whichever position the payload is sent for.
                    if (datas.get(position).getIs_group() == 1) {
                        holder.setText(R.id.adapter_patient_list_left_text, "添加入组观察");
                    } else if (datas.get(position).getIs_group() == 2) {
                        holder.setText(R.id.adapter_patient_list_left_text, "已推荐入组");
                    }
                }else if("reddot".equals(String.valueOf(payload))){
                    if(TextUtils.equals(datas.get(position).getIs_new(),"1")) {
                        holder.visible(R.id.adapter_patient_list_new);
                    }else{
                        holder.gone(R.id.adapter_patient_list_new);
                    }
                }
            }
        }
    }
}
