/*
 * Binds each observe group row: the group name, a clickable add control, and a wrapping
 * FlexboxLayout filled with one single-line TextView per member real name. bindData clears and
 * rebuilds the flex children on every bind, and createDoctorTextView builds each child from the
 * adapter's context.
 */
package observegroup;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.manager.group.ObserveGroupBean;
import com.ixvivel.gangchang.bean.workbench.manager.group.ObserveGroupMemberBean;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import app.util.EmptyChecks;

public class ObserveGroupAdapter extends BeanAdapter<ObserveGroupBean> {

    public ObserveGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_observe_group_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ObserveGroupBean item) {
        holder.setText(R.id.adapter_observe_group_tv_name, item.getGroup_name())
                .click(R.id.adapter_observe_group_tv_add);
        FlexboxLayout flexboxLayout = (FlexboxLayout) holder.getView(R.id.adapter_observe_group_fbl_doctor);
        // Holders are recycled, so the member views left from a previously bound group must be
        // dropped before this group's members are added.
        flexboxLayout.removeAllViews();
        if (EmptyChecks.noEmptyList(item.getDoc_list())) {
            for (ObserveGroupMemberBean bean : item.getDoc_list()) {
                flexboxLayout.addView(createDoctorTextView(bean.getRealname()));
            }
        }
    }

    private TextView createDoctorTextView(String content) {
        TextView textView = new TextView(context, null);
        textView.setTextColor(0xff333333);
        textView.setSingleLine();
        // The dimension is read as whole pixels and applied with COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.f30));
        textView.setText(content);
        return textView;
    }
}
