/*
 * Shows a list of groups, each a List of link cards drawn by a nested PersonalItemAdapter inside
 * the row. The outer adapter keeps one click listener and hands it to the inner adapter at bind
 * time, so rows bound before setPersonalItemClickListener keep the earlier listener until rebound.
 * While empty it shows a loading layout sized to most of the parent.
 */
package myadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.click.OnTypedItemClickListener;
import app.model4.LinkCard;

public class PersonalListAdapter extends HeaderFooterAdapter<List<LinkCard>> {

    private OnTypedItemClickListener<LinkCard> personalItemClickListener;

    public void setPersonalItemClickListener(OnTypedItemClickListener<LinkCard> personalItemClickListener) {
        this.personalItemClickListener = personalItemClickListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_personal_list_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, List<LinkCard> bean) {
        // Focus is turned off on the nested list so it does not take focus from the outer list.
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.adapter_personal_list_recycle_view);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        PersonalItemAdapter adapter;
        // A reused row keeps its existing inner adapter and only swaps the data, instead of
        // creating a new adapter on each bind.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof PersonalItemAdapter){
            adapter = (PersonalItemAdapter) recyclerView.getAdapter();
        }else {
            adapter = new PersonalItemAdapter(context);
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(bean);
        adapter.setOnItemBeanClickListener(personalItemClickListener);
    }

    public PersonalListAdapter(Context context, List<List<LinkCard>> list) {
        super(context, list);
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_loading;
    }

    @Override
    public View createEmptyView(ViewGroup parent) {
        View emptyView = super.createEmptyView(parent);
        // The empty view is 90% of the parent's current height: a 1000 px parent gives 900, and a
        // parent not yet laid out gives 0.
        int height = (int) (parent.getHeight() * 0.9);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = height;
        emptyView.setLayoutParams(layoutParams);
        return emptyView;
    }
}
