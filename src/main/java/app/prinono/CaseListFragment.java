/*
 * Shows a paged, refreshable list of articles fetched from one of two endpoints, chosen by the
 * isCore argument. newInstance stores the type and mode in arguments, initData reads them back,
 * and initViews sets up the list, adds a footer in core mode and starts the first refresh. Each
 * response is parsed into the list, while the link, button text and hasNoMore flag are kept in
 * fields. onAfter then pushes them into the footer and the load-more switch. Clicks on the footer
 * or on the empty view's button open the link in a web page, or the BBS screen when no link was
 * sent.
 */
package app.prinono;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.chat.BottomAdapter;
import app.list.RefreshListFragment;
import app.model.UserProfile;
import app.model2.ArticleItem;
import app.navigation.Navigator;
import app.util.EmptyChecks;
import bbs.adapter.PostListAdapter;
import network.HttpManager;
import ui.recycler.decoration.ItemDivider;
import com.lzy.okgo.model.HttpParams;

public class CaseListFragment extends RefreshListFragment<ArticleItem> {
    private String type;
    private boolean hasNoMore;
    private boolean isCore;
    private String link, buttonText;
    private TextView emptyTextView, emptyButton;

    /**
     * Arguments go in a Bundle so initData can read them back when the system recreates the
     * fragment.
     */
    public static CaseListFragment newInstance(String type, boolean isCore) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("isCore", isCore);
        CaseListFragment fragment = new CaseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BeanAdapter<ArticleItem> createAdapter() {
        return new PostListAdapter(activity);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Core mode always turns preloading and the extra footer adapter on; otherwise the base class
     * decides, and both values gate updateFooter.
     */
    @Override
    protected boolean isPreloadEnabled() {
        return isCore || super.isPreloadEnabled();
    }

    @Override
    protected boolean hasMultiAdapter() {
        return isCore || super.hasMultiAdapter();
    }

    protected void bindListeners() {

    }

    @Override
    protected View createEmptyView() {
        View root;
        // Only the core layout has a button; in the other mode emptyButton is not assigned here,
        // which is why parseRefreshList null-checks it.
        if (isCore) {
            root = LayoutInflater.from(activity).inflate(R.layout.view_mine_case_empty, null);
            emptyTextView = find(root, R.id.view_mine_case_empty_tv);
            emptyButton = find(root, R.id.view_mine_case_empty_tv_button);
            // The fragment is the click listener, so taps arrive in doClickAction.
            emptyButton.setOnClickListener(this);
        } else {
            root = LayoutInflater.from(activity).inflate(R.layout.view_base_empty, null);
            emptyTextView = find(root, R.id.view_base_empty_tv);
        }
        return root;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            type = getArguments().getString("type");
            // Without arguments, type stays null and isCore stays false.
            isCore = getArguments().getBoolean("isCore");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(
                activity, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));
        if (isCore) {
            // The footer starts with empty text; updateFooter fills it in once a response sets
            // hasNoMore.
            stateHelper = new BottomAdapter(activity, R.layout.view_core_case_footer);
            stateHelper.setOnChildClickListener((view, position) -> handleFootClick(view, position));
            stateHelper.setShow("", R.id.view_core_case_footer_tv_msg);
            recyclerView.addAdapters(stateHelper);
        }
        refreshData();
    }

    private void handleFootClick(View view, int position) {
        if (view.getId() == R.id.view_core_case_foot_fl_more) {
            if (EmptyChecks.noEmpty(link)) {
                Navigator.toAppWeb(activity, link, "");
            } else {
                Navigator.toBBS(activity);
            }
        }
    }

    @Override
    protected void refreshData() {
        // Request code 1 marks a refresh and 2 a load-more; onAfter uses the same codes to decide
        // when to update the footer.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("size", pageSize);
            // Core lists send the value as type, the others as subtype.
            if (isCore) {
                params.put("type", type);
            } else {
                params.put("subtype", type);
            }
            UserProfile user = app.userInfo;
            // uid is sent only for a logged-in user.
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post(isCore ?
                            "https://app-api.example/api/na/v1.0/core/core_case_list"
                            : "https://app-api.example/api/na/v1.0/forum/forumlist",
                    params, 1, this);
        }
    }

    @Override
    protected void loadMore() {
        // Builds the same parameters as refreshData, and only the request code differs, so the two
        // must stay in step.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("page", page);
            params.put("size", pageSize);
            if (isCore) {
                params.put("type", type);
            } else {
                params.put("subtype", type);
            }
            UserProfile user = app.userInfo;
            if (user != null) {
                params.put("uid", user.getUid());
            }
            HttpManager.post(isCore ?
                            "https://app-api.example/api/na/v1.0/core/core_case_list"
                            : "https://app-api.example/api/na/v1.0/forum/forumlist",
                    params, 2, this);
        }
    }

    @Override
    protected List<ArticleItem> parseRefreshList(String response) {
        JSONObject object = JSON.parseObject(response);
        List<ArticleItem> list = JSON.parseArray(object.getString("list"), ArticleItem.class);
        // A first page ends the list only when it is non-empty but short: with pageSize 10, 4
        // items sets hasNoMore, while 10 items does not and 0 items does not either.
        hasNoMore = EmptyChecks.noEmptyList(list) && list.size() < pageSize;
        // link and btn_text are read only from the first page; they feed the footer, the
        // empty-view button and both click handlers.
        link = object.getString("link");
        buttonText = object.getString("btn_text");
        if (emptyTextView != null) {
            emptyTextView.setText(object.getString("empty_msg"));
        }
        if (emptyButton != null) {
            emptyButton.setText(buttonText);
        }
        return list;
    }

    @Override
    protected List<ArticleItem> parseMoreList(String response) {
        List<ArticleItem> list = JSON.parseArray(JSON.parseObject(response).getString("list"), ArticleItem.class);
        // Load-more stops only on an empty page. With pageSize 10, a page of 3 leaves loading on,
        // and the next request, returning 0, sets hasNoMore.
        hasNoMore = EmptyChecks.isEmptyList(list);
        return list;
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.view_mine_case_empty_tv_button) {
            if (EmptyChecks.noEmpty(link)) {
                Navigator.toAppWeb(activity, link, "");
            } else {
                Navigator.toBBS(activity);
            }
        }
    }

    @Override
    public void onItemClick(View v, int p, ArticleItem item) {
        Navigator.toBBSDetail(activity, item.getArt_id(), false);
    }

    // At the end of the list the footer shows the button text and loading more is turned off
    protected void updateFooter() {
        // Both guards pass in core mode; in the other mode they depend on the base class.
        if (!isPreloadEnabled()) {
            return;
        }
        if (!hasMultiAdapter()) {
            return;
        }
        if (stateHelper != null) {
            // The footer text stays empty until hasNoMore is set.
            stateHelper.setShow(hasNoMore ? buttonText : "", R.id.view_core_case_footer_tv_msg);
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(!hasNoMore);
        }
    }

    @Override
    public void onAfter(String result, Exception e, int what) {
        super.onAfter(result, e, what);
        // Only refresh and load-more requests touch the footer; if parsing did not run, the
        // previous hasNoMore value is used.
        if (what == 1 || what == 2) {
            updateFooter();
        }
    }
}
