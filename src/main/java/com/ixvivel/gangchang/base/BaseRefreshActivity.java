/*
 * Generic base for list activities with paging. initViews builds the adapter from createAdapter,
 * attaches it to the JRecyclerView and hooks refresh and load-more to refreshData and
 * loadMoreData. In handleJson, request type 1 replaces the list and type 2 appends to it. The list
 * size against pageSize decides whether load-more stays enabled and whether the auto-load footer
 * is shown. Errors show the error state only while the list is empty, and the error button reloads
 * from page 1.
 */
package com.ixvivel.gangchang.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.chat.BottomAdapter;
import app.click.OnTypedItemClickListener;
import app.click.OnTypedPositionClickListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import response.ResponseData;

import app.util.EmptyChecks;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 带下拉刷新与加载更多的列表Activity基类
 */
public abstract class BaseRefreshActivity<T> extends BaseActivity implements OnTypedPositionClickListener<T>, OnTypedItemClickListener<T> {
	protected BeanAdapter<T> adapter;
	/**
	 * Reset to 1 on refresh, raised before loadMoreData and rolled back when a type-2 request
	 * fails.
	 */
	protected int page = 1;
	/**
	 * A refresh that returns fewer than this many items disables load-more, and a list shorter
	 * than this gets the footer in auto-load mode.
	 */
	protected int pageSize = 20;
	protected JRecyclerView recyclerView;
	protected SmartRefreshLayout refreshLayout;
	/**
	 * Present only in auto-load footer mode while the list is shorter than pageSize; removed and
	 * nulled once the list reaches pageSize.
	 */
	private BottomAdapter loadMoreFooter;

	/**
	 * 是否需要下啦刷新,默认需要
	 */
	protected boolean isRefreshEnabled() {
		return true;
	}

	/**
	 * 是否需要加载跟多,默认需要
	 */
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	/**
	 * 自动加载?
	 */
	protected boolean isAutoLoad() {
		return false;
	}

