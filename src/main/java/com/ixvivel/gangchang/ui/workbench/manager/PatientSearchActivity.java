/*
 * Searches a paged patient list by keyword and by up to four server-defined filter groups (time,
 * age, gender and group), and opens a patient's record when a row is tapped. initViews starts two
 * requests: the filter options (request type 3), whose reply shows or hides each filter tab, and
 * the first page of results. Each list request is built from the shared keyword, filter fields and
 * pageNumber. Replies come back through handleJson, handleGeneralError and onAfter, which branch
 * on the request type. Tapping a tab marks it selected and opens a shared popup; picking an option
 * reads which tab is selected to choose the filter field, then reloads page one.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bean.ContactBean;
import app.bean.SortTypeBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.libs.views.TipsEditText;
import com.ixvivel.textview.JkyTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import patient.adapter.PatientListAdapter;

import patientlist.PatientSearchFilterPopup;

import java.util.List;

import app.navigation.Navigator;

import app.util.EmptyChecks;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import ui.recycler.decoration.ItemDivider;

import app.chat.BottomAdapter;

import com.lzy.okgo.model.HttpParams;

import app.click.OnTypedItemClickListener;

import app.model.UserProfile;

import network.HttpManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import response.ResponseData;

/**
 * Serves as the patient adapter's item click listener, so a row tap arrives in onItemClick with
 * that row's ContactBean.
 */
public class PatientSearchActivity extends BaseActivity implements OnTypedItemClickListener<ContactBean> {
    private SmartRefreshLayout refreshLayout;
    private JRecyclerView recyclerView;
    private TipsEditText searchInput;
    private JkyTextView timeText;
    private JkyTextView ageText;
    private JkyTextView genderText;
    private JkyTextView groupText;
    private LinearLayout timeFilterLayout;
    private LinearLayout ageFilterLayout;
    private LinearLayout genderFilterLayout;
    private LinearLayout groupFilterLayout;
    private LinearLayout filterContainer;

    private PatientListAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Request type codes passed to HttpManager and matched again in the reply handlers; the
     * filter-options request uses the literal 3, which must stay distinct from both.
     */
    private final int refreshType = 0;
    private final int loadMoreType = 1;

    /**
     * Sent as size; a first page with at least this many rows keeps load-more on, and
     * updateEmptyAdapter shows the footer only below this count.
     */
    private final int pageSize = 10;

    /**
     * Page numbers start at 1. loadFirstPage sets it to 1, loadNextPage raises it before each
     * request, and a failed load-more lowers it again.
     */
    private int pageNumber = 1;

    /**
     * Query values start as null; clearing a filter option sets its field to an empty string, and
     * buildRequestParams leaves null and empty values out of the request.
     */
    private String keyword;
    private String earliestTime;
    private String sortType;
    private String gender;
    private String age;

    /**
     * Null until the options reply arrives, so a tab clicked before then is highlighted but opens
     * no popup.
     */
    private SortTypeBean searchOptions;

    /**
     * Footer adapter that exists only while the list holds fewer than pageSize rows.
     */
    private BottomAdapter emptyAdapter;

