/*
 * Base activity for detail screens: it fills two frame slots at the top and bottom from optional
 * layout ids and wraps a JRecyclerView in a SmartRefreshLayout. Refresh and load-more gestures
 * update page, then call the subclass's refreshData or loadMoreData. Responses come back through
 * handleJson, which sends request type 1 to parseData and type 2 to parseMoreData. onAfter then
 * closes the matching refresh or load-more indicator, so subclasses must issue first loads as type
 * 1 and further pages as type 2.
 */
package com.ixvivel.gangchang.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import response.ResponseData;

/**
 * 详情页基类:顶部/底部布局 + 可刷新列表
 */
public abstract class BaseDetailsActivity extends BaseActivity {
	/**
	 * One-based page counter: reset to 1 on refresh, raised before loadMoreData and lowered again
	 * when a type-2 request fails, so a failed page is asked for again next time (page 3, load
	 * more sets 4, error returns it to 3).
	 */
	protected int page = 1;
	protected int pageSize = 20;

	protected FrameLayout topView, bottomView;
	protected JRecyclerView recyclerView;
	protected SmartRefreshLayout refreshLayout;


	/**
	 * 从布局中移除指定View
	 */
	private void removeFromParent(View child) {
		// Only a FrameLayout parent is handled; a view under any other parent type stays attached.
		if (null == child) return;
		ViewParent vp = child.getParent();
		if (vp instanceof FrameLayout) {
			((FrameLayout) vp).removeView(child); // 在父布局中移除自己
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getLayoutId() {
		// The layout comes from getDetailsLayoutId so subclasses can replace it, but the
		// replacement must still contain every id that initViews looks up.
		return getDetailsLayoutId();
	}

	@Override
	public void handleGeneralError(int requestType, int what, String error) {
		super.handleGeneralError(requestType, what, error);
		// Type 1 is the first or refreshed load, so a failure shows the error state; type 2 is
		// load-more, so only the page counter is rolled back.
		switch (requestType) {
			case 1:
				showStateError();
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
				// Exceptions thrown by the subclass parser are not passed on; they are reported
				// through handleBaseJsonException with the same request type.
				try {
					parseData(json);
				} catch (Exception e) {
					handleBaseJsonException(requestType);
				}
				break;
			case 2:
				try {
					parseMoreData(json);
				} catch (Exception e) {
					handleBaseJsonException(requestType);
				}
				break;
		}
	}

	@Override
	protected void initViews() {
		topView = find(R.id.view_base_details_topView);
		bottomView = find(R.id.view_base_details_bottomView);

		refreshLayout = find(R.id.view_refreshLayout);
		recyclerView = find(R.id.view_recyclerView);
		recyclerView.setNestedScrollingEnabled(false);

		// Load-more defaults to on and pull-to-refresh to off; subclasses change this by
		// overriding the two flags.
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

		int topLayoutId = getTopLayoutId();
		// -1 means the slot has no content and its frame is left empty.
		if (topLayoutId != -1) {
			// With a null root the inflated view has no parent, and layout attributes on its XML
			// root are not applied; addView then uses the FrameLayout's default layout params.
			View topContentView = LayoutInflater.from(this).inflate(topLayoutId, null);
			removeFromParent(topContentView);
			topView.addView(topContentView);
		}
		int bottomLayoutId = getBottomLayoutId();
		if (bottomLayoutId != -1) {
			View bottomContentView = LayoutInflater.from(this).inflate(bottomLayoutId, null);
			removeFromParent(bottomContentView);
			bottomView.addView(bottomContentView);
		}
	}

	@Override
	public void onAfter(String json, Exception e, int requestType) {
		super.onAfter(json, e, requestType);
		// Only types 1 and 2 close an indicator; any other request type leaves the refresh layout
		// as it is.
		if (requestType == 1) {
			refreshLayout.finishRefresh();
		} else if (requestType == 2) {
			refreshLayout.finishLoadMore();
		}
	}

	protected boolean isLoadMoreEnabled() {
		return true;
	}

	protected boolean isRefreshEnabled() {
		return false;
	}

	/**
	 * 顶部布局id,-1 表示无
	 */
	protected int getTopLayoutId() {
		return -1;
	}

	/**
	 * 刷新页面
	 */
	protected abstract void refreshData();

	/**
	 * 加载更多
	 */
	protected abstract void loadMoreData();

	protected int getDetailsLayoutId() {
		return R.layout.view_base_details_layout;
	}

	/**
	 * 底部布局id,-1 表示无
	 */
	protected int getBottomLayoutId() {
		return -1;
	}

	protected abstract void parseData(String json);

	protected abstract void parseMoreData(String json);
}