	/**
	 * 创建 RecyclerView 布局方式{默认采用线性布局}
	 */
	protected RecyclerView.LayoutManager createLayoutManager() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		return linearLayoutManager;
	}

	/**
	 * 根布局,由 getLayoutId2 提供
	 */
	@Override
	protected int getLayoutId() {
		return getLayoutId2();
	}

	@Override
	protected void initData() {
	}


	/**
	 * initViews installs a subclass-supplied view as state 2, so selecting state 2 shows it;
	 * without one the generic empty state is used.
	 */
	protected void showEmptyState() {
		if (stateView != null && getStateContentView() != null) {
			stateView.setViewState(2);
		} else {
			showStateEmpty();
		}
	}

	@Override
	protected void initViews() {
		showStateLoading();
		View contentView = getStateContentView();
		if (stateView != null && contentView != null) {
			// The subclass view replaces the state-2 hint view, and showEmptyState relies on that.
			stateView.setViewForState(contentView, 2);
		}

		refreshLayout = find(R.id.view_refreshLayout);
		recyclerView = find(R.id.view_recyclerView);
		recyclerView.setNestedScrollingEnabled(false);
		adapter = createAdapter();

		// In footer mode the adapter goes through addAdapters and createLayoutManager is not used
		// here.
		if (isFooterAdded()) {
			recyclerView.addAdapters(adapter);
		} else {
			recyclerView.setLayoutManager(createLayoutManager());
			recyclerView.setAdapter(adapter);
		}

		if (adapter != null) {
			adapter.setOnChildBeanClickListener(this);
			adapter.setOnItemBeanClickListener(this);
		}

		refreshLayout.setEnableLoadMore(isLoadMoreEnabled());
		refreshLayout.setEnableRefresh(isRefreshEnabled());
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				page++;
				loadMoreData();
			}

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				page = 1;
				refreshData();
			}
		});
	}


	protected View getStateContentView() {
		return null;
	}

	@Override
	public void doClickAction(int resid) {
		super.doClickAction(resid);
		// The retry button reloads only while the list is empty, starting again from page 1 with
		// the loading state.
		if (resid == R.id.view_net_error_tv_button) {
			if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
				showStateLoading();
				page = 1;
				refreshData();
			}
		}
	}

	/**
	 * 页面布局文件
	 */
	protected int getLayoutId2() {
		return R.layout.view_base_refresh_jrecyclerview_layout;
	}

	@Override
	public void onClick(View v, int position, T entity) {

	}

	@Override
	public void onItemClick(View v, int position, T entity) {

	}

	@Override
	public void handleGeneralError(int requestType, int what, String error) {
		super.handleGeneralError(requestType, what, error);
		switch (requestType) {
			case 1:
				// A failed refresh keeps rows already shown and shows the error state only when
				// the list is empty.
				if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
					showStateError();
				}
				break;
			case 2:
				page--;
				break;
		}
	}

	@Override
	public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
		super.handleJson(responseData, json, requestType, isCache);
		switch (requestType) {
			case 1:
				try {
					List<T> datas = parseData(json);
					// A type-1 result always replaces the list; a null parse result leaves it
					// empty.
					adapter.clear();
					if (datas != null) {
						adapter.setData(datas);
					}
					int dataSize = adapter.getDatas() == null ? 0 : adapter.getDatas().size();
					// Cached data shows content even when empty. With pageSize 20, 13 items turn
					// load-more off and 20 items leave it as configured.
					if (isCache || dataSize != 0) {
						showStateContentView();
						refreshLayout.setEnableLoadMore(!(dataSize < pageSize) && isLoadMoreEnabled());
					} else {
						showEmptyState();
					}
				} catch (Exception e) {
					handleBaseJsonException(requestType);
				}
				break;

			case 2:
				try {
					List<T> datas = parseMoreData(json);
					if (datas != null && datas.size() != 0) {
						// New rows are announced from the old size: with 20 rows and 20 new ones,
						// the insertion starts at 20 with a count of 20.
						int oldDataSize = EmptyChecks.isEmptyList(adapter.getDatas()) ? 0 : adapter.getDatas().size();
						adapter.getDatas().addAll(datas);

						adapter.notifyItemRangeInserted(oldDataSize, datas.size());
						recyclerView.invalidateItemDecorations();
					} else {
						// An empty page marks the end of the list; page is not rolled back here.
						refreshLayout.finishLoadMoreWithNoMoreData();
						showToast("已全部加载完毕");
					}
				} catch (Exception e) {
					handleBaseJsonException(requestType);
				}
				break;
		}
	}

	@Override
	public void onAfter(String json, Exception e, int requestType) {
		super.onAfter(json, e, requestType);
		if (requestType == 1) {
			refreshLayout.finishRefresh();
			updateLoadMoreFooter();
		} else if (requestType == 2) {
			refreshLayout.finishLoadMore();
			updateLoadMoreFooter();
		}
	}

	/**
	 * Adds or removes the footer adapter after each load, only when auto-load and footer mode are
	 * both on: 12 rows with pageSize 20 add it, and 40 rows remove it.
	 */
	private void updateLoadMoreFooter() {
		if (!isAutoLoad()) return;
		if (!isFooterAdded()) return;
		if (adapter == null || adapter.getDatas() == null) return;
		if (adapter.getDatas().size() < pageSize) {
			if (loadMoreFooter == null) {
				loadMoreFooter = new BottomAdapter(this);
				recyclerView.addAdapters(loadMoreFooter);
			}
		} else {
			if (loadMoreFooter != null) {
				recyclerView.removeAdapter(loadMoreFooter);
				loadMoreFooter = null;
			}
		}
	}

	/**
	 * 刷新页面
	 */
	protected abstract void refreshData();

	/**
	 * 加载更多
	 */
	protected abstract void loadMoreData();

	protected abstract BeanAdapter<T> createAdapter();

	protected abstract List<T> parseMoreData(String json);

	protected abstract List<T> parseData(String json);

	protected boolean isFooterAdded() {
		return false;
	}
}
