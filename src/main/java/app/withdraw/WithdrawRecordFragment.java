/*
 * Withdrawal income record list that first shows entries handed in through its arguments, then
 * pages more from the server. newInstance stores the list as parcelables, initData reads it back
 * into defaultList, and initViews posts a delayed seeding of the adapter with it. Pull-to-refresh
 * is off and refreshData is empty, so only load-more sends requests. Each one posts page and limit
 * to the income-record endpoint with request code 2, and parseMoreList reads the entries from the
 * response's list field.
 */
package app.withdraw;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.withdraw.WithdrawIncomeRecordBean;
import com.ixvivel.libs.views.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import app.adapter.withdraw.WithdrawIncomeRecordAdapter;
import app.adapter4.BeanAdapter;
import app.list.RefreshListFragment;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;

public class WithdrawRecordFragment extends RefreshListFragment<WithdrawIncomeRecordBean> implements ScrollableHelper.ScrollableContainer {

    /**
     * Seed entries from the arguments; stays null when no arguments were set.
     */
    private List<WithdrawIncomeRecordBean> defaultList;

    private void refreshList() {
        // The gray background is applied together with the seed data.
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.gray_f4f4f4));
        // Clearing first leaves only the seed entries in the adapter.
        adapter.clear();
        adapter.setData(defaultList);
        showStateContent();
    }

    @Override
    protected BeanAdapter<WithdrawIncomeRecordBean> createAdapter() {
        return new WithdrawIncomeRecordAdapter(activity);
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public static WithdrawRecordFragment newInstance(List<WithdrawIncomeRecordBean> list) {
        Bundle bundle = new Bundle();
        // The cast requires the caller's list to be an ArrayList; another List type throws
        // ClassCastException here.
        bundle.putParcelableArrayList("default_list", (ArrayList<? extends Parcelable>) list);
        WithdrawRecordFragment recordFragment = new WithdrawRecordFragment();
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected List<WithdrawIncomeRecordBean> parseRefreshList(String json) {
        return null;
    }

    @Override
    protected List<WithdrawIncomeRecordBean> parseMoreList(String json) {
        // The response must be a JSON object whose list field holds the array of records.
        JSONObject jsonObject = JSON.parseObject(json);
        return JSON.parseArray(jsonObject.getString("list"), WithdrawIncomeRecordBean.class);
    }

    protected void setupEmptyView() {

    }

    @Override
    protected void loadMore() {
        // The same request code 2 is used for the start check and for the post below.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            // page and pageSize come from RefreshListFragment's paging state.
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://service.example/api/na/v1.0/withdraw/income_record",
                    params, 2, this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            // Reads back the list stored under the key used by newInstance.
            defaultList = getArguments().getParcelableArrayList("default_list");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initListView(): super.initViews() above already builds refreshLayout and recyclerView.
        // Seeding is posted 300 ms after initListView, so the adapter is already in place. It only
        // runs while the fragment is still added.
        refreshLayout.postDelayed(() -> {
            if (isAdded()) refreshList();
        },300);
    }
}
