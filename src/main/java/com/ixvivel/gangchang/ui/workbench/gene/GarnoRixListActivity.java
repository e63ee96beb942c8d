/*
 * Lists the gene detection boxes bound by the current user, paged through the base refresh list
 * with code 1 for refresh and code 2 for more. A refresh reply also fills a summary line from its
 * "report" object, while load-more replies only add rows. The title's custom right view opens an
 * empty gene input screen. The status button of each row opens the report, does nothing, or opens
 * the input screen for that box.
 */
package com.ixvivel.gangchang.ui.workbench.gene;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.workbench.GeneCodeBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import ui.recycler.decoration.ItemDivider;
import app.garnorix.GarnoRixAdapter;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;

public class GarnoRixListActivity extends BaseRefreshActivity<GeneCodeBean> {
    /**
     * Summary line. It stays hidden until the first refresh reply is parsed.
     */
    private TextView tiptsView;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_gene_detection_layout;
    }

    @Override
    protected boolean isFooterAdded() {
        return true;
    }

    @Override
    protected BeanAdapter<GeneCodeBean> createAdapter() {
        return new GarnoRixAdapter(this);
    }

    @Override
    protected List<GeneCodeBean> parseData(String json) {
        // Only the refresh path updates the summary. For a report with total 5, checked 3 and
        // exceptions 1, it reads "绑定5个检测盒，已出3份报告，1个标本异常".
        JSONObject reportObject = JSON.parseObject(json).getJSONObject("report");
        tiptsView.setText(String.format("绑定%s个检测盒，已出%s份报告，%s个标本异常",
                reportObject.getString("total"),
                reportObject.getString("checked"),
                reportObject.getString("exceptions")));
        tiptsView.setVisibility(View.VISIBLE);
        return JSON.parseObject(json).getJSONArray("list").toJavaList(GeneCodeBean.class);
    }

    @Override
    protected List<GeneCodeBean> parseMoreData(String json) {
        return JSON.parseObject(json).getJSONArray("list").toJavaList(GeneCodeBean.class);
    }

    @Override
    protected void refreshData() {
        if (!tryStartRequest(1, false, "")) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("page", page, new boolean[0]);
        params.put("limit", pageSize, new boolean[0]);
        params.put("uid", app.userInfo.getUid(), new boolean[0]);
        // The current user's uid selects whose boxes are listed. page and pageSize come from the
        // base class.
        HttpManager.post("https://api.health-app.example/api/na/v1.0/report/dcasc/get_list_by_doctor", params, 1, this);
    }

    @Override
    protected void loadMoreData() {
        if (!tryStartRequest(2, false, "")) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("page", page, new boolean[0]);
        params.put("limit", pageSize, new boolean[0]);
        params.put("uid", app.userInfo.getUid(), new boolean[0]);
        HttpManager.post("https://api.health-app.example/api/na/v1.0/report/dcasc/get_list_by_doctor", params, 2, this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tiptsView = find(R.id.act_gen_detection_tv_tips);
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        showStateLoading();
        refreshData();
    }

    @Override
    public void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.view_gen_detection_title_tv_title) {
            Navigator.toGeneInput(this);
        }
    }

    @Override
    protected void setupTitle() {
        View view = View.inflate(this, R.layout.view_gene_detection_title_layout, null);
        // The activity is the listener here, and doClickAction picks up this id to open gene input
        // without a box.
        view.findViewById(R.id.view_gen_detection_title_tv_title).setOnClickListener(this);
        titleView.setTitle("基因检测盒")
                .addLeftImg()
                .addCustomRight(view);
    }

    @Override
    public void onClick(View v, int position, GeneCodeBean bean) {
        super.onClick(v, position, bean);
        if (v.getId() == R.id.adapter_gene_detection_tv_status) {
            // A normal box with a checked report opens its report URL in the document preview. A
            // box whose report status is "exceptions" does nothing. Any other state opens the
            // input screen with this box.
            if (TextUtils.equals("normal", bean.getStatus()) && TextUtils.equals("checked", bean.getReport_status())) {
                Navigator.toDocumentPreview(this, bean.getReport_url(), "");
            } else if (TextUtils.equals("exceptions", bean.getReport_status())) {
                // 点击“异常”，不处理
            } else {
                Navigator.toGeneInput(this, bean);
            }
        }
    }
}
