/*
 * Binds recommended-doctor entries to rows in a list: each row shows the name, hospital and
 * avatar, and registers its send button for clicks through the holder. The divider line is hidden
 * on the first row only.
 */
package app.doctor.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.recommend.doctor.RecommendDoctorInfo;
import com.ixvivel.gangchang.view.AvatarView;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;

/**
 * 推荐医生适配器
 */
public class RecommendDoctorAdapter extends BeanAdapter<RecommendDoctorInfo> {
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_recommend_doctor_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, RecommendDoctorInfo bean) {
        // The first row has no divider above it; every later row shows one.
        if (position == 0) {
            holder.gone(R.id.adapter_recommend_doctor_view_line);
        } else {
            holder.visible(R.id.adapter_recommend_doctor_view_line);
        }
        holder.setText(R.id.adapter_recommend_doctor_tv_name, bean.getRealname())
                .setText(R.id.adapter_recommend_doctor_tv_hospital, bean.getHos_name())
                .click(R.id.adapter_recommend_doctor_tv_send);
        AvatarView ivAvatar = (AvatarView) holder.getView(R.id.adapter_recommend_doctor_iv_avatar);
        ivAvatar.display(bean.getDoc_avatar());
    }

    public RecommendDoctorAdapter(Context mContext) {
        super(mContext);
    }
}
