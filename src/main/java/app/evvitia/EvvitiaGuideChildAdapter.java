/*
 * Binds each EvvitiaBean of one group into a child row that shows its title, and registers the
 * remove and edit views for clicks. It keeps no state beyond what BeanAdapter holds.
 */
package app.evvitia;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.evvitia.EvvitiaBean;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

/**
 * Rows of one group in the guide list. EvvitiaGuideParentAdapter creates this adapter and
 * attaches its click listener.
 */
public class EvvitiaGuideChildAdapter extends BeanAdapter<EvvitiaBean> {

    public EvvitiaGuideChildAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_evvitia_guide_child;
    }

    @Override
    public void bindData(RecyclerHolder viewHolder, int position, EvvitiaBean bean) {
        // Both the remove and edit controls are registered on every bind, so a recycled row keeps
        // working after it is rebound with another item.
        viewHolder
                .setText(R.id.adapter_evvitia_guide_child_name, bean.getTitle())
                .click(R.id.adapter_evvitia_guide_child_remove)
                .click(R.id.adapter_evvitia_guide_child_edit);
    }

}
