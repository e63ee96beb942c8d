/*
 * Binds each skill detail to a row with its certificate image and two text lines. What the lines
 * show depends on the item type: doctor entries show the doctor's data, and all other types show
 * the applicant and the hospital.
 */
package app.evaluation.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import app.talent.model.SkillDetail;

public class SkillEvaluationChildAdapter extends BeanAdapter<SkillDetail> {

    public SkillEvaluationChildAdapter(Context mContext, List<SkillDetail> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_skill_evaluation_child_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SkillDetail item) {
        // The certificate image is shown for every type.
        holder.display(R.id.adapter_skill_evaluation_group_iv_image, item.getCertificate_image());
        if (TextUtils.equals(item.getType(), "doctor")) {
            // For a doctor entry with no doctor info, both text views keep whatever they held
            // before.
            if (item.getDoctor_info() != null) {
                // The company line joins the real name and the clinic with a space, e.g. name A
                // and clinic B give "A B".
                holder.setText(
                        R.id.adapter_skill_evaluation_child_tv_company,
                        String.format("%s %s", item.getDoctor_info().getRealname(), item.getDoctor_info().getClinic()))
                        .setText(R.id.adapter_skill_evaluation_child_tv_people, item.getDoctor_info().getHos_name());
            }
        } else {
            holder.setText(R.id.adapter_skill_evaluation_child_tv_people, String.format("申报人：%s", item.getApply_realname()));
            // Missing hospital info blanks the company line, so a reused row does not show an old
            // hospital name.
            if (item.getHospital_info()!=null) {
                holder.setText(R.id.adapter_skill_evaluation_child_tv_company, item.getHospital_info().getHos_name());
            } else {
                holder.setText(R.id.adapter_skill_evaluation_child_tv_company, "");
            }
        }
    }
}
