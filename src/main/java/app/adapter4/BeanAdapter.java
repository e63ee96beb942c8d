/*
 * Backs a vlayout section with a list of items, laid out linearly unless a subclass overrides the
 * layout helper. A null list is treated as empty by the size and lookup methods. Binding looks up
 * the item for the position, gives the holder the typed child listener, calls the subclass's
 * bindData, runs the base bind, and then installs the typed item click handler. The add, addAll,
 * delete and clear methods change the list first and then send the matching RecyclerView change
 * notification.
 */
package app.adapter4;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

import adapter.RecyclerHolder;
import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;
import app.click.ThrottledClickListener;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

public abstract class BeanAdapter<T> extends BaseLayoutAdapter {
    /**
     * May stay null until setData, add or addAll runs; a list passed in is held by reference, so
     * outside changes show up without any notification.
     */
    public List<T> datas; // 数据源
    public OnTypedItemClickListener<T> itemBeanClickListener;//item点击事件
    public OnTypedPositionClickListener<T> childBeanClickListener; //item内部子控件点击事件

    public BeanAdapter(Context context) {
        super(context);
    }

    public BeanAdapter(Context context, List<T> datas) {
        super(context);
        this.datas = datas;
    }

    public int getDataSize() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 为条目（控件）绑定数据
     *
     * @param holder   ViewHolder
     * @param position 位置
     * @param data     数据
     */
    public abstract void bindData(RecyclerHolder holder, int position, T data);

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        // The item is null when the list is null or too short for the position, so bindData must
        // accept a null item.
        final T item = datas != null && datas.size() > position ? datas.get(position) : null;
        holder.setChildBeanClickListener(childBeanClickListener, item);
        bindData(holder, position, item);

        // The base bind runs after bindData, and the typed click handler is set after it, so when
        // both click listeners are set the typed one replaces the base one.
        super.onBindViewHolder(holder, position);
        //条目点击监听
        if (itemBeanClickListener != null) {
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onLimitClick(View v) {
                    // Position and item are the values captured at bind time.
                    itemBeanClickListener.onItemClick(holder.itemView, position, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setData(List<T> list) {
        this.datas = list;
        // Rebinds every row, because nothing more precise is known about the change.
        notifyDataSetChanged();
    }

    public void add(int position, T object) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Position must lie between 0 and the current size, as List.add requires; for example,
        // adding at 2 into a list of 2 appends.
        datas.add(position, object);
        notifyItemInserted(position);
    }

    public void addAll(int position, List<T> list) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(position, list);
        // The list must be non-null, and its size is the number of rows reported as inserted.
        notifyItemRangeInserted(position, list.size());
    }


    /**
     * Sends notifications only and does not touch the list; delete calls it after removing the
     * item. The range change rebinds rows from the position on, so their captured positions are
     * refreshed.
     */
    public void remove(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    public void delete(int position) {
        // A null list or a position past the end is ignored without any notification.
        if (datas == null || getDatas().size() <= position) {
            return;
        }
        datas.remove(position);
        remove(position);
    }

    public void clear() {
        if (datas != null) {
            // The count is read before clearing, because getItemCount returns 0 afterwards; with 4
            // items this reports rows 0 to 3 removed.
            int count = getItemCount();
            datas.clear();
            notifyItemRangeRemoved(0, count);
        }
    }

    public final void setOnItemBeanClickListener(OnTypedItemClickListener<T> onItemBeanClickListener) {
        this.itemBeanClickListener = onItemBeanClickListener;
    }

    public final void setOnChildBeanClickListener(OnTypedPositionClickListener<T> onChildBeanClickListener) {
        this.childBeanClickListener = onChildBeanClickListener;
    }

    public T getItemBean(int position) {
        // Returns null only for a null or empty list; any other out-of-range position throws from
        // List.get.
        return datas == null || datas.size() == 0 ? null : datas.get(position);
    }
}
