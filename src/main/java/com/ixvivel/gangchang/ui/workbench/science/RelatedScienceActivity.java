/*
 * Pages through science entries related to one goods item, identified by the "goodId" extra.
 * refreshData (request type 1) and loadMoreData (type 2) post to the same endpoint with the base
 * class's page and pageSize. parseData and parseMoreData both read the "list" array of each reply.
 * The custom content view carries a publish button that opens the science list, and tapping a row
 * opens its link in the in-app web page.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.navigation.Navigator;
import app.science.adapter.RelateScienceAdapter;
import ui.recycler.decoration.ItemDivider;

import network.HttpManager;

import com.lzy.okgo.model.HttpParams;

/**
 * 相关科普
 */
public class RelatedScienceActivity extends BaseRefreshActivity<ScienceBean> {

    private String titleName;
    /**
     * Sent as "good_id" with every page request; it is read from the intent in initData, before
     * initViews starts the first refresh.
     */
    private String goodId;

    @Override
    protected void loadMoreData() {
        // Request type 2 keeps a load-more reply apart from a refresh reply, which uses type 1.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("good_id", goodId);
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://mid-app.example/api/na/v1.0/academic/related_science", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("good_id", goodId);
            params.put("page", page);
            params.put("size", pageSize);
            HttpManager.post("https://mid-app.example/api/na/v1.0/academic/related_science", params, 1, this);
        }
    }

    @Override
    protected View getStateContentView() {
        // A fresh view is inflated on each call, without a parent, and its publish button is bound
        // to doClickAction.
        View view = LayoutInflater.from(this).inflate(R.layout.view_relate_science_empty_layout, null);
        click(view, R.id.act_relate_science_tv_publish);
        return view;
    }

    @Override

    public void doClickAction(int action) {
        super.doClickAction(action);
        // This id may come from the content view or from the activity layout bound in initViews,
        // and both open the science list.
        if (action == R.id.act_relate_science_tv_publish) {
            Navigator.toScienceList(app,this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        titleName = getIntent().getStringExtra("titleName");
        goodId = getIntent().getStringExtra("goodId");
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        click(R.id.act_relate_science_tv_publish);
        // The first page is requested as soon as the list and its divider are set up.
        refreshData();
    }

    @Override
    public void onItemClick(View v, int position, ScienceBean data) {
        super.onItemClick(v, position, data);
        // Rows with an empty link do nothing on tap.
        if (!TextUtils.isEmpty(data.getLink())){
            Navigator.toAppWeb(this,data.getLink(),null);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_relate_science_layout;
    }

    @Override
    protected void setupTitle() {
        titleView
                .addLeftImg()
                .setTitle(TextUtils.isEmpty(titleName) ? "相关科普" : titleName);
    }

    @Override
    protected BeanAdapter<ScienceBean> createAdapter() {
        return new RelateScienceAdapter(this);
    }

    /**
     * Load-more replies have the same shape as refresh replies: a "list" array of ScienceBean.
     */
    @Override
    protected List<ScienceBean> parseMoreData(String entityJson) {
        return JSON.parseArray(JSON.parseObject(entityJson).getString("list"), ScienceBean.class);
    }

    @Override
    protected List<ScienceBean> parseData(String entityJson) {
        return JSON.parseArray(JSON.parseObject(entityJson).getString("list"), ScienceBean.class);
    }

}
