/*
 * Base for paged lists shown in a SmartRefreshLayout around a JRecyclerView; subclasses supply the
 * adapter, two request methods and two parsers. Code 1 means refresh and code 2 means load more,
 * and handleJson, handleGeneralError and onAfter all branch on these codes. page is shared state:
 * pull-to-refresh resets it to 1, load-more increments it before the request, and a code 2 error
 * decrements it. Refresh replies replace the adapter data and choose between empty and content
 * state, while load-more replies append rows or mark the end of data.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.util.EmptyChecks;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import response.ResponseData;

import app.adapter4.BeanAdapter;

import app.chat.BottomAdapter;

import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;

public abstract class RefreshListFragment<T> extends BaseFragment implements OnTypedPositionClickListener<T>, OnTypedItemClickListener<T> {

    protected SmartRefreshLayout refreshLayout;
    protected JRecyclerView recyclerView;
    protected BottomAdapter stateHelper;
    protected BeanAdapter<T> adapter;

    /**
     * 1-based page number that subclasses read when building requests.
     */
    protected int page = 1;
    /**
     * Also the threshold for a refresh reply: at least this many rows enables load-more, fewer
     * calls resetNoMoreData.
     */
    protected int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }

    protected View createEmptyView() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        showStateLoading();

        View emptyView = createEmptyView();
        // A custom empty view is registered for state 2; updateEmptyState repeats the same check
        // to choose it.
        if (stateView != null && emptyView != null) {
            stateView.setViewForState(emptyView, 2);
        }

        refreshLayout = (SmartRefreshLayout) find(R.id.view_refreshLayout);
        recyclerView = (JRecyclerView) find(R.id.view_recyclerView);
        recyclerView.setNestedScrollingEnabled(false);

        // Multi-adapter mode appends to adapters a subclass may already have added in
        // createAdapter, and sets no layout manager here.
        if (hasMultiAdapter()) {
            adapter = createAdapter();
            recyclerView.addAdapters(adapter);
        } else {
            recyclerView.setLayoutManager(createLayoutManager());
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.setOnChildBeanClickListener(this);
            adapter.setOnItemBeanClickListener(this);
        }

        refreshLayout.setEnableLoadMore(isLoadMoreEnabled());
        refreshLayout.setEnableRefresh(isRefreshEnabled());
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false); // 是否在列表不满一页时候开启上拉加载功能
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so loadMore reads the next page; a failure undoes
                // it, e.g. a failed page 3 returns page to 2.
                page++;
                loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                refreshData();
            }
        });
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isPreloadEnabled() {
        return false;
    }

    protected boolean hasMultiAdapter() {
        return false;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    protected abstract BeanAdapter<T> createAdapter();

    protected abstract void refreshData();

    protected abstract void loadMore();

    protected abstract List<T> parseRefreshList(String json);

    protected abstract List<T> parseMoreList(String json);

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.view_net_error_tv_button) {
            // The retry button reloads only when no rows are shown, restarting from page 1.
            if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
                showStateLoading();
                page = 1;
                refreshData();
            }
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 1) {
            // A failed refresh shows the error state only when there is no data; rows already
            // shown stay.
            if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
                showStateError();
            }
        } else if (requestType == 2) {
            page--;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 1) {
            try {
                List<T> list = parseRefreshList(json);
                // Parsing happens before clear, so a parse exception leaves the old rows in place
                // and goes to handleBaseJsonException.
                adapter.clear();
                if (list != null) {
                    adapter.setData(list);
                }
                int count = adapter.getDatas() != null ? adapter.getDatas().size() : 0;
                // An empty cached reply shows content, leaving the decision to the network reply:
                // a cache with 0 rows shows content, then a network reply with 0 rows calls
                // updateEmptyState.
                if (!isCache && count == 0) {
                    updateEmptyState();
                } else {
                    showStateContent();
                    //刷新数据时，更置上拉加载
                    if (count >= pageSize && isLoadMoreEnabled()) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.resetNoMoreData();
                    }
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        } else if (requestType == 2) {
            try {
                List<T> list = parseMoreList(json);
                if (list != null && list.size() != 0) {
                    // start is the old row count, so only the new rows are notified as inserted.
                    int start = 0;
                    if (!EmptyChecks.isEmptyList(adapter.getDatas())) {
                        start = adapter.getDatas().size();
                    }
                    adapter.getDatas().addAll(list);
                    adapter.notifyItemRangeInserted(start, list.size());
                    // Decorations are recomputed because the row that was last now has rows after
                    // it.
                    recyclerView.invalidateItemDecorations();
                } else {
                    // An empty or null page marks the end of data; page is not decremented here,
                    // so it keeps the empty page's number until a refresh resets it.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    showToast("已全部加载完毕");
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        }
    }

    protected void updateEmptyState() {
        if (stateView != null && createEmptyView() != null) {
            // createEmptyView is called again here only to test for null; the view it returns is
            // not used.
            stateView.setViewState(2);
        } else {
            showStateEmpty();
        }
    }

    @Override
    public void onAfter(String json, Exception e, int method_ID) {
        super.onAfter(json, e, method_ID);
        // onAfter runs with the reply or exception, so the refresh or load-more indicator is
        // finished for codes 1 and 2 whether the request succeeded or failed.
        if (method_ID == 1) {
            refreshLayout.finishRefresh();
        } else if (method_ID == 2) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View view, int position, T data) {

    }

    @Override
    public void onItemClick(View itemView, int position, T data) {

    }
}
