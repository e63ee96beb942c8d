/*
 * Lists LiveReview entries for one live id and opens each one in the app's web page when tapped.
 * newInstance stores the live id, and initData reads it. initViews adds top padding, shows the
 * loading state and calls refreshData at once. refreshData and loadMore post id, page and size to
 * the same endpoint with request codes 1 and 2. Both responses are parsed from the "list" field of
 * the JSON.
 */
package live;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveReview;

import java.util.List;

import app.live.LiveReviewAdapter;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import network.HttpManager;
import app.adapter4.BeanAdapter;
import com.lzy.okgo.model.HttpParams;

public class LiveReviewFragment extends RefreshListFragment<LiveReview> {
    private String liveId;

    public static LiveReviewFragment newInstance(String liveId) {
        Bundle args = new Bundle();
        LiveReviewFragment fragment = new LiveReviewFragment();
        args.putString("liveId", liveId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadMore() {
        // Code 2 marks load more and 1 marks refresh. The code travels with the post so the two
        // responses can be told apart.
        if(tryStartRequest(2,false,null)){
            HttpParams params=new HttpParams();
            // The paging fields here are id, page and size.
            params.put("id",liveId);
            params.put("page",page);
            params.put("size",pageSize);
            HttpManager.post("https://mid-app.service.example/api/na/v1.0/live/wonderful",params,2,this);
        }
    }

    @Override
    protected void refreshData() {
        if(tryStartRequest(1,false,null)){
            HttpParams params=new HttpParams();
            params.put("id",liveId);
            params.put("page",page);
            params.put("size",pageSize);
            HttpManager.post("https://mid-app.service.example/api/na/v1.0/live/wonderful",params,1,this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            liveId = getArguments().getString("liveId");
        }
    }

    @Override
    public void onItemClick(View v, int id, LiveReview item) {
        // The super call runs first, so base item handling happens before the web page opens with
        // the item's link and title.
        super.onItemClick(v, id, item);
        Navigator.toAppWeb(activity,item.getLink(),item.getTitle());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Turning off clip-to-padding lets items scroll up into the x20 top padding instead of
        // being cut off at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.x20),0,0);
        showStateLoading();
        refreshData();//进入就刷新
    }

    @Override
    protected boolean isRefreshEnabled() {
        // Refresh is always allowed here. Load more is left to the base class.
        return true;
    }

    protected void setupAdapter() {
        //不使用默认的啊
    }

    @Override
    protected BeanAdapter<LiveReview> createAdapter() {
        return new LiveReviewAdapter(activity);
    }

    @Override
    protected List<LiveReview> parseMoreList(String s) {
        return JSON.parseArray(JSON.parseObject(s).getString("list"), LiveReview.class);
    }

    @Override
    protected List<LiveReview> parseRefreshList(String s) {
        return JSON.parseArray(JSON.parseObject(s).getString("list"), LiveReview.class);
    }
}
