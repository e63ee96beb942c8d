/*
 * Lists observe group members as selectable TextViews whose selected state mirrors each bean's
 * isSelect flag. getSelectMembers reads that flag back to gather the chosen doctor ids, and
 * onBindViewHolder supports a partial rebind that refreshes only the selected state.
 */
package observegroup;

import android.content.Context;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.manager.group.ObserveGroupMemberBean;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import app.util.EmptyChecks;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察组成员
 */
public class ObserveGroupMemberAdapter extends BeanAdapter<ObserveGroupMemberBean> {

    public ObserveGroupMemberAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the doc ids of selected beans in list order; an empty or null data list yields an
     * empty, non-null list.
     */
    public List<String> getSelectMembers() {
        List<String> members = new ArrayList<>();
        if (EmptyChecks.noEmptyList(getDatas())) {
            for (ObserveGroupMemberBean bean : getDatas()) {
                if (bean.isSelect()) {
                    members.add(bean.getDoc_id());
                }
            }
        }
        return members;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_observe_group_member_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ObserveGroupMemberBean item) {
        // The item layout's root is expected to be the TextView itself, so itemView is cast
        // directly.
        TextView textView = (TextView) holder.itemView;
        textView.setSelected(item.isSelect());
        textView.setText(item.getRealname());
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        // 局部刷新
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (EmptyChecks.noEmptyList(getDatas())) {
                ObserveGroupMemberBean item = getDatas().get(position);
                // Any payload whose string form is isSelect triggers the refresh, so callers
                // notify with that payload to avoid resetting the text; other payloads change
                // nothing.
                for (Object o : payloads) {
                    if ("isSelect".equals(String.valueOf(o))) {
                        TextView textView = (TextView) holder.itemView;
                        textView.setSelected(item.isSelect());
                    }
                }
            }
        }
    }
}
