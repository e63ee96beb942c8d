/*
 * Wraps a RecyclerView so it lazily creates a VirtualLayoutManager and a DelegateAdapter the first
 * time adapters, the delegate adapter or the performance monitor are requested. ensureAdapter
 * creates the layout manager first because the DelegateAdapter is built from it. Setters return
 * this so calls can be chained.
 */
package com.ixvivel.jkyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.extend.PerformanceMonitor;

import java.util.List;

public class JRecyclerView extends RecyclerView {
    /**
     * Read only when the DelegateAdapter is constructed, so setConsistItemType must be called
     * before the first addAdapters, setAdapters or getDelegateAdapter call to have any effect.
     */
    public boolean consistItemType;
    public DelegateAdapter delegateAdapter;
    public VirtualLayoutManager layoutManager;

    public JRecyclerView(Context context) {
        super(context);
    }

    public JRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void ensureAdapter(){
        ensureLayoutManager();
        if (delegateAdapter == null) {
            delegateAdapter = new DelegateAdapter(layoutManager, consistItemType);
            setAdapter(delegateAdapter);
        }
    }
    private void ensureLayoutManager(){
        if (layoutManager == null) {
            layoutManager = new VirtualLayoutManager(getContext());
            setLayoutManager(layoutManager);
        }
    }

    public JRecyclerView addAdapters(DelegateAdapter.Adapter adapter) {
        ensureAdapter();
        delegateAdapter.addAdapter(adapter);
        return this;
    }

    public DelegateAdapter.Adapter getAdapter(int position) {
        // Does not create the delegate adapter; it, like both removeAdapter methods, expects one
        // to exist already from addAdapters, setAdapters or getDelegateAdapter.
        return delegateAdapter.findAdapterByIndex(position);
    }

    public DelegateAdapter getDelegateAdapter() {
        ensureAdapter();
        return delegateAdapter;
    }

    @Override
    public LayoutManager getLayoutManager() {
        // A layout manager set on the view from outside is returned as is; only when none is set
        // is a VirtualLayoutManager created and installed.
        if (super.getLayoutManager() != null) {
            return super.getLayoutManager();
        }
        ensureLayoutManager();
        return layoutManager;
    }

    public void notifyDataSetChanged() {
        // A no-op until the delegate adapter exists.
        if (delegateAdapter != null) {
            delegateAdapter.notifyDataSetChanged();
        }
    }

    public void removeAdapter(int position) {
        delegateAdapter.removeAdapter(position);
    }

    public void removeAdapter(DelegateAdapter.Adapter adapter) {
        delegateAdapter.removeAdapter(adapter);
    }

    public JRecyclerView setAdapters(List<DelegateAdapter.Adapter> adapters) {
        // A null list leaves the current adapters untouched and creates nothing.
        if (adapters==null)return this;
        ensureAdapter();
        delegateAdapter.setAdapters(adapters);
        return this;
    }

    public JRecyclerView setConsistItemType(boolean consistItemType) {
        this.consistItemType = consistItemType;
        return this;
    }


    public JRecyclerView setPerformanceMonitor(PerformanceMonitor performanceMonitor) {
        ensureLayoutManager();
        this.layoutManager.setPerformanceMonitor(performanceMonitor);
        return this;
    }
}
