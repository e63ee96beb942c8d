/*
 * Renders a mixed list in which items of type "title" become section headers and all other items
 * become doctor rows. A doctor row shows the level, avatar, name, clinic and hospital. View types
 * 1 and 2 select the two layouts. The title layout holds both a talent and a technology title
 * view, so each binding shows one and hides the other.
 */
package app.evaluation.adapter;

import android.content.Context;
import android.text.TextUtils;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import app.talent.model.SkillDetail;

import com.ixvivel.gangchang.R;

import java.util.List;

public class TalentEvaluationAdapter extends BeanAdapter<SkillDetail> {

    public TalentEvaluationAdapter(Context mContext, List<SkillDetail> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked per position; for example, types [title, x, x] give view types 1, 2, 2. A null
        // type counts as a row.
        return TextUtils.equals("title", datas.get(position).getType()) ? 1 : 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.adapter_evaluation_title_layout;
        } else {
            return R.layout.adapter_talent_evaluation_layout;
        }
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SkillDetail item) {
        // The view type is worked out again here, so binding matches the layout chosen for the
        // same position.
        if (getItemViewType(position) == 1) {
            // The title layout holds both title views; hiding the technology one leaves only the
            // talent title visible.
            holder.gone(R.id.adapter_evaluation_title_tv_technology)
                    .visible(R.id.adapter_evaluation_title_tv_talent)
                    .setText(R.id.adapter_evaluation_title_tv_talent, item.getTitle());
        } else {
            holder.setText(R.id.adapter_talent_evaluation_tv_level, item.getTitle());
            // Without doctor info, the avatar is hidden and the text is cleared.
            if (item.getDoctor_info() != null) {
                // The avatar is made visible again because a reused row may have hidden it.
                holder.visible(R.id.adapter_talent_evaluation_iv_avatar)
                        .display(R.id.adapter_talent_evaluation_iv_avatar, item.getDoctor_info().getDoc_avatar())
                        .setText(R.id.adapter_talent_evaluation_tv_name, item.getDoctor_info().getRealname())
                        .setText(R.id.adapter_talent_evaluation_tv_job_title, item.getDoctor_info().getClinic())
                        .setText(R.id.adapter_talent_evaluation_tv_hospital, item.getDoctor_info().getHos_name());
            } else {
                holder.gone(R.id.adapter_talent_evaluation_iv_avatar)
                        .setText(R.id.adapter_talent_evaluation_tv_name, "")
                        .setText(R.id.adapter_talent_evaluation_tv_job_title, "")
                        .setText(R.id.adapter_talent_evaluation_tv_hospital, "");
            }
        }
    }
}
