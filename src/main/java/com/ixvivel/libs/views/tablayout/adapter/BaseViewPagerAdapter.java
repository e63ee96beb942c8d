/*
 * Serves one data list both as ViewPager2 pages and as tab views. The page count and tab count
 * both come from the list size, and a null list counts as empty. Each tab view is inflated once
 * from a layout and rebound by onBindView, which by default only sets the title text. Tab strips
 * register DataSetObservers that are notified only by updateDataSetChanged, while setData only
 * calls the pager-side notifyDataSetChanged.
 */
package com.ixvivel.libs.views.tablayout.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixvivel.libs.views.tablayout.helper.TabLayoutConfig;
import com.ixvivel.libs.views.tablayout.iface.INavigator;
import com.ixvivel.libs.views.tablayout.iface.IScrollBar;
import com.ixvivel.libs.views.tablayout.iface.ITabAdapter;
import com.ixvivel.libs.views.tablayout.indicator.CommonScrollBar;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ids.LayoutIds;
import ids.ViewIds;

/**
 * 数据提供者,Tab 绑定的数据可以是String 也可以是自定义的Bean类
 */

public abstract class BaseViewPagerAdapter<T> extends FragmentStateAdapter implements ITabAdapter{
    public Context context;
    public TabLayoutConfig config;
    public List<T> data;

    /**
     * The LinkedHashSet keeps observers in registration order and ignores a duplicate
     * registration.
     */
    public final Set<DataSetObserver> observers = new LinkedHashSet<>(2);

    public BaseViewPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        this(fragmentActivity,null);
    }

    public BaseViewPagerAdapter(@NonNull FragmentActivity fragment, List<T> data) {
        super(fragment);
        init(fragment,data);
    }

    public BaseViewPagerAdapter(@NonNull Fragment fragment) {
        this(fragment,null);
    }

    public BaseViewPagerAdapter(@NonNull Fragment fragment, List<T> data) {
        super(fragment);
        // Fragment.getContext() returns null while the fragment is not attached, and in that case
        // the stored context is null.
        init(fragment.getContext(),data);
    }

    public void init(Context context, List<T> data){
        this.context=context;
        this.data=data;
        // Takes config from TabLayoutConfig.getInstance(), not from the layout's own config field.
        this.config=TabLayoutConfig.getInstance();
    }

    public int getDataSize(){
        return data==null?0:data.size();
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    public T getItemBean(int index){
        // An index out of range, or a null list, yields null instead of throwing; for example,
        // index 5 in a list of 3 returns null.
        return (data!=null && index>=0 && index<getDataSize())?data.get(index):null;
    }

    public void setData(List<T> data){
        this.data=data;
        // Only the pager is notified here; the registered tab observers are not.
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unRegisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void updateDataSetChanged() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }


    @NonNull
    @Override
    public View createTabView(Context context, int position, View currentView, @NonNull ViewGroup parent) {
        // A view passed in is reused; otherwise one is inflated with parent for its layout params
        // but not attached (attachToRoot is false).
        if (currentView==null){
            int layoutRes= this.getTabLayoutId(position);
            currentView= LayoutInflater.from(context).inflate(layoutRes,parent,false);
        }
        // Fresh and reused views are both rebound, so a reused view shows the data for the current
        // position.
        onBindView(currentView,position);
        return currentView;
    }

    @Override
    public void onBindView(View currentView, int position) {
        T bean=getItemBean(position);
        bindData(currentView,position,bean);
    }

    /**
     * Override point: by default the bean is ignored and only the title text is set.
     */
    public void bindData(View rootView,int position,T bean){
        TextView textView= getTitleView(rootView,position);
        if (textView!=null){
            textView.setText(getPageTitle(position));
        }
    }

    @Override
    public void onTabItemSelectListener(View rootView, int position, float offset) { }

    @LayoutRes
    public int getTabLayoutId(int position) {
        // Every position uses the same layout unless a subclass overrides this per position.
        return LayoutIds.tabItemLayout;
    }

    @Override
    public TextView getTitleView(View rootView,int position) {
        if (rootView==null){return null;}
        // Returns null when the tab layout has no view with this id, and bindData then skips the
        // title.
        return rootView.findViewById(ViewIds.tabTitle);
    }

    @Override
    public IScrollBar getScrollBar(INavigator navigator) {
        // A new scroll bar is built on each call, using the adapter's stored context.
        return new CommonScrollBar(context, navigator);
    }
}
