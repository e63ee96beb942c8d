/*
 * Provides the shared base for vlayout DelegateAdapter sections that show RecyclerHolder rows.
 * Subclasses supply a layout id per view type, and onCreateViewHolder inflates it through
 * createView. onBindViewHolder hands the holder its position and the child click listener, then
 * attaches item click and long-click handlers when those listeners are set. The setters only store
 * listeners, so a listener takes effect on rows bound after it is set.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;

import adapter.RecyclerHolder;
import app.click.OnItemClickListener;
import app.click.OnItemLongClickListener;
import app.click.OnPositionClickListener;
import app.click.ThrottledClickListener;

public abstract class BaseLayoutAdapter extends DelegateAdapter.Adapter<RecyclerHolder> {
    public Context context;
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;//item点击事件
    public OnItemLongClickListener itemLongClickListener; //item长按事件
    public OnPositionClickListener childClickListener; //item内部子控件点击事件

    public BaseLayoutAdapter(Context context) {
        this.context = context;
        // One inflater is built from the constructor's context and reused for every row this
        // adapter creates.
        inflater = LayoutInflater.from(context);
    }

    /**
     * 获取布局id
     *
     * @param viewType 布局类型
     * @return 相应的布局id
     */
    public abstract int getItemLayoutId(int viewType);

    public View createView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout's params are generated for it.
        return inflater.inflate(getItemLayoutId(viewType), parent, false);
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerHolder(createView(parent, viewType));
    }


    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {
        // The holder is given the current position and child listener on every bind, so a recycled
        // holder drops the values from its previous row.
        holder.setPosition(position).setChildClickListener(childClickListener);
        //条目点击监听
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onLimitClick(View v) {
                    // Reports the position captured when this row was bound, not a position looked
                    // up at click time.
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        //条目长按监听
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so a click is not also delivered
                    // when the finger lifts.
                    return true;
                }
            });
        }
    }

    /**
     * Stored only; rows already on screen keep their old handlers until they are bound again.
     */
    public final void setOnChildClickListener(OnPositionClickListener onChildClickListener) {
        this.childClickListener = onChildClickListener;
    }

    public final void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
