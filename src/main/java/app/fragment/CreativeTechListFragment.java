/*
 * Shows a paged, pull-to-refresh list of CreativeItem rows filtered by a nav type read from the
 * fragment arguments. initData reads the type, and initViews sets up dividers and video release,
 * then starts the first refresh. Each request runs only if the base class's tryStartRequest allows
 * it, and it passes this fragment as the listener, with code 1 for refresh and 2 for load more.
 * Both kinds of response are parsed from the list field. onItemClick opens the item's url in a web
 * page, and onClick opens the index screen for its enterprise_id.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;

import com.lzy.okgo.cache.CacheMode;

import app.navigation.Navigator;

import app.list.RefreshListFragment;

import app.model3.CreativeItem;

import app.adapter4.BeanAdapter;

import adapter2.AcademicListAdapter;

import network.HttpManager;

import ui.recycler.decoration.ItemDivider;

import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * desc: 创新技术列表页
 */
public class CreativeTechListFragment extends RefreshListFragment<CreativeItem> {

    /**
     * Sent as nav_type on every request and built into the refresh cache key; it stays null if the
     * fragment has no arguments.
     */
    private String navType;

    /**
     * Stores the type under the "type" key that readArguments reads back, so use this factory
     * rather than the bare constructor or navType is never set.
     */
    public static CreativeTechListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        CreativeTechListFragment fragment = new CreativeTechListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadMore() {
        // Code 2 marks load more; nothing is sent unless the base class agrees to start the
        // request, and its page counter goes along.
        if (tryStartRequest(2, false, "")){
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("nav_type", navType);
            HttpManager.post("https://api.example/api/na/v1.0/creativetech/info/sublist", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if (tryStartRequest(1, false, "")){
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("nav_type", navType);
            // Refresh shows a cached copy first and then requests fresh data; navType in the cache
            // key keeps a separate cached list per nav type.
            HttpManager.post("https://api.example/api/na/v1.0/creativetech/info/sublist", params, 1, CacheMode.FIRST_CACHE_THEN_REQUEST, "innovate_technology_list_"+navType+"_11700", this);
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // Tapping the retry text in the network error view shows the loading state and runs a
        // refresh again.
        if (id == R.id.view_net_error_tv_text){
            showStateLoading();
            refreshData();
        }
    }

    /**
     * Called from initData; navType must be read before refreshData or loadMore run, or nav_type
     * goes out as null.
     */
    protected void readArguments() {
        super.initData();
        if (getArguments() != null) {
            navType = getArguments().getString("type");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(activity, R.dimen.x2, R.drawable.divider_x1_e5e5e5_inset_x40));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            // 列表项移出时释放非全屏的视频播放器
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // When a row leaves the window its video player is released, except in full
                // screen, so a full-screen video is not stopped when its row scrolls away.
                AigcPlayer videoPlayer = view.findViewById(R.id.adapter_academic_list_video);
                if (videoPlayer != null && !videoPlayer.isFullScreen()) {
                    videoPlayer.release();
                }
            }
        });

        // Starts the first load once the list and its listeners are in place.
        refreshData();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        readArguments();
    }

    @Override
    protected boolean hasMultiAdapter() {
        return true;
    }

    @Override
    protected List<CreativeItem> parseRefreshList(String data) {
        // Both parsers read the response's list field as a JSON array and map each element onto
        // CreativeItem by its field names.
        JSONObject object = JSON.parseObject(data);
        return JSON.parseArray(object.getString("list"),CreativeItem.class);
    }

    @Override
    protected List<CreativeItem> parseMoreList(String data) {
        JSONObject object = JSON.parseObject(data);
        return JSON.parseArray(object.getString("list"),CreativeItem.class);
    }

    @Override
    protected BeanAdapter<CreativeItem> createAdapter() {
        return new AcademicListAdapter(activity);
    }

    @Override
    public void onClick(View v, int position, CreativeItem item) {
        // Opens the index screen for the tapped row's enterprise_id.
        super.onClick(v, position, item);
        Navigator.toInnovateTechnologyIndex(activity, item.getEnterprise_id());
    }

    @Override
    public void onItemClick(View v, int position, CreativeItem item) {
        // Opens the row's url in the in-app web page with no title argument.
        super.onItemClick(v, position, item);
        Navigator.toAppWeb(activity, item.getUrl(), null);
    }

    @Override
    protected View createEmptyView() {
        // Inflated without a parent, so the XML root's layout params are not applied at inflate
        // time.
        return LayoutInflater.from(activity).inflate(R.layout.view_base_empty, null);
    }
}
