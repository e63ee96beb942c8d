/*
 * Searches chat sessions by a patient remark keyword with paging, then opens the matching chat or
 * ward-round screen, or shares a science item passed in as "data". searchPatients resets to page 1
 * and replaces the list, and loadMore increments the page and appends. The two request types
 * double as the codes that handleJson, onAfter and handleGeneralError branch on. onAfter ends the
 * refresh or load-more indicator and adds or removes a footer after each request, whether it
 * succeeded or failed. When a science item is present, the page size grows to 100, a search starts
 * at once, and tapping a session sends the item as a custom IM card and then closes the screen.
 */
package com.ixvivel.gangchang.ui.workbench.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bean.SessionBean;
import app.bean2.ImUser;
import app.chat.BottomAdapter;
import app.chat.custom.CustomAttachment;
import app.chat.custom.PushPayloads;
import app.click.OnTypedItemClickListener;
import app.dialog3.SendToPatientDialog;
import app.navigation.Navigator;
import app.util.EmptyChecks;
import network.HttpManager;
import patient.adapter.PatientSearchAdapter;
import response.ResponseData;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.ixvivel.libs.views.TipsEditText;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * 患者搜索(线上)
 * <p>
 */
public class PatientOnlineSearchActivity extends BaseActivity implements OnTypedItemClickListener<SessionBean> {

    private SmartRefreshLayout refreshLayout;
    private JRecyclerView recyclerView;
    private BottomAdapter bottomAdapter;
    private TipsEditText etSearch;
    private PatientSearchAdapter adapter;
    private LinearLayout emptyLayout;
    private String keyword;//搜索关键词
    private String fromType;//来源类型，如 smart_ward

    // 标识：刷新或者加载更多
    private final int REFRESH_TYPE = 0, LOAD_MORE_TYPE = 1;
    /**
     * Pages are 1-based; pageSize is also the threshold for enabling load-more and showing the
     * footer.
     */
    private int pageNum = 1, pageSize = 30;

