/*
 * Turns a list of items into rows for a ListView or GridView: subclasses write only convert, which
 * fills one row's views for one item, while getView creates or reuses the row and getCount and
 * getItem read whichever list is current. setData swaps the list and asks the view to redraw.
 */
package app.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import viewholder.ItemViewHolder;

/**
 * ListView/GridView adapter for one item layout: each row is inflated once, keeps an
 * ItemViewHolder in its tag and is bound through convert. A null list shows no rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final int layoutId;
    /**
     * Not final so that setData can swap it; it may be null.
     */
    protected List<T> datas;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ItemViewHolder holder, T item, int position);

    public List<T> getData() {
        return datas;
    }

    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so a row's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Inflating with parent but attachToRoot false keeps the layout params of the item
            // layout's root while leaving it to the AdapterView to add the row.
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}
