/*
 * Lists skill categories, each with a title and a nested list of its details shown by
 * SkillEvaluationChildAdapter. Binding reuses the child adapter already attached to a recycled
 * row. Only the last category is marked selected. A tap on a detail opens its detail screen, with
 * a mode chosen by the detail's type.
 */
package app.evaluation.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import app.image2.OnViewListener;

import app.navigation.Navigator;

import app.talent.model.SkillCategory;

import app.talent.model.SkillDetail;

import com.ixvivel.gangchang.R;
import com.ixvivel.textview.JkyLinearLayout;

public class SkillEvaluationGroupAdapter extends BeanAdapter<SkillCategory> {

    public SkillEvaluationGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_skill_evaluation_group_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, SkillCategory item) {
        // The row layout is selected only at the last position; for example, with 4 categories
        // only position 3 is selected.
        holder.getView(R.id.adapter_skill_evaluation_group, (OnViewListener<JkyLinearLayout>) layout -> updateSelected(position, layout))
                .setText(R.id.adapter_skill_evaluation_group_tv_title, item.getTitle());
        RecyclerView recyclerView = holder.getView(R.id.adapter_skill_evaluation_group_rv_child);
        SkillEvaluationChildAdapter adapter;
        // A recycled row keeps its child adapter, so only its data is replaced instead of a new
        // adapter being created and attached on each bind.
        if (recyclerView.getAdapter() instanceof SkillEvaluationChildAdapter) {
            adapter = (SkillEvaluationChildAdapter) recyclerView.getAdapter();
            adapter.setData(item.getDetails());
        } else {
            adapter = new SkillEvaluationChildAdapter(context, item.getDetails());
            recyclerView.setAdapter(adapter);
        }
        // Set again on every bind, so a reused child adapter always has a listener from this
        // adapter.
        adapter.setOnItemBeanClickListener((itemView, position1, item1) -> navigateToDetail(itemView, position1, item1));
    }

    private void updateSelected(int position, JkyLinearLayout layout) {
        layout.setSelected(position == getItemCount() - 1);
    }

    /**
     * Does nothing unless context is an Activity. Doctor details open with mode 2, and all other
     * types with mode 3.
     */
    private void navigateToDetail(View itemView, int position, SkillDetail item) {
        if (context instanceof Activity) {
            if (TextUtils.equals(item.getType(), "doctor")) {
                Navigator.toTalentSkillEvaluationDetail(((Activity) context), item.getId(),2);
            } else {
                Navigator.toTalentSkillEvaluationDetail(((Activity) context), item.getId(),3);
            }
        }
    }
}
