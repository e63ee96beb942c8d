/*
 * Welcome screen shown after a first login, listing membership benefits. onCreate shows a loading
 * state and posts the benefits request (request 0); handleJson parses the reply as a string list,
 * gives it to the three-column grid adapter and puts the count into the heading. The member button
 * branches on the user's is_academy_status: 0 opens the interests application, 1 reports a pending
 * review, and any other value says the user is already a member.
 */
package com.ixvivel.gangchang.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;

import java.util.List;

import app.navigation.Navigator;

import ui.recycler.decoration.ItemDivider;

import myadapter.AddImageAdapter;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

public class FirstLoginActivity extends BaseActivity {

    private TextView contentTextView;

    private AddImageAdapter benefitAdapter;

    private RecyclerView recyclerView;

    @Override
    protected boolean shouldSkipTitle() {
        return true;
    }

    @Override
    protected void setupTitle() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_first_login;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        switch (resId) {
            case R.id.act_first_login_tv_skip:
                showToast("跳过");
                finish();
                break;
            case R.id.act_first_login_tv_bemember:
                // 0 means no application yet and 1 means under review; every other value takes the
                // final branch.
                if (app.userInfo.getIs_academy_status() == 0) {
                    Navigator.toInterests(this);
                } else if (app.userInfo.getIs_academy_status() == 1) {
                    showToast("您申请的信息正在审核中，请等待审核结果。");
                } else {
                    showToast("您已经获取示例协会会员权限，无需领取。");
                }
                break;
        }
    }

    private void requestBenefits() {
        showStateLoading();
        HttpManager.post("https://service.example/api/na/v1.0/interests/info", new HttpParams(), 0, this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Every reply is handled as the benefits list whatever its requestType, because the
        // benefits request is the only one this screen sends.
        List<String> list = JSON.parseArray(json, String.class);
        benefitAdapter.setData(list);
        // The heading shows the list size; six benefits give a heading with 6 in it.
        contentTextView.setText(String.format("示例协会会员专享以下%d项权益", list.size()));
    }

    @Override
    protected void initViews() {
        contentTextView = find(R.id.act_first_login_tv_content);
        click(R.id.act_first_login_tv_bemember);
        click(R.id.act_first_login_tv_skip);
        click(R.id.act_first_login_tv_tomember);

        recyclerView = find(R.id.act_first_login_recyclerview);
        // Three columns, with the spacing divider from the x50 dimension between items.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x50));
        benefitAdapter = new AddImageAdapter(this);
        recyclerView.setAdapter(benefitAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sent after super.onCreate, which sets up the views, so benefitAdapter exists when the
        // reply arrives.
        requestBenefits();
    }
}
