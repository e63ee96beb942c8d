/*
 * Uses the same split as the talent list: "title" items become headers that show the technology
 * title view. All other items show a cover image, a title and the completing unit.
 */
package app.evaluation.adapter;

import android.content.Context;
import android.text.TextUtils;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import app.talent.model.SkillDetail;

import com.ixvivel.gangchang.R;

import java.util.List;

public class TechnologyEvaluationAdapter extends BeanAdapter<SkillDetail>{

    public TechnologyEvaluationAdapter(Context mContext, List<SkillDetail> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getItemViewType(int position) {
        // Type "title" maps to view type 1 and anything else to 2.
        return TextUtils.equals("title", datas.get(position).getType()) ? 1 : 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 1) {
            return R.layout.adapter_evaluation_title_layout;
        } else {
            return R.layout.adapter_technology_evaluation_layout;
        }
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SkillDetail item) {
        if (getItemViewType(position) == 1) {
            // The layout holds both title views, so the talent one is hidden and only the
            // technology heading shows.
            holder.gone(R.id.adapter_evaluation_title_tv_talent)
                    .visible(R.id.adapter_evaluation_title_tv_technology)
                    .setText(R.id.adapter_evaluation_title_tv_technology, item.getTitle());
        } else {
            holder.display(R.id.adapter_technology_evaluation_iv_image, item.getCover_img())
                    .setText(R.id.adapter_technology_evaluation_tv_title, item.getTitle())
                    .setText(R.id.adapter_technology_evaluation_tv_company, String.format("完成单位：%s", item.getUnit()));
        }
    }
}
