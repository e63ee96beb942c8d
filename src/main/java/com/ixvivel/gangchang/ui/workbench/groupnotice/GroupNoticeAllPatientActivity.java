/*
 * Lets the user pick patients from a paged list and returns their ids, names and count to the
 * calling screen. initViews sets up a check-mode list that only loads more, and requests the first
 * page. Each load-more raises page and posts again with request type 0. handleJson appends the
 * rows, and handleGeneralError rolls page back on failure. Tapping a row toggles its checked state
 * and a running count, which shows or hides the "完成" title action. That action joins the checked
 * rows into comma-separated extras and finishes with RESULT_OK.
 */
package com.ixvivel.gangchang.ui.workbench.groupnotice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.bean.ContactBean;

import app.click.OnTypedItemClickListener;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

import app.util.EmptyChecks;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import network.HttpManager;

import patient.adapter.PatientListAdapter;

import java.util.List;

import org.json.JSONObject;

import ui.recycler.decoration.ItemDivider;

public class GroupNoticeAllPatientActivity extends BaseActivity implements OnTypedItemClickListener<ContactBean> {
    private SmartRefreshLayout refreshLayout;
    private JRecyclerView recyclerView;

    private PatientListAdapter adapter;

    /**
     * Number of rows currently checked, kept in step by onItemClick; when it is above zero the
     * right title action is shown.
     */
    private int selectedCount;
    //页码
    private int page = 1;
    //分页大小
    private final int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.view_refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is off, so the list only grows forward from page 1 through load-more.
        refreshLayout.setEnableRefresh(false);
        recyclerView = find(R.id.view_recyclerView);

        recyclerView.setNestedScrollingEnabled(false);

        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        recyclerView.setBackgroundResource(R.color.color_white_ffffff);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        recyclerView.setLayoutParams(new SmartRefreshLayout.LayoutParams(-1, -2));

        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this,R.dimen.x1,R.drawable.divider_x1_e5e5e5_inset_x40));
        adapter=new PatientListAdapter(this);
        adapter.setOnItemBeanClickListener(this);
        // Check mode makes rows show their selection state, which onItemClick toggles.
        adapter.setChecking(true);
        recyclerView.addAdapters(adapter);


        refreshLayout.setOnLoadMoreListener(this::loadNextPage);

        // The first request uses the initial page value of 1.
        requestPatientList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("选择患者");
    }

    /**加载下一页*/
    private void loadNextPage(RefreshLayout refreshLayout) {
        // Incremented before posting; if the request fails, handleGeneralError decrements it so
        // the next load-more asks for the same page again.
        page++;
        requestPatientList();
    }

    private void requestPatientList() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("size", String.valueOf(pageSize));
        params.put("sort_type", "all");
        // Request type 0 is the value handleGeneralError tests before rolling page back.
        HttpManager.post("https://app.example/api/na/v1.0/workbench/case/list", params, 0, this);
    }

    @Override
    public void doClickAction(int vid) {
        super.doClickAction(vid);
        if (vid == R.id.title_tv_right) {//完成，点击事件
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            int number = 0;
            //判断是否是选中状态
            for (ContactBean bean : adapter.getDatas()) {
                if (bean.isChecked()) {
                    ids.append(bean.getP_uid());
                    ids.append(",");

                    names.append(bean.getRemark_pname());
                    names.append(",");

                    number++;
                }
            }

            // Drops the trailing comma, e.g. "12,34," becomes "12,34"; with nothing checked both
            // builders stay empty.
            ids = ids.length() > 0 ? new StringBuilder(ids.substring(0, ids.length() - 1)) : ids;
            names = names.length() > 0 ? new StringBuilder(names.substring(0, names.length() - 1)) : names;

            Intent intent = new Intent();
            intent.putExtra("ids", ids.toString());
            intent.putExtra("names", names.toString());
            intent.putExtra("number", String.valueOf(number));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position, ContactBean itemBean) {
        // Toggles the adapter's own item at position rather than the passed itemBean.
        adapter.getItemBean(position).setChecked(!adapter.getItemBean(position).isChecked());
        // The "selectStatus" payload lets the adapter rebind only the selection part of the row.
        adapter.notifyItemChanged(position, "selectStatus");
        if (adapter.getItemBean(position).isChecked()) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        // The "完成" action appears while at least one row is checked and is removed when the count
        // drops back to zero.
        if (selectedCount > 0) {
            titleView.addRightText("完成");
        } else {
            titleView.removeRight();
        }
    }

    @Override
    public void onAfter(String result, Exception e, int source) {
        super.onAfter(result, e, source);
        // Stops the load-more spinner whether the request succeeded or failed.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        if (requestType == 0) {
            page--;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        try {
            // The response body is an object whose "list" field holds the patient array.
            JSONObject data = new JSONObject(json);
            List<ContactBean> beans = JSON.parseArray(data.optString("list"), ContactBean.class);

            for (ContactBean bean : beans) {
                // Every fetched row gets is_new set to 0 before it is shown.
                bean.setIs_new(0);
            }

            if (beans.size() != 0) {
                if (adapter.getDatas() == null) {
                    adapter.setData(beans);
                } else {
                    // oldsize is where the new rows start, e.g. 10 loaded plus 10 fetched gives
                    // notifyItemRangeInserted(10, 10).
                    int oldsize = EmptyChecks.isEmptyList(adapter.getDatas()) ? 0 : adapter.getDatas().size();
                    adapter.getDatas().addAll(beans);
                    adapter.notifyItemRangeInserted(oldsize, beans.size());
                }
                // Dividers are recomputed because the list has grown.
                recyclerView.invalidateItemDecorations();
            } else {
                // An empty page shows the empty state if nothing was ever loaded, and otherwise a
                // "loaded all" toast; in both cases further load-more is disabled.
                if (EmptyChecks.isEmptyList(adapter.getDatas())) {
                    showStateEmpty();
                } else {
                    showToast("已全部加载完毕");
                }
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            // Parse failures are only printed and leave the list as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void showStateEmpty() {
        // Keeps the base empty view but replaces its text with "暂无患者".
        super.showStateEmpty();
        ((TextView) stateView.findViewById(R.id.view_base_empty_tv)).setText("暂无患者");
    }
}
