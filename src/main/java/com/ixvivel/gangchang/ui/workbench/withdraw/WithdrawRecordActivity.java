/*
 * Lists withdraw records page by page on top of BaseRefreshActivity, which provides the refresh
 * layout, the list, the adapter wiring and the page and pageSize fields. refreshData posts to the
 * record endpoint as request type 1 and loadMoreData as type 2, both with the current page and
 * limit, and the matching parse method reads the response as a plain array of WithdrawRecord.
 * Loading starts in initViews, and the network-error button repeats the first refresh.
 */
package com.ixvivel.gangchang.ui.workbench.withdraw;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;

import app.adapter.withdraw.WithdrawRecordAdapter;
import app.adapter4.BeanAdapter;
import app.withdraw.model.WithdrawRecord;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

public class WithdrawRecordActivity extends BaseRefreshActivity<WithdrawRecord> {

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("提现记录");
    }

    @Override
    protected BeanAdapter<WithdrawRecord> createAdapter() {
        return new WithdrawRecordAdapter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.gray_f4f4f4));
        recyclerView.setClipToPadding(false);
        // With clipping to padding turned off, the bottom padding lets the last item scroll clear
        // of the bottom edge while the list still draws into the padded area.
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.x50));

        showStateLoading();
        refreshData();
    }

    @Override
    public void doClickAction(int vId) {
        super.doClickAction(vId);
        if (vId == R.id.view_net_error_tv_button) {
            // 重新刷新数据
            showStateLoading();
            refreshData();
        }
    }

    @Override
    protected void loadMoreData() {
        if (!tryStartRequest(2, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        // page and pageSize are read from base-class fields; this method never changes them.
        params.put("page", page, new boolean[0]);
        params.put("limit", pageSize, new boolean[0]);
        HttpManager.post("https://app-api.example/api/na/v1.0/withdraw/record", params, 2, this);
    }

    @Override
    protected List<WithdrawRecord> parseMoreData(String jsonData) {
        return JSON.parseArray(jsonData, WithdrawRecord.class);
    }

    @Override
    protected void refreshData() {
        // Refresh and load-more post the same parameters, so only the request types 1 and 2 tell
        // their responses apart.
        if (!tryStartRequest(1, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("page", page, new boolean[0]);
        params.put("limit", pageSize, new boolean[0]);
        HttpManager.post("https://app-api.example/api/na/v1.0/withdraw/record", params, 1, this);
    }

    @Override
    protected List<WithdrawRecord> parseData(String jsonData) {
        return JSON.parseArray(jsonData, WithdrawRecord.class);
    }

    @Override
    protected View getStateContentView() {
        // The empty view is inflated with no parent, which leaves attaching and sizing to the base
        // class.
        View emptyLayout = LayoutInflater.from(this).inflate(R.layout.view_base_empty,null);
        TextView tvMsg = emptyLayout.findViewById(R.id.view_base_empty_tv);
        tvMsg.setText("抱歉，暂无提现记录");
        return emptyLayout;
    }
}
