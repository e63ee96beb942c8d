/*
 * Lists upcoming or ongoing expert live sessions, each with an optional doctor block, a title, a
 * time, a cover and a clickable reservation button. The button and status text both depend on
 * live_url. An empty live_url means a preview, labelled by subscription state; otherwise the row
 * shows the live status with the button title taken from the bean. A partial bind with an "update"
 * payload refreshes only the button text, so a reservation change does not rebind the whole row.
 */
package app.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.DoctorBean;
import com.ixvivel.gangchang.bean.home.live.LiveBean;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.image2.OnViewListener;

public class LivePreviewAdapter extends BeanAdapter<LiveBean> {
    public LivePreviewAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_live_expert_preview_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LiveBean entity) {
        DoctorBean doctorBean = entity.getAuthor();
        if (doctorBean != null) {
            holder.visible(R.id.adapter_live_expert_preview_doctor_info)
                    .display(R.id.include_doctor_info_face, doctorBean.getDoc_avatar())
                    .setText(R.id.include_doctor_info_name, doctorBean.getRealname())
                    .getView(R.id.include_doctor_info_level, (OnViewListener<TextView>) view ->
                            showAssnPosition(doctorBean, view))
                    .setText(R.id.include_doctor_info_hospital_clinic, String.format("%s %s",
                            doctorBean.getHos_name(), doctorBean.getClinic()));
        } else {
            holder.gone(R.id.adapter_live_expert_preview_doctor_info);
        }
        // The nested ternary picks the button text as follows. An empty live_url with is_subscribe
        // 1 gives "已预约", an empty live_url with any other value gives "预约观看", and a non-empty
        // live_url uses getButton_title().
        holder.setText(R.id.adapter_live_expert_preview_title, entity.getTitle())
                .setText(R.id.adapter_live_expert_preview_time, entity.getLive_time())
                .display(R.id.adapter_live_expert_preview_cover, entity.getCover_img())
                .click(R.id.adapter_live_expert_preview_reservation)
                .setText(R.id.adapter_live_expert_preview_reservation, TextUtils.isEmpty(entity.getLive_url()) ?
                        entity.getIs_subscribe() == 1 ? "已预约" : "预约观看" : entity.getButton_title())
                .setText(R.id.adapter_live_expert_preview_tv_status

                        , TextUtils.isEmpty(entity.getLive_url()) ? "直播预告" : "直播中");
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which is handed to the base class.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            LiveBean liveBean = getItemBean(position);
            if (liveBean != null) {
                for (Object payload : payloads) {
                    // Payloads other than "update" are skipped, and every other view in the row
                    // keeps its previous content.
                    if ("update".equals(String.valueOf(payload))) {
                        holder.setText(R.id.adapter_live_expert_preview_reservation, TextUtils.isEmpty(liveBean.getLive_url()) ?
                                liveBean.getIs_subscribe() == 1 ? "已预约" : "预约观看" : liveBean.getButton_title());
                    }
                }
            }
        }
    }

    private static void showAssnPosition(DoctorBean doctor, TextView tvLevel) {
        // Hides the level label when the title is empty or equals "未知".
        if (TextUtils.isEmpty(doctor.getAssn_position()) || TextUtils.equals("未知", doctor.getAssn_position())) {
            tvLevel.setVisibility(View.GONE);
        } else {
            // 头衔
            tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(doctor.getAssn_position());
        }
    }
}
