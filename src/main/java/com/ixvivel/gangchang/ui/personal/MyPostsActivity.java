/*
 * Shows the current user's posts as a paged list with pull-to-refresh, built on
 * BaseRefreshActivity. refreshData and loadMoreData post the same endpoint with page, limit and
 * uid and differ only in request type (1 for refresh, 2 for load more). Both replies are parsed as
 * a CommentRecord array. initViews adds a gray spacer under the title and item dividers, then
 * starts the first load. Tapping an item opens its URL in the in-app web page; the empty-state
 * button opens the BBS.
 */
package com.ixvivel.gangchang.ui.personal;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import myadapter.MyPostsAdapter;
import app.click.OnPositionClickListener;
import ui.recycler.decoration.ItemDivider;
import app.model4.CommentRecord;
import app.navigation.Navigator;
import network.HttpManager;
import app.adapter4.BeanAdapter;

public class MyPostsActivity extends BaseRefreshActivity<CommentRecord> implements OnPositionClickListener {
    @Override
    protected void refreshData() {
        // Request type 1 marks a full reload; page and pageSize come from the base class.
        if (tryStartRequest(1, false, null)) {
            HttpParams paramsGet = new HttpParams();
            paramsGet.put("page", page, new boolean[0]);
            paramsGet.put("limit", pageSize, new boolean[0]);
            if (app.userInfo != null) {
                paramsGet.put("uid", app.userInfo.getUid(), new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_posts", paramsGet, 1, this);
        }
    }

    @Override
    protected void loadMoreData() {
        // Same parameters as refreshData, but request type 2, so the reply is handled as an extra
        // page.
        if (tryStartRequest(2, false, null)) {
            HttpParams paramsGet = new HttpParams();
            paramsGet.put("page", page, new boolean[0]);
            paramsGet.put("limit", pageSize, new boolean[0]);
            if (app.userInfo != null) {
                paramsGet.put("uid", app.userInfo.getUid(), new boolean[0]);
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_posts", paramsGet, 2, this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (adapter != null) {
            adapter.setOnChildClickListener(this);
        }
        if (rootLayout != null) {
            // The spacer goes at index + 1 so it sits directly below the title; it is skipped when
            // the title is not a direct child of rootLayout.
            int index = rootLayout.indexOfChild(titleView);
            if (index >= 0) {
                // gray spacer below the title bar
                View space = new View(this);
                space.setBackgroundResource(R.color.gray_f4f4f4);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.x20));
                rootLayout.addView(space, index + 1, lp);
            }
        }
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this,R.dimen.x1,R.drawable.divider_x1_e5e5e5_inset_x40));
        refreshData();
    }

    @Override
    protected void showEmptyState() {

    }

    @Override
    public void onClick(View v, int position) {
        // Only the empty-state button reacts; clicks from other child views are ignored.
        if (v.getId() == R.id.view_base_empty_tv_button) {
            Navigator.toBBS(this);
        }
    }

    @Override
    public void onItemClick(View view, int position, CommentRecord data) {
        // Records with a null or empty URL do nothing when tapped.
        if(!TextUtils.isEmpty(data.getUrl())){
            Navigator.toAppWeb(this,data.getUrl(),"");
        }
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("我的帖子").removeBottomLine();
    }

    @Override
    protected BeanAdapter<CommentRecord> createAdapter() {
        return new MyPostsAdapter(this);
    }

    @Override
    protected List<CommentRecord> parseMoreData(String json) {
        return JSON.parseArray(json, CommentRecord.class);
    }

    @Override
    protected List<CommentRecord> parseData(String json) {
        return JSON.parseArray(json, CommentRecord.class);
    }
}
