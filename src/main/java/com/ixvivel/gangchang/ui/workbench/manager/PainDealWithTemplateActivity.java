/*
 * Lists handling-plan templates page by page and hands the tapped one back to the opening screen.
 * refreshData and loadMoreData post the same list request with the base class's page and pageSize,
 * tagged 1 and 2. Both parsers read the response as a SolutionBean array. initViews starts the
 * first refresh. A tap returns the template text as the "solution" extra with RESULT_OK and
 * closes.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.adapter4.BeanAdapter;
import app.bean.SolutionBean;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import network.HttpManager;
import patient.adapter.PainTemplateAdapter;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 处置模板
 */

public class PainDealWithTemplateActivity extends BaseRefreshActivity<SolutionBean> {

    private PainTemplateAdapter templateAdapter;

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("处置模板");
    }

    @Override
    protected BeanAdapter<SolutionBean> createAdapter() {
        // Keeps a typed reference so onItemClick can mark the selected row.
        return templateAdapter = new PainTemplateAdapter(this);
    }

    @Override
    protected List<SolutionBean> parseData(String json) {
        return JSON.parseArray(json, SolutionBean.class);
    }

    @Override
    protected List<SolutionBean> parseMoreData(String json) {
        return JSON.parseArray(json, SolutionBean.class);
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            // page and pageSize are inherited from BaseRefreshActivity.
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/painless/manage/solution/get_list_tpl", params, 1, this);
        }
    }

    @Override
    protected void loadMoreData() {
        // Type 2 tells the base class this response is a further page rather than a refresh.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://api.service.example/api/na/v1.0/painless/manage/solution/get_list_tpl", params, 2, this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x40)
                .includeFirstItemTop()
                .includeLastItemBottom());

        refreshData();
        showStateLoading();
    }

    @Override
    public void onItemClick(View view, int position, SolutionBean bean) {
        // Highlights the tapped row just before the screen closes with its text.
        templateAdapter.setSelectedPos(position);

        Intent intent = new Intent();
        intent.putExtra("solution", bean.getSolution());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected View getStateContentView() {
        // Empty-state view that reads "暂无模板" when no templates come back.
        View view = LayoutInflater.from(this).inflate(R.layout.view_base_empty, null);
        TextView emptyView = (TextView) view.findViewById(R.id.view_base_empty_tv);
        emptyView.setText("暂无模板");
        return view;
    }
}