    /**
     * A non-null value switches item clicks, the search button and the page size into share mode.
     */
    private ScienceBean shareScience;

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("患者搜索");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_patient_search_layout;
    }

    @Override
    protected void initData() {
        fromType = getIntent().getStringExtra("from_type");
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.view_refreshLayout);
        recyclerView = find(R.id.view_recyclerView);

        etSearch = find(R.id.view_common_et_search);
        click(R.id.view_common_tv_search);

        emptyLayout = find(R.id.view_base_empty);
        TextView treatmentText = find(R.id.view_base_empty_tv_msg);
        treatmentText.setText("建议更换关键词");
        View space = find(R.id.act_patient_search_space);
        space.setVisibility(View.GONE);

        etSearch.setHint("输入患者备注名搜索");
        // The keyboard search key triggers the same search as the button and returns true to
        // consume the event; unlike the button it stores the keyword in share mode too.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                String text = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("输入患者备注名搜索");
                } else {
                    keyword = text;
                    searchPatients();
                }
                return true;
            }
            return false;
        });

        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        recyclerView.setBackgroundResource(R.color.color_white_ffffff);

        //患者搜索结果
        adapter = new PatientSearchAdapter(this);
        adapter.setOnItemBeanClickListener(this);
        recyclerView.addAdapters(adapter);

        // 加载更多
        refreshLayout.setEnableLoadMore(true);
        // Pull-to-refresh is off, so only the load-more gesture fires; onRefresh stays wired to
        // searchPatients.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                searchPatients();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareScience = getIntent().getParcelableExtra("data");
        if (shareScience != null) {
            // In share mode the list opens with 100 rows per page and no kw parameter unless a
            // keyword was already set.
            pageSize = 100;
            searchPatients();
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.view_common_tv_search) {
            // 搜索按钮
            String text = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(text))
                showToast("输入患者备注名搜索");
            else {
                // In share mode the typed text is not stored, so the search keeps the keyword as
                // it was.
                if (shareScience == null) {//不是科普分享
                    keyword = text;
                }
                searchPatients();
            }
        } else if (id == R.id.view_net_error_tv_button) {
            //重试
            searchPatients();
        }
    }

    @Override
    public void onAfter(String result, Exception e, int what) {
        super.onAfter(result, e, what);

        // Both request types finish their indicator and re-evaluate the footer, after success or
        // failure alike.
        if (what == REFRESH_TYPE) {
            refreshLayout.finishRefresh();
            updateFooterAdapter();
        } else if (what == LOAD_MORE_TYPE) {
            refreshLayout.finishLoadMore();
            updateFooterAdapter();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);

        if (requestType == REFRESH_TYPE) {
            // A failed search shows the error state only when no earlier results are on screen.
            if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
                showStateError();
            }
        } else if (requestType == LOAD_MORE_TYPE) {
            // Undoes the increment made in loadMore, so the next attempt requests the same page
            // again.
            pageNum--;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);

        if (requestType == REFRESH_TYPE) {
            try {
                List<SessionBean> datas = JSON.parseArray(json, SessionBean.class);
                // Clearing first makes a new search replace the old results; a null parse leaves
                // the list empty.
                adapter.clear();
                if (datas != null)
                    adapter.setData(datas);

                int dataLength = adapter.getDatas() == null ? 0 : adapter.getDatas().size();
                // The empty view is hidden when the response is flagged by isCache or has rows.
                // Load-more stays on only after a full page, e.g. 30 rows with pageSize 30 enables
                // it, while 12 rows does not.
                if (isCache || dataLength != 0) {
                    emptyLayout.setVisibility(View.GONE);
                    //重置已经加载完成的状态
                    refreshLayout.resetNoMoreData();
                    refreshLayout.setEnableLoadMore(dataLength >= pageSize);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        } else if (requestType == LOAD_MORE_TYPE) {
            try {
                List<SessionBean> datas = JSON.parseArray(json, SessionBean.class);
                // New rows go after the existing ones. Example: 30 shown and 30 received are
                // inserted at index 30 with count 30. An empty page stops further paging.
                if (datas != null && datas.size() != 0) {
                    int itemCount = 0;
                    if (!EmptyChecks.isEmptyList(adapter.getDatas()))
                        itemCount = adapter.getDatas().size();
                    adapter.getDatas().addAll(datas);
                    adapter.notifyItemRangeInserted(itemCount, datas.size());
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    showToast("已全部加载完毕");
                }
            } catch (Exception e) {
                handleBaseJsonException(requestType);
            }
        }
    }

    protected void loadMore() {
        String url = "https://api.clinic.example/api/na/v1.0/msg/get_list_by_d2p";
        if (tryStartRequest(LOAD_MORE_TYPE, false, null)) {
            // The page number is raised before the params are built and is rolled back in
            // handleGeneralError on failure.
            pageNum++;
            HttpParams params = buildSearchParams();
            HttpManager.post(url, params, LOAD_MORE_TYPE, this);
        }
    }

    protected void searchPatients() {
        // The adapter gets the keyword even when tryStartLoading declines to start the request.
        adapter.setKeyword(keyword);
        String url = "https://api.clinic.example/api/na/v1.0/msg/get_list_by_d2p";
        if (tryStartLoading(REFRESH_TYPE)) {
            //搜索时页码重置到第一页
            pageNum = 1;
            HttpParams params = buildSearchParams();
            HttpManager.post(url, params, REFRESH_TYPE, this);
        }
    }

    private HttpParams buildSearchParams() {
        HttpParams params = new HttpParams();
        params.put("page", pageNum);
        params.put("limit", pageSize);
        // status is always "accept"; from_type comes from the intent extra and may be null.
        params.put("status", "accept");
        params.put("from_type", fromType);
        if (EmptyChecks.noEmpty(keyword))
            params.put("kw", keyword);
        return params;
    }

    // 数据不足一页时显示底部适配器
    private void updateFooterAdapter() {
        if (adapter == null || adapter.getDatas() == null)
            return;
        // Example: 12 rows with pageSize 30 adds the footer once; 30 or more rows removes it and
        // clears the reference so it can be added again later.
        if (adapter.getDatas().size() < pageSize) {
            if (bottomAdapter == null) {
                bottomAdapter = new BottomAdapter(this);
                recyclerView.addAdapters(bottomAdapter);
            }
        } else if (bottomAdapter != null) {
            recyclerView.removeAdapter(bottomAdapter);
            bottomAdapter = null;
        }
    }

    @Override
    public void onItemClick(View v, int position, SessionBean bean) {
        if (shareScience == null) {
            // "smart_ward" sessions open the ward-round screen; the others open the chat as a team
            // session when is_team is "1", and as one-to-one otherwise.
            if (TextUtils.equals("smart_ward", bean.getFrom_type())) {
                //查房
                Navigator.toSmartWardRound(this, bean.getId(), -1);
            } else {
                Intent intent = new Intent(this, ImChatActivity.class);
                intent.putExtra("account", bean.getSessionid());
                intent.putExtra("type", TextUtils.equals(bean.getIs_team(), "1") ? SessionTypeEnum.Team : SessionTypeEnum.P2P);

                // The chat title is passed only when the friend info is found.
                ImUser userInfo = app.getMyFriendInfo(bean.getSessionid());
                if (userInfo != null) {
                    intent.putExtra("title", userInfo.getName());
                }
                startActivity(intent);
            }
        } else {
            // The confirm dialog shows the patient's avatar, nickname and the item title; its
            // callback receives the clicked button.
            new SendToPatientDialog(this,
                    bean.getAvatar(),
                    bean.getNickname(),
                    shareScience.getTitle(),
                    v2 -> shareScienceToPatient(bean, v2)).show();
        }
    }

    private void shareScienceToPatient(SessionBean sessionBean, View view) {
        // Only the send button sends a message, but every button press in the dialog closes this
        // screen.
        if (view.getId() == R.id.dialog_send_science_to_patient_btn_send) {
            String title = shareScience.getTitle();
            // Any type other than video or audio gets the article prefix.
            if (TextUtils.equals(shareScience.getType(), "video")) {
                title = "【视频】" + title;
            } else if (TextUtils.equals(shareScience.getType(), "audio")) {
                title = "【音频】" + title;
            } else {
                title = "【图文】" + title;
            }
            // The card carries the same link in local_link and link, plus a fixed tip asking the
            // reader to upgrade when their client cannot show the card.
            String msg = "{\"type\":\"template_card\",\"abbr\":\"[科普宣教]\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"data\":{" +
                    "\"title\":\"" + title + "\"," +
                    "\"local_link\":\"" + shareScience.getLink() + "\"," +
                    "\"imgurl\":\"" + shareScience.getCover_img() + "\"," +
                    "\"desc\":\"点击查看\"," +
                    "\"link\":\"" + shareScience.getLink() + "\"" +
                    "}}";
            CustomAttachment customAttachment = new CustomAttachment(msg);
            IMMessage customMsg = MessageBuilder.createCustomMessage(sessionBean.getSessionid(), TextUtils.equals(sessionBean.getIs_team(), "1") ? SessionTypeEnum.Team : SessionTypeEnum.P2P, customAttachment);
            // Push data, with the current user's uid and the session's service type, is attached
            // before the message is sent.
            PushPayloads.addMsgPushData(app, customMsg, app.userInfo.getUid(), sessionBean.getService_type(), "1");
            NIMClient.getService(MsgService.class).sendMessage(customMsg, false);
            // The toast appears right after the send call and does not wait for delivery.
            showToast("分享成功");
        }
        finish();
    }
}
