/*
 * Adds header, footer and empty rows around a list section, using view types 0, 1 and 2 and
 * leaving every other type to content rows. Each extra row is enabled by returning a non-zero
 * layout resource id. getItemCount and getItemViewType follow the same rules, and
 * bothHeaderAndEmpty chooses whether an empty row replaces the header and footer or appears
 * alongside them. When a header exists, adapter positions are one ahead of list indexes;
 * getRealItemPosition converts them for binding, and add or addAll converts the other way for
 * notifications. On a grid, header and footer rows span the full width.
 */
package app.adapter4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.RecyclerHolder;

/**
 * 支持头部，支持脚部，支持空布局
 * 条目类型：0-头部，1-脚部，2-空布局，其余为内容条目
 *
 * @param <T> 数据类型
 */
public abstract class HeaderFooterAdapter<T> extends BeanAdapter<T> {
    public HeaderFooterAdapter(Context context) {
        super(context);
    }

    public HeaderFooterAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    /**
     * 获取条目内容布局类型，决定了返回的布局id
     *
     * @param position item位置
     * @return 布局类型
     */
    public int getItemContentViewType(int position) {
        // Returning 3 keeps content rows clear of types 0 to 2. An override that returns 0, 1 or 2
        // would make onCreateViewHolder build a header, footer or empty view for that row instead.
        return 3;
    }

    public View createHeaderView(ViewGroup parent) {
        return inflater.inflate(getHeadViewRes(), parent, false);
    }

    public View createFooterView(ViewGroup parent) {
        return inflater.inflate(getFooterViewRes(), parent, false);
    }

    /**
     * 判断是否Header和Empty布局是否同时存在
     *
     * @return true-同时存在 false-不同时存在
     */
    public boolean bothHeaderAndEmpty() {
        return false;
    }

    public View createEmptyView(ViewGroup parent) {
        View itemView = inflater.inflate(getEmptyViewRes(), parent, false);
        // The empty row is stretched to the parent's height so it fills the list; the params are
        // non-null because inflating against the parent creates them, and the height is 0 if the
        // parent has not been laid out yet.
        itemView.getLayoutParams().height = parent.getHeight();
        return itemView;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0://header view
                return new RecyclerHolder(createHeaderView(parent));
            case 1://footer view
                return new RecyclerHolder(createFooterView(parent));
            case 2://empty view
                return new RecyclerHolder(createEmptyView(parent));
            default:
                // Content types go to getItemLayoutId through the base createView.
                return new RecyclerHolder(createView(parent, viewType));
        }
    }

    /**
     * @return 空空如也布局资源id
     */
    public abstract int getEmptyViewRes();

    /**
     * @return 头部资源id
     */
    public int getHeadViewRes() {
        return 0;
    }

    /**
     * @return 脚部的布局资源id
     */
    public int getFooterViewRes() {
        return 0;
    }

    public void bindHeader(RecyclerHolder holder) {
        holder.setChildClickListener(childClickListener);
    }

    public void bindFooter(RecyclerHolder holder) {
        holder.setChildClickListener(childClickListener);
    }

    public void bindEmpty(RecyclerHolder holder) {
        holder.setChildClickListener(childClickListener);
    }

    /**
     * With a header, adapter position 3 maps to list index 2. Header and footer positions are
     * handled before this is called for binding.
     */
    public int getRealItemPosition(int position) {
        int realPosition;
        if (getHeadViewRes() != 0) {
            realPosition = position - 1;
        } else {
            realPosition = position;
        }
        return realPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        // The type is recomputed from the position so binding follows the same rules that chose
        // the view at creation.
        int type = getItemViewType(position);
        switch (type) {
            case 0://header view
                bindHeader(holder);
                break;
            case 1://footer view
                bindFooter(holder);
                break;
            case 2://empty view
                bindEmpty(holder);
                break;
            default:
                // The base bind receives the list index, so item click callbacks report list
                // indexes rather than adapter positions.
                super.onBindViewHolder(holder, getRealItemPosition(position));
                break;
        }
    }

    @Override
    public void add(int position, T object) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.add(position, object);
        // The list index is turned into an adapter position; inserting at index 0 with a header
        // reports row 1 as inserted.
        position = getHeadViewRes() != 0 ? (position + 1) : position;
        notifyItemInserted(position);
    }

    @Override
    public void addAll(int position, List<T> list) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.addAll(position, list);

        position = getHeadViewRes() != 0 ? (position + 1) : position;
        // Same shift as add: with a header, 3 items added at index 0 are reported as rows 1 to 3.
        notifyItemRangeInserted(position, list.size());
    }

    @Override
    public int getItemCount() {
        int itemCount = datas == null ? 0 : datas.size();
        if (bothHeaderAndEmpty()) {
            // When both may appear, an empty list with header, empty and footer layouts gives 3
            // rows, and 5 items with a header and footer give 7.
            if (getEmptyViewRes() != 0 && itemCount == 0) {//empty view
                itemCount += 1;
            }
            if (getHeadViewRes() != 0) {//header view
                itemCount += 1;
            }
            if (getFooterViewRes() != 0) {//footer view
                itemCount += 1;
            }
        } else {//不能同时存在则优先空数据
            if (getEmptyViewRes() == 0 || itemCount != 0) {// 不存在emptyView或者有数据
                if (getHeadViewRes() != 0) {//header view
                    itemCount += 1;
                }
                if (getFooterViewRes() != 0) {//footer view
                    itemCount += 1;
                }
            } else {//emptyView且无数据
                // An empty list with an empty layout gives exactly 1 row, and the header and
                // footer are not counted.
                itemCount += 1;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (bothHeaderAndEmpty()) {//同时存在Header和Empty
            if (datas == null || datas.size() == 0) {//无数据
                //应该在有空数据情况下先判断条目位置
                if (position == 0) {
                    if (getHeadViewRes() != 0) {//header view
                        return 0;
                    } else if (getEmptyViewRes() != 0) {//empty view
                        return 2;
                    }
                } else if (position == 1 &&
                        getHeadViewRes() != 0 &&
                        getEmptyViewRes() != 0) {//empty view
                    return 2;
                } else if (getFooterViewRes() != 0 &&
                        position == getItemCount() - 1) {//footer view
                    return 1;
                }
            } else {//有数据
                if (getHeadViewRes() != 0 && position == 0) {//header view
                    return 0;
                } else if (getFooterViewRes() != 0 && position == getItemCount() - 1) {//footer view
                    return 1;
                }
            }
        } else {//不能同时存在则优先空数据
            // Any position gets the empty type here, and the count in this case is 1, so only
            // position 0 reaches this.
            if ((getEmptyViewRes() != 0) && (datas == null || datas.size() == 0)) {//无数据且设置了空布局
                return 2;
            }
            if (getHeadViewRes() != 0 && position == 0) {//header view
                return 0;
            } else if (getFooterViewRes() != 0 && position == getItemCount() - 1) {//footer view
                return 1;
            }
        }
        // Every remaining position is a content row; its type is asked for using the list index,
        // not the adapter position.
        return getItemContentViewType(getRealItemPosition(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if a GridLayoutManager is already set when this
        // adapter is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // 头部和脚部占满一行
                    return (viewType == 0 || viewType == 1) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }
}
