/*
 * Shows a list of receiver groups where each row has a header text and its own nested list of
 * children. Tapping a header is left to the caller; a group's children appear only while the group
 * is selected. The nested list's layout manager, divider and child adapter are created once per
 * row view and reused when the row is recycled. Only the data is replaced on each bind. Child
 * click listeners are passed to each new child adapter when it is created.
 */
package app.groupnotice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.groupnotice.GroupReceiverChild;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;
import app.receiver.GroupReceiverItem;
import ui.recycler.decoration.ItemDivider;

public class GroupReceiverAdapter extends BeanAdapter<GroupReceiverItem> {

    private OnTypedItemClickListener<GroupReceiverChild> itemClickListener2;
    private OnTypedPositionClickListener<GroupReceiverChild> childClickListener2;

    public GroupReceiverAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_group_receiver;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, GroupReceiverItem item) {
        RecyclerView rv = (RecyclerView) holder.getView(R.id.adapter_group_receiver_rv);
        holder.click(R.id.adapter_group_receiver_text);
        TextView textView = holder.getTextView(R.id.adapter_group_receiver_text);
        // Keeps the header's current left drawable and swaps only the right one for the item's
        // arrow.
        textView.setCompoundDrawablesWithIntrinsicBounds(textView.getCompoundDrawables()[0], null, item.getArrowDrawable(), null);
        textView.setText(item.getName());
        textView.setSelected(item.isSelect());
        // A recycled row already has its layout manager and divider, so they are added only on
        // first bind; adding the decoration on every bind would stack dividers.
        if (rv.getLayoutManager() == null) {
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.addItemDecoration(ItemDivider.newDrawableDivider(context, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        }
        GroupReceiverChildAdapter adapter;
        if (rv.getAdapter() == null) {
            adapter = new GroupReceiverChildAdapter(context);
            rv.setAdapter(adapter);
            // Listeners are attached only when the child adapter is created, so setChildItemClick
            // must be called before a row is first bound for its children to get them.
            adapter.setOnItemBeanClickListener(itemClickListener2);
            adapter.setOnChildBeanClickListener(childClickListener2);
        } else {
            adapter = (GroupReceiverChildAdapter) rv.getAdapter();
        }
        adapter.setData(item.getChild());

        // Collapsed groups hide their nested list entirely (GONE), taking no space.
        rv.setVisibility(item.isSelect()?View.VISIBLE:View.GONE);
    }

    /**
     * Stores listeners that bindData hands to each child adapter it creates afterwards.
     */
    public void setChildItemClick(OnTypedItemClickListener<GroupReceiverChild> itemClickListener,
                                  OnTypedPositionClickListener<GroupReceiverChild> childClickListener) {
        itemClickListener2 = itemClickListener;
        childClickListener2 = childClickListener;
    }

}
