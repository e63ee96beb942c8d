/*
 * Base adapter for VerticalMarqueeView: subclasses create and bind item views, while the adapter
 * holds the list and notifies one registered listener. When that listener is the marquee view, it
 * rebuilds all its children on each change.
 */
package com.ixvivel.gangchang.view.marquee;

import android.view.View;

import java.util.List;

public abstract class MarqueeAdapter<T> {

    protected List<T> data;
    private OnDataChangedListener dataChangedListener;
    protected OnMarqueeClickListener<T> marqueeClickListener;

    public MarqueeAdapter(List<T> data) {
        // The constructor rejects a null or empty list, but setData accepts anything, so
        // getItemCount must still handle null.
        if (data == null || data.isEmpty())
            throw new RuntimeException("Nothing to Show With VerticalMarqueeView");
        this.data = data;
    }

    public void notifyDataChanged() {
        if (dataChangedListener != null) {
            dataChangedListener.onChanged();
        }
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataChanged();
    }

    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View onCreateView(VerticalMarqueeView parent);

    /**
     * parent is the page container and target the single item view; in single-line mode both are
     * the same view.
     */
    public abstract void onBindView(View parent, View target, int updateIndex);

    public void setMarqueeClickListener(OnMarqueeClickListener<T> onMarqueeClickListener) {
        this.marqueeClickListener = onMarqueeClickListener;
    }

    public void setOnDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public interface OnMarqueeClickListener<T> {
        void onMarqueeClick(T item);
    }

    public interface OnDataChangedListener {
        void onChanged();
    }
}
