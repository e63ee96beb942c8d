/*
 * Lists the user's live sessions in the shared refreshable list, with a page title that a caller
 * can override through the "title" intent extra. Refresh and load-more post the same paged request
 * with types 1 and 2, and both parse paths map the response's "list" array to LiveBean rows shown
 * by LivePatientAdapter. getStateContentView supplies an empty-state view whose button opens the
 * live-application form, as the apply button on the page does.
 */
package com.ixvivel.gangchang.ui.personal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.ixvivel.gangchang.bean.home.live.LiveBean;
import com.ixvivel.textview.JkyTextView;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.live.LivePatientAdapter;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;

public class MyLiveActivity extends BaseRefreshActivity<LiveBean> {

    /**
     * The title passed in through the intent, or null when the extra is absent.
     */
    private String title;

    @Override
    protected void initData() {
        super.initData();
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Shows the loading state right away so the page is not blank while the first request is
        // in flight.
        showStateLoading();
        refreshData();
        // Registers the page's own apply button; its clicks arrive in doClickAction.
        click(R.id.act_my_live_tv_apply_apply);
    }

    @Override
    protected void loadMoreData() {
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            // Unlike the course list, no uid is sent here, only page and limit.
            HttpManager.post("https://app-server.example/api/na/v1.0/live/my_live", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            HttpManager.post("https://app-server.example/api/na/v1.0/live/my_live", params, 1, this);
        }
    }

    @Override
    protected View getStateContentView() {
        // Builds the empty-state view with a visible action button. click(btnTV) routes the
        // button's taps into doClickAction with its id.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_base_empty, null);
        ((TextView) emptyView.findViewById(R.id.view_base_empty_tv)).setText("您还没有直播~");
        JkyTextView btnTV = (JkyTextView) (emptyView.findViewById(R.id.view_base_empty_tv_button));
        btnTV.setVisibility(View.VISIBLE);
        btnTV.setText("我要去报名直播");
        click(btnTV);
        return emptyView;
    }

    @Override
    public void doClickAction(int viewid) {
        // The base handling runs first. Both the page button and the empty-state button then lead
        // to the same application screen.
        super.doClickAction(viewid);
        if (viewid == R.id.act_my_live_tv_apply_apply
                || viewid == R.id.view_base_empty_tv_button) {
            Navigator.toMyLiveApply(this);
        }
    }

    @Override
    public void onItemClick(View view, int position, LiveBean data) {
        super.onItemClick(view, position, data);
        // Tapping a session opens its web page only when it has a non-empty web URL.
        if (!TextUtils.isEmpty(data.getWeb_url())) {
            Navigator.toAppWeb(this, data.getWeb_url(), "");
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_live_layout;
    }

    @Override
    protected void setupTitle() {
        // A missing or empty extra falls back to the default title.
        titleView.addLeftImg().setTitle(TextUtils.isEmpty(title) ? "我的直播" : title);
    }

    @Override
    protected BeanAdapter<LiveBean> createAdapter() {
        return new LivePatientAdapter(this, "review", false);
    }

    @Override
    protected List<LiveBean> parseMoreData(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        return JSON.parseArray(jsonObject.getString("list"), LiveBean.class);
    }

    @Override
    protected List<LiveBean> parseData(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        return JSON.parseArray(jsonObject.getString("list"), LiveBean.class);
    }
}
