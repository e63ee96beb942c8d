package app.news;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.helper.Analytics;
import app.home.adapter.AnnouncementAdapter;
import app.home.bean.Notice;
import app.list.RefreshListFragment;
import app.navigation.Navigator;
import app.util.EmptyChecks;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import ui.recycler.decoration.ItemDivider;

/**
 * Paged notice list; the position argument picks which list the server returns, and 1 is treated
 * as announcements.
 */
public class NewsListFragment extends RefreshListFragment<Notice> {

    private int position;

    /**
     * Use this factory so position survives recreation through the arguments Bundle; readArguments
     * reads it back.
     */
    public static NewsListFragment INSTANCE(int position) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected BeanAdapter<Notice> createAdapter() {
        return new AnnouncementAdapter(activity);
    }

    @Override
    protected void loadMore() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("position", position);
        // Same request as refreshData; only the trailing 2 (instead of 1) differs for the shared
        // callback.
        HttpManager.post("https://api.example/api/na/v1.0/common/notice/list", params, 2, this);
    }

    @Override
    protected void refreshData() {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("position", position);
        HttpManager.post("https://api.example/api/na/v1.0/common/notice/list", params, 1, this);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("position");
        } else {
            // With no arguments the list falls back to announcements.
            position = 1;//是公告
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        rootView.setBackgroundColor(0xFFF4F4F4);
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));

        // The first load starts here, once the views exist.
        refreshData();
    }

    protected void initListener() {

    }

    @Override
    protected List<Notice> parseRefreshList(String json) {
        List<Notice> data = JSON.parseArray(json, Notice.class);
        if (EmptyChecks.noEmptyList(data)) {
            for (Notice notice : data) {
                // addtime is in seconds, so it is scaled to milliseconds; 1296000000 ms = 15 × 24
                // × 3600 × 1000.
                if (System.currentTimeMillis() - notice.getAddtime() * 1000L < 1296000000L) {//15天以内的显示红点
                    // This read key must match the one written in onItemClick.
                    notice.setUnRead(!keyValueStore.getBooleanData(app.userInfo.getUid() + notice.getId()));
                }
            }
        }
        return data;
    }

    @Override
    protected List<Notice> parseMoreList(String json) {
        // No unread flag is set here, so paged-in items never show the red dot.
        return JSON.parseArray(json, Notice.class);
    }

    @Override
    public void onItemClick(View view, int position, Notice item) {
        super.onItemClick(view, position, item);
        if (item.isUnRead()) {
            keyValueStore.setBooleanData(app.userInfo.getUid() + item.getId(), true);
            item.setUnRead(false);
            adapter.notifyDataSetChanged();
        }
        Navigator.toAppWeb(activity, item.getUrl(), item.getTitle());

        // this.position is the list type, not the clicked row's position parameter.
        if (this.position ==1) {
            Analytics.INSTANCE.event("GC_Event_News", "type", "公告");
        } else {
            Analytics.INSTANCE.event("GC_Event_News", "type", "今日热点");
        }

    }

}
