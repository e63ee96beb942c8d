/*
 * Lists the current user's courses in the shared pull-to-refresh list. refreshData and
 * loadMoreData post the same paged request and differ only in the request type, 1 or 2. Both parse
 * methods turn the response's "list" field into CourseItem rows, which MyCourseAdapter shows.
 * initViews adds a divider and a gray spacer under the title, then starts the first load.
 */
package com.ixvivel.gangchang.ui.personal;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseRefreshActivity;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.click.OnPositionClickListener;
import app.model.UserProfile;
import app.model4.CourseItem;
import app.navigation.Navigator;
import myadapter.MyCourseAdapter;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import ui.recycler.decoration.ItemDivider;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseRefreshActivity<CourseItem> implements OnPositionClickListener {
    @Override
    protected void loadMoreData() {
        // Type 2 marks a load-more call. The request is sent only when tryStartRequest accepts it,
        // and the same type goes to HttpManager so the response is routed back to this page.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            // The uid parameter is sent only when app.userInfo is non-null; otherwise the request
            // goes out with the paging fields alone.
            UserProfile userInfo = app.userInfo;
            if (userInfo != null) {
                params.put("uid", userInfo.getUid());
            }
            HttpManager.post("https://app-server.example/api/na/v1.0/personal/my_course", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        // Type 1 marks a refresh. page and pageSize are base-class state, so the page number sent
        // is whatever the base class holds at this call.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            UserProfile userInfo = app.userInfo;
            if (userInfo != null) {
                params.put("uid", userInfo.getUid());
            }
            HttpManager.post("https://app-server.example/api/na/v1.0/personal/my_course", params, 1, this);
        }
    }

    @Override
    protected void showEmptyState() {

    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("我的课程").removeBottomLine();
    }


    @Override
    protected void initViews() {
        // Runs first so that recyclerView, adapter and rootLayout are set up before they are used
        // below.
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        if (adapter != null)
            adapter.setOnChildClickListener(this);

        if (rootLayout != null) {
            int index = rootLayout.indexOfChild(titleView);
            // indexOfChild returns -1 when the title bar is not a direct child, and in that case
            // no spacer is added.
            if (index >= 0) {
                // gray spacer placed directly below the title bar
                View view = new View(this);
                view.setBackgroundResource(R.color.gray_f4f4f4);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.x20));
                // Inserting at index + 1 places the spacer right after the title bar and before
                // whatever followed it; with the title at index 0, the spacer becomes child 1.
                rootLayout.addView(view, index + 1, lp);
            }
        }
        // Starts the first page load once the divider and the click listener are in place.
        refreshData();
    }

    @Override
    public void onClick(View view, int position) {
        // Only the empty-state button is handled here; clicks on other children do nothing.
        if (view.getId() == R.id.view_base_empty_tv_button) {
            Navigator.toLessonIndex(this, "考试学习");
        }
    }

    @Override
    public void onItemClick(View view, int pos, CourseItem data) {
        // Tapping a row without a URL does nothing.
        if (!TextUtils.isEmpty(data.getUrl())) {
            Navigator.toAppWeb(this, data.getUrl(), "");
        }
    }

    @Override
    protected BeanAdapter<CourseItem> createAdapter() {
        return new MyCourseAdapter(this);
    }

    @Override
    protected List<CourseItem> parseMoreData(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // Both parse methods read the same "list" array, because refresh and load-more use the
        // same endpoint and response shape.
        return JSON.parseArray(jsonObject.getString("list"), CourseItem.class);
    }

    @Override
    protected List<CourseItem> parseData(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        return JSON.parseArray(jsonObject.getString("list"), CourseItem.class);
    }
}
