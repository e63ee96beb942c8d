/*
 * Loads the skill-evaluation list from the tech_list endpoint and shows it in two stacked
 * adapters: a header fed with the share config and a group adapter fed with the categories.
 * initViews adds both adapters, shows the loading state and starts the request; handleJson parses
 * the reply into a SkillList, fills both adapters and, when a category title equals the title
 * argument, scrolls to that group. A failed request shows the error state, whose retry button
 * reloads through the same path.
 */
package app.talent.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.jkyrecyclerview.JRecyclerView;

import app.evaluation.adapter.SkillEvaluationGroupAdapter;
import app.evaluation.adapter.SkillEvaluationHeaderAdapter;

import app.talent.model.SkillCategory;
import app.talent.model.SkillList;

import com.lzy.okgo.model.HttpParams;

import response.ResponseData;

import network.HttpManager;

public class SkillEvaluationFragment extends BaseFragment {

    private String title;
    private boolean showTitle;
    private JRecyclerView recyclerView;

    private SkillEvaluationHeaderAdapter configAdapter;
    private SkillEvaluationGroupAdapter listAdapter;

    private SkillList data;

    /**
     * title selects the category to scroll to after loading; showTitle controls whether the base
     * title bar is shown.
     */
    public static SkillEvaluationFragment INSTANCE(String title, boolean showTitle) {
        SkillEvaluationFragment fragment = new SkillEvaluationFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("showTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_skill_evaluation_layout;
    }

    @Override
    protected boolean isTitleHidden() {
        return !showTitle;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            showTitle = args.getBoolean("showTitle");
        }
    }

    @Override
    protected void initViews() {
        if (stateView != null) {
            // loading state view
            View loading = stateView.getView(3);
            if (loading != null) {
                // Recolors the loading view's background and sets its text to white; each view is
                // null-checked before use.
                loading.setBackgroundColor(0xff1c55a1);

                TextView text = loading.findViewById(R.id.loading_text);
                if (text != null) {
                    text.setTextColor(0xffffffff);
                }
            }
        }
        recyclerView = find(R.id.act_skill_evaluation_rv_list);
        // The header adapter is added before the group adapter; scrollToAdapter adds the group
        // adapter's index to the category position.
        recyclerView.addAdapters(configAdapter = new SkillEvaluationHeaderAdapter(activity));
        recyclerView.addAdapters(listAdapter = new SkillEvaluationGroupAdapter(activity));

        showStateLoading();
        loadData();
    }

    @Override
    protected void initCustomViews() {
        titleView.addLeftImg().setTitle("职业技能评价");
    }

    @Override
    public void doClickAction(int action) {
        super.doClickAction(action);

        if (action == R.id.title_iv_left) {
            activity.finish();
        } else if (action == R.id.title_iv_right) {
        }else if (action == R.id.view_net_error_tv_button) {
            showStateLoading();
            loadData();
        }

    }

    /**
     * Finds the first SkillEvaluationGroupAdapter among the delegate adapters and scrolls the
     * VirtualLayoutManager to position plus its adapter index with zero offset; with the header at
     * index 0 and the groups at index 1, category 2 goes to position 3. Does nothing if no group
     * adapter is found or the layout manager is another type.
     */
    private void scrollToAdapter(int position) {
        int index = -1;
        int adapterCount = recyclerView.getDelegateAdapter().getAdaptersCount();
        for (int i = 0; i < adapterCount; i++) {
            if (recyclerView.getDelegateAdapter().findAdapterByIndex(i) instanceof SkillEvaluationGroupAdapter) {
                index = i;
                break;
            }
        }
        if (index >= 0 && recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
            VirtualLayoutManager manager = (VirtualLayoutManager) recyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(position + index, 0);
        }
    }

    private void loadData() {
        // Request type 0 is the only one handleJson acts on; uid is sent only when app.userInfo is
        // set.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://api.clinic-app.example/api/na/v1.0/talent/tech_list", params, 0, this);
        }
    }


    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 0) {
            this.data = JSON.parseObject(json, SkillList.class);
            if (this.data != null) {
                if (titleView != null && this.data.getConfig() != null && this.data.getConfig().getShare_info()!= null) {
                    titleView.addRightImg(R.drawable.ic_share_black);
                }
                // This local int shadows the String field, so the comparison below uses this.title
                // for the argument; it stays -1 when nothing matches and no scroll happens.
                int title = -1;
                if (this.data.getList() != null) {
                    for (int i = 0; i < this.data.getList().size(); i++) {
                        SkillCategory category = this.data.getList().get(i);
                        // TextUtils.equals treats two nulls as equal, so with no title argument
                        // the first category whose title is null is chosen.
                        if (TextUtils.equals(this.title, category.getTitle())) {
                            title = i;
                            break;
                        }
                    }
                }
                configAdapter.setConfig(this.data.getConfig());
                listAdapter.setData(this.data.getList());
                if (title >= 0) {
                    scrollToAdapter(title);
                }
            }

        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        showStateError();
    }
}
