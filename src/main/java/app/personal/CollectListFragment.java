/*
 * Shows a paged, refreshable list of the user's collected items of one type, loaded from the
 * collection endpoint. newInstance stores the type in the fragment arguments, initData copies it
 * into a field, and initViews adds a divider and starts the first refresh. refreshData and
 * loadMore send identical parameters and differ only in request code (1 for refresh, 2 for more).
 * Both kinds of response are parsed as a bare JSON array of NoticeItem. Tapping an item either
 * shows a toast for a withdrawn course or opens the item's url in the in-app web page.
 */
package app.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.model4.NoticeItem;
import app.list.RefreshListFragment;
import app.model.UserProfile;
import app.navigation.Navigator;
import myadapter.MyCollectAdapter;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;

public class CollectListFragment extends RefreshListFragment<NoticeItem> {
    
    /**
     * Taken from the "type" argument in initData and sent with every list request.
     */
    private String type;
    
    public static CollectListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        CollectListFragment fragment = new CollectListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected void loadMore() {
        // Code 2 is passed to both tryStartRequest and HttpManager.post, so the gate and the
        // response carry the same tag; nothing is sent if the gate returns false.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            params.put("type", type);
            UserProfile user = app.userInfo;
            // uid is added only when app.userInfo is non-null; otherwise the request goes out
            // without it.
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_collect", params, 2, this);
        }
    }
    
    @Override
    protected void refreshData() {
        // Same parameters as loadMore, tagged with code 1 instead of 2.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("limit", pageSize);
            params.put("type", type);
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post("https://api.example/api/na/v1.0/personal/my_collect", params, 1, this);
        }
    }
    
    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        
        // The first page is requested as soon as the views exist, and the request reads type, so
        // initData must already have read the arguments by this point.
        refreshData();
    }
    
    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }
    
    @Override
    protected void updateEmptyState() {
    
    }
    
    protected void onBeforeRefresh() {
    
    }
    
    @Override
    protected BeanAdapter<NoticeItem> createAdapter() {
        return new MyCollectAdapter(activity);
    }
    
    @Override
    protected List<NoticeItem> parseMoreList(String response) {
        // This endpoint returns the items as a top-level array, with no wrapping object.
        return JSON.parseArray(response, NoticeItem.class);
    }
    
    @Override
    protected List<NoticeItem> parseRefreshList(String response) {
        return JSON.parseArray(response, NoticeItem.class);
    }
    
    @Override
    public void onItemClick(View v, int position, NoticeItem item) {
        // TextUtils.equals accepts null, so an item with no status is treated as available.
        if (TextUtils.equals("off", item.getStatus())) {
            showToast("此课程已下架");
            return;
        }
        // An item with a null or empty url does nothing when tapped.
        if (!TextUtils.isEmpty(item.getUrl())) {
            Navigator.toAppWeb(activity, item.getUrl(), "");
        }
    }
}
