/*
 * Pages through the articles the current user has reposted, posting the uid with the base class's
 * page and pageSize. refreshData is request type 1 and loadMoreData is type 2, both sent to the
 * same endpoint. A refresh reply also carries a "transfer_des" text, which parseData hands to the
 * adapter as a tip. Load-more replies supply only the "list" array. Rows with a link open it in
 * the in-app web page.
 */
package com.ixvivel.gangchang.ui.workbench.science;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.navigation.Navigator;
import app.science.adapter.ScienceEducationAdapter;

import network.HttpManager;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.model.HttpParams;

/**
 * @description 科普宣教列表
 */
@Deprecated
public class ScienceEducationListActivity extends BaseRefreshActivity<ScienceBean> {

    private String titleName;

    @Override
    protected void loadMoreData() {
        // Request type 2 marks a load-more reply, keeping it apart from the refresh reply of type
        // 1.
        if (tryStartRequest(2, false, null)) {
            HttpParams params2=new HttpParams();
            params2.put("uid", app.userInfo.getUid());
            params2.put("page",page);
            params2.put("size", pageSize);
            HttpManager.post("https://mid-app.example/api/na/v1.0/academic/transfer_list", params2,2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params=new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("page",page);
            params.put("size", pageSize);
            HttpManager.post("https://mid-app.example/api/na/v1.0/academic/transfer_list", params,1, this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        titleName=getIntent().getStringExtra("titleName");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Gives the list a light grey background behind its rows.
        recyclerView.setBackgroundColor(ContextCompat.getColor(this,R.color.color_f5f5f5));
        showStateLoading();
        // The first page is fetched once the list is ready, with loading shown until a reply
        // arrives.
        refreshData();
    }

    @Override
    protected List<ScienceBean> parseData(String entityJson) {
        // The reply JSON is parsed twice, once for "transfer_des" and once for "list".
        String transfer_des=JSON.parseObject(entityJson).getString("transfer_des");
        List<ScienceBean> list=JSON.parseArray(JSON.parseObject(entityJson).getString("list"), ScienceBean.class);
        ((ScienceEducationAdapter) adapter).setScienceEducationTips(transfer_des);
        return list;
    }

    @Override
    public void onItemClick(View v, int position, ScienceBean data) {
        // Null rows and rows with an empty link do nothing on tap.
        if (data!=null){
            if (!TextUtils.isEmpty(data.getLink())){
                Navigator.toAppWeb(this,data.getLink(),null);
            }
        }
    }

    @Override
    protected void setupTitle() {
        titleView
                .addLeftImg()
                .setTitle(TextUtils.isEmpty(titleName)?"科普宣教":titleName);
    }

    @Override
    protected BeanAdapter<ScienceBean> createAdapter() {
        return new ScienceEducationAdapter(this);
    }

    @Override
    protected List<ScienceBean> parseMoreData(String entityJson) {
        // Unlike parseData, this leaves the tip alone, so the tip changes only on refresh.
        return JSON.parseArray(JSON.parseObject(entityJson).getString("list"), ScienceBean.class);
    }
}