    /**
     * Built on first use and reused for every tab, with only its option list swapped.
     */
    private PatientSearchFilterPopup filterPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.act_patient_search_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg()
                .setTitle("患者搜索");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.view_refreshLayout);
        recyclerView = find(R.id.view_recyclerView);

        searchInput = find(R.id.view_common_et_search);

        click(R.id.view_common_tv_search);

        timeText = find(R.id.act_patient_search_filter_tv_time);
        ageText = find(R.id.act_patient_search_filter_tv_age);
        genderText = find(R.id.act_patient_search_filter_tv_gender);
        groupText = find(R.id.act_patient_search_filter_tv_group);

        timeFilterLayout = find(R.id.act_patient_search_filter_ll_time);
        ageFilterLayout = find(R.id.act_patient_search_filter_ll_age);
        genderFilterLayout = find(R.id.act_patient_search_filter_ll_gender);
        groupFilterLayout = find(R.id.act_patient_search_filter_ll_group);

        click(timeFilterLayout);
        click(ageFilterLayout);
        click(genderFilterLayout);
        click(groupFilterLayout);

        filterContainer = find(R.id.act_patient_search_ll_filter);

        emptyView = find(R.id.view_base_empty);

        searchInput.setHint("请输入姓名或疾病名称搜索");
        // The keyboard's search action goes through onSearchEditorAction, which does the same as
        // the search button.
        searchInput.setOnEditorActionListener(this::onSearchEditorAction);

        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        recyclerView.setBackgroundResource(R.color.color_white_ffffff);

        recyclerView.setLayoutParams(new SmartRefreshLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        recyclerView.addItemDecoration(ItemDivider.newDrawableDivider(this, R.dimen.x1, R.drawable.divider_x1_e5e5e5_inset_x40));

        adapter = new PatientListAdapter(this);
        adapter.setOnItemBeanClickListener(this);
        recyclerView.addAdapters(adapter);

        // Pull-to-refresh is off, so new result sets come from the search, filter and retry
        // actions that call loadFirstPage. Load-more stays on until a short first page turns it
        // off.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        // Both requests start together; the list request does not wait for the filter options.
        loadSearchOptions();
        loadFirstPage();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The keyword is read only here and on the keyboard search action, so text typed without
        // searching does not reach filter reloads or later pages.
        if (id == R.id.view_common_tv_search) {
            keyword = searchInput.getText().toString().trim();
            loadFirstPage();
        } else if (id == R.id.act_patient_search_filter_ll_time) {
            // The tab is selected before the popup opens because onFilterOptionSelected uses that
            // selection to decide which filter the chosen option belongs to.
            selectFilterTab(0);
            if (searchOptions != null) {
                showFilterPopup(searchOptions.getEarliest_time().getConfig());
            }
        } else if (id == R.id.act_patient_search_filter_ll_age) {
            selectFilterTab(1);
            if (searchOptions != null) {
                showFilterPopup(searchOptions.getAge().getConfig());
            }
        } else if (id == R.id.act_patient_search_filter_ll_gender) {
            selectFilterTab(2);
            if (searchOptions != null) {
                showFilterPopup(searchOptions.getGender().getConfig());
            }
        } else if (id == R.id.act_patient_search_filter_ll_group) {
            // The fourth tab drives the sort_type filter group.
            selectFilterTab(3);
            if (searchOptions != null) {
                showFilterPopup(searchOptions.getSort_type().getConfig());
            }
        } else if (id == R.id.view_net_error_tv_button) {
            // The network-error retry button repeats both startup requests.
            loadSearchOptions();
            loadFirstPage();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == refreshType) {
            try {
                JSONObject object = JSON.parseObject(json);
                List<ContactBean> Data = JSON.parseArray(object.getString("list"), ContactBean.class);
                // Clearing first makes a first-page reply replace the list rather than extend it.
                adapter.clear();
                if (Data != null) {
                    adapter.setData(Data);
                }
                int size = 0;
                if (adapter.getDatas() != null) {
                    size = adapter.getDatas().size();
                }
                // A cached reply with no rows keeps the empty view hidden, so only a network reply
                // can show it.
                if (!isCache && size == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // resetNoMoreData undoes an earlier finishLoadMoreWithNoMoreData, and
                    // load-more is enabled only for a full page: for example, 10 rows turn it on
                    // and 7 rows turn it off.
                    refreshLayout.resetNoMoreData();
                    refreshLayout.setEnableLoadMore(size >= pageSize);
                }
            } catch (Exception e) {
                // Any parse or access failure in this branch goes to the base class handler with
                // the request type.
                handleBaseJsonException(requestType);
            }
        } else if (requestType == loadMoreType) {
            try {
                JSONObject object = JSON.parseObject(json);
                List<ContactBean> Data = JSON.parseArray(object.getString("list"), ContactBean.class);
                // An empty page marks the end of the results and stops load-more until the next
                // first-page load calls resetNoMoreData.
                if (Data == null || Data.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    showToast("已全部加载完毕");
                } else {
                    // New rows are appended to the adapter's list and announced as one inserted
                    // range. For example, with 10 rows shown and 6 returned, the range starts at
                    // 10 and has a count of 6.
                    int startPosition = 0;
                    if (!EmptyChecks.isEmptyList(adapter.getDatas())) {
                        startPosition = adapter.getDatas().size();
                    }
                    adapter.getDatas()
                            .addAll(Data);
                    adapter.notifyItemRangeInserted(startPosition, Data.size());
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        } else if (requestType == 3) {
            // Each of the four groups shows its tab, labelled with the group's name, only when the
            // server sent that group; a null parse result leaves the tabs as laid out.
            searchOptions = JSON.parseObject(json, SortTypeBean.class);
            if (searchOptions != null) {
                if (searchOptions.getEarliest_time() != null) {
                    timeFilterLayout.setVisibility(View.VISIBLE);
                    timeText.setText(searchOptions.getEarliest_time().getName());
                } else {
                    timeFilterLayout.setVisibility(View.GONE);
                }
                if (searchOptions.getAge() != null) {
                    ageFilterLayout.setVisibility(View.VISIBLE);
                    ageText.setText(searchOptions.getAge().getName());
                } else {
                    ageFilterLayout.setVisibility(View.GONE);
                }
                if (searchOptions.getGender() != null) {
                    genderFilterLayout.setVisibility(View.VISIBLE);
                    genderText.setText(searchOptions.getGender().getName());
                } else {
                    genderFilterLayout.setVisibility(View.GONE);
                }
                if (searchOptions.getSort_type() != null) {
                    groupFilterLayout.setVisibility(View.VISIBLE);
                    groupText.setText(searchOptions.getSort_type().getName());
                } else {
                    groupFilterLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // A failed first-page load shows the error state only when no rows are on screen, so
        // earlier results stay visible.
        if (requestType == refreshType) {
            if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
                showStateError();
            }
        } else if (requestType == loadMoreType) {
            // Undoes the increment from loadNextPage so the next load-more asks for the same page
            // again.
            pageNumber--;
        }
    }

    /**
     * For either list request, ends the matching refresh-layout animation and then updates the
     * footer against the new row count; request type 3 matches neither branch.
     */
    @Override
    public void onAfter(String cache, Exception e, int what) {
        super.onAfter(cache, e, what);
        if (what == refreshType) {
            refreshLayout.finishRefresh();
            updateEmptyAdapter();
        } else if (what == loadMoreType) {
            refreshLayout.finishLoadMore();
            updateEmptyAdapter();
        }
    }

    private void loadSearchOptions() {
        // The uid is added only when a user profile is available; without one the options request
        // is sent with no parameters.
        if (tryStartRequest(3, false, null)) {
            HttpParams params = new HttpParams();
            UserProfile userInfo = app.userInfo;
            if (userInfo != null) {
                params.put("uid", userInfo.getUid());
            }
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/case/search_options", params, 3, this);
        }
    }

    protected void loadFirstPage() {
        // pageNumber is reset only when the request is allowed to start, so a refused call leaves
        // paging unchanged.
        if (tryStartLoading(refreshType)) {
            pageNumber = 1;
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/case/list", buildRequestParams(), refreshType, this);
        }
    }

    protected void loadNextPage() {
        // The page is raised before buildRequestParams reads it. For example, from page 1 the
        // request asks for page 2, and a failure returns the count to 1 in handleGeneralError.
        if (tryStartRequest(loadMoreType, false, null)) {
            pageNumber += 1;
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/case/list", buildRequestParams(), loadMoreType, this);
        }
    }

    private HttpParams buildRequestParams() {
        HttpParams params = new HttpParams();
        // Page and size are always sent, while each filter and the keyword are sent only when
        // non-empty, so a cleared filter drops out of the query. The keyword goes under the name
        // keywords.
        params.put("page", pageNumber);
        params.put("size", pageSize);

        if (EmptyChecks.noEmpty(earliestTime)) {
            params.put("earliest_time", earliestTime);
        }
        if (EmptyChecks.noEmpty(sortType)) {
            params.put("sort_type", sortType);
        }
        if (EmptyChecks.noEmpty(gender)) {
            params.put("gender", gender);
        }
        if (EmptyChecks.noEmpty(age)) {
            params.put("age", age);
        }
        if (EmptyChecks.noEmpty(keyword)) {
            params.put("keywords", keyword);
        }
        return params;
    }

    @Override
    public void onItemClick(View v, int position, ContactBean bean) {
        // Opens the patient record using the tapped row's p_uid.
        Navigator.toPatientRecord(this, bean.getP_uid(), null);
    }

    /**
     * 顶部状态切换事件
     */
    private void selectFilterTab(int filterIndex) {
        // Indexes 0 to 3 map to the time, age, gender and group tabs in the same order as
        // doClickAction; any other value, such as the -1 from resetFilterSelection, deselects all
        // four.
        switch (filterIndex) {
            case 0:
                timeText.setSelected(true);
                ageText.setSelected(false);
                genderText.setSelected(false);
                groupText.setSelected(false);
                break;
            case 1:
                timeText.setSelected(false);
                ageText.setSelected(true);
                genderText.setSelected(false);
                groupText.setSelected(false);
                break;
            case 2:
                timeText.setSelected(false);
                ageText.setSelected(false);
                genderText.setSelected(true);
                groupText.setSelected(false);
                break;
            case 3:
                timeText.setSelected(false);
                ageText.setSelected(false);
                genderText.setSelected(false);
                groupText.setSelected(true);
                break;
            default:
                timeText.setSelected(false);
                ageText.setSelected(false);
                genderText.setSelected(false);
                groupText.setSelected(false);
                break;
        }
    }

    private void showFilterPopup(List<SortTypeBean.SortOptionBean> options) {
        // The popup is configured only once, and its dismiss listener clears the tab highlight
        // each time it closes.
        if (filterPopup == null) {
            filterPopup = new PatientSearchFilterPopup(this, this::onFilterOptionSelected)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.anim_fast_alpha_style)
                    .setDimView(find(R.id.act_patient_search_filter_fl_content))
                    .setDimValue(0.4f)
                    .setBackgroundDimEnable(true)
                    .setOnDismissListener(this::resetFilterSelection);

            filterPopup.apply();
        }
        filterPopup.setData(options);

        // The popup drops down below the filter bar, dimming the content area behind it.
        filterPopup.showAsDropDown(filterContainer);
    }

    private void resetFilterSelection() {
        // Called on popup dismissal, so no tab stays highlighted once the popup closes.
        selectFilterTab(-1);
    }

    /**
     * Deselects every option in the group whose key differs from the chosen one, leaving at most
     * one selected per group; options are compared by key, not by identity.
     */
    private void clearOtherOptions(List<SortTypeBean.SortOptionBean> beans, SortTypeBean.SortOptionBean optionBean) {
        for (SortTypeBean.SortOptionBean option : beans) {
            if (!TextUtils.equals(option.getKey(), optionBean.getKey())) {
                option.setSelect(false);
            }
        }
    }

    /**
     * Tapping an option toggles it, so tapping the selected option again clears that filter and
     * restores the tab's default label. The tab checks below rely on the tab still being selected,
     * which holds because dismiss, whose listener clears the selection, runs only afterwards.
     */
    private void onFilterOptionSelected(View v, int position, SortTypeBean.SortOptionBean optionBean) {
        optionBean.setSelect(!optionBean.isSelect());
        if (timeText.isSelected()) {
            clearOtherOptions(searchOptions.getEarliest_time().getConfig(), optionBean);
            if (optionBean.isSelect()) {
                earliestTime = optionBean.getKey();
                timeText.setText(optionBean.getValue());
            } else {
                // Stores an empty string rather than null; buildRequestParams omits both.
                earliestTime = "";
                timeText.setText("时间");
            }
        } else if (ageText.isSelected()) {
            clearOtherOptions(searchOptions.getAge().getConfig(), optionBean);
            if (optionBean.isSelect()) {
                age = optionBean.getKey();
                ageText.setText(optionBean.getValue());
            } else {
                age = "";
                ageText.setText("年龄");
            }
        } else if (genderText.isSelected()) {
            clearOtherOptions(searchOptions.getGender().getConfig(), optionBean);
            if (optionBean.isSelect()) {
                gender = optionBean.getKey();
                genderText.setText(optionBean.getValue());
            } else {
                gender = "";
                genderText.setText("性别");
            }
        } else if (groupText.isSelected()) {
            clearOtherOptions(searchOptions.getSort_type().getConfig(), optionBean);
            if (optionBean.isSelect()) {
                sortType = optionBean.getKey();
                groupText.setText(optionBean.getValue());
            } else {
                sortType = "";
                groupText.setText("分组");
            }
        }
        filterPopup.dismiss();
        // The changed filter is applied by reloading from page 1.
        loadFirstPage();
    }

    /**
     * For example, 4 rows add one BottomAdapter. Once later pages bring the count to 10 or more,
     * the footer is removed and the field is set to null so it can be added again after a later
     * short reload.
     */
    private void updateEmptyAdapter() {
        if (adapter != null && adapter.getDatas() != null) {
            if (adapter.getDatas().size() >= pageSize) {
                if (emptyAdapter != null) {
                    recyclerView.removeAdapter(emptyAdapter);
                    emptyAdapter = null;
                }
            } else {
                if (emptyAdapter == null) {
                    emptyAdapter = new BottomAdapter(this);
                    recyclerView.addAdapters(emptyAdapter);
                }
            }
        }
    }

    /**
     * Handles both the soft keyboard's search action and a hardware search key; returning true
     * consumes the event, and any other action returns false so default handling continues.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            keyword = searchInput.getText().toString().trim();
            loadFirstPage();
            return true;
        }
        return false;
    }

}
