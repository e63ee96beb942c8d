/*
 * Lists an expert's past live sessions. Each row has an optional doctor info block, a view count
 * and a cover image. The base HeaderFooterAdapter is told to show a header layout only when the
 * data list is non-empty, and never to show an empty view. The divider under a row is hidden on
 * the row whose position equals getItemCount() - 1.
 */
package app.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.DoctorBean;
import com.ixvivel.gangchang.bean.home.live.LiveBean;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.image2.OnViewListener;
import app.util.EmptyChecks;

public class LivePastAdapter extends HeaderFooterAdapter<LiveBean> {
    public LivePastAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_live_expert_past_layout;
    }

    @Override
    public int getHeadViewRes() {
        // Returning 0 means no header, so an empty list shows neither a header nor an empty view.
        return EmptyChecks.noEmptyList(getDatas()) ?
                R.layout.view_live_past_head_layout : 0;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LiveBean entity) {
        DoctorBean doctorBean = entity.getAuthor();
        // Without an author, the doctor block is hidden explicitly, because a recycled row may
        // still show a previous doctor.
        if (doctorBean != null) {
            holder.visible(R.id.adapter_live_expert_past_doctor_info)
                    .display(R.id.include_doctor_info_face, doctorBean.getDoc_avatar())
                    .setText(R.id.include_doctor_info_name, doctorBean.getRealname())
                    .getView(R.id.include_doctor_info_level, (OnViewListener<TextView>) view ->
                            showAssnPosition(doctorBean, view))
                    .setText(R.id.include_doctor_info_hospital_clinic, String.format("%s %s",
                            doctorBean.getHos_name(), doctorBean.getClinic()));
        } else {
            holder.gone(R.id.adapter_live_expert_past_doctor_info);
        }

        holder.setText(R.id.adapter_live_expert_past_num, entity.getPv())
                .display(R.id.adapter_live_expert_past_cover, entity.getCover_img());

        // Both branches set the divider explicitly because a recycled row may carry the visibility
        // set for a different position.
        if (position == getItemCount() - 1) {
            holder.invisible(R.id.adapter_live_expert_past_line);
        } else {
            holder.visible(R.id.adapter_live_expert_past_line);
        }
    }

    private static void showAssnPosition(DoctorBean doctor, TextView tvLevel) {
        // An empty title or the value "未知" hides the level label entirely.
        if (TextUtils.isEmpty(doctor.getAssn_position()) || TextUtils.equals("未知", doctor.getAssn_position())) {
            tvLevel.setVisibility(View.GONE);
        } else {
            // 头衔
            tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(doctor.getAssn_position());
        }
    }
}
