/*
 * Shows the messages of the "zhgc_sys_msg" P2P session, paged from the IM service's history. The
 * list is treated as newest first: the last item is the oldest. `onCreate` registers a
 * live-message observer and a login receiver, then loads the latest 30 messages. Load-more pulls
 * 20 messages older than the last one shown, and incoming system messages are inserted at the top.
 * While resumed, this session is marked as the one being viewed.
 */
package com.ixvivel.gangchang.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.helper.CrashReporter;

import app.util.LogUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import ui.recycler.decoration.ItemDivider;

import app.chat.TipMessageAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SystemMessageActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Its data list is the only store of messages: history pages are appended to its end and live
     * messages are inserted at index 0.
     */
    private TipMessageAdapter systemMessageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_message_chat_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("系统消息");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.common_refresh_view);
        recyclerView = find(R.id.common_refresh_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        systemMessageAdapter = new TipMessageAdapter(this);
        recyclerView.setAdapter(systemMessageAdapter);
        // The same x40 dimension sets the side padding and the divider space, with extra space
        // above the first item and below the last.
        int padding = getResources().getDimensionPixelSize(R.dimen.x40);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.addItemDecoration(ItemDivider.newSpaceDivider(this, R.dimen.x40)
                .includeFirstItemTop()
                .includeLastItemBottom());

        // Only load-more is active; `onRefresh` stays empty because refresh is disabled.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setBackgroundResource(R.color.gray_f4f4f4);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The anchor is now when the list is empty, and otherwise the time of the last,
                // oldest shown message. Subtracting 1 ms moves the anchor just below that message:
                // a last item at 1000 gives an anchor of 999.
                long time = System.currentTimeMillis();
                if (systemMessageAdapter.getDatas().size() > 0) {
                    time = systemMessageAdapter.getDatas().get(systemMessageAdapter.getDatas().size() - 1).getTime();
                }

                pullHistory(20, time - 1);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("action_imlogin_success"));
        // If this first load leaves the list empty, `loginReceiver` loads again after an IM login
        // success broadcast.
        loadLatest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters with the same observer instance that `onCreate` registered.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        app.cachedValue = null;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The system session is marked as viewed both in `app.cachedValue` and in the IM service;
        // `onPause` resets both.
        app.cachedValue = "zhgc_sys_msg";
        NIMClient.getService(MsgService.class).setChattingAccount("zhgc_sys_msg", SessionTypeEnum.P2P);
    }

    /**
     * `limit` is both the page size and the end test: a page shorter than `limit` means there is
     * no more history.
     */
    private void pullHistory(int limit, long time) {
        IMMessage anchor = MessageBuilder.createEmptyMessage("zhgc_sys_msg", SessionTypeEnum.P2P, time);
        NIMClient.getService(MsgService.class).pullMessageHistory(anchor, limit, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> v) {
                        // For example, asking for 20 and receiving 12 ends loading with no more
                        // data. Receiving 20 keeps load-more on and finishes the spinner after 500
                        // ms.
                        if (v.size() < limit) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore(500);
                        }

                        // Results go after the messages already shown, since each page is older
                        // than everything already in the list.
                        systemMessageAdapter.getDatas().addAll(v);
                        systemMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                        refreshLayout.finishLoadMore(500);
                        LogUtils.i("SysMsg History onFail " + code);
                        CrashReporter.report(SystemMessageActivity.this.app, "SysMsg History onFail " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        refreshLayout.finishLoadMore(500);
                        LogUtils.i("SysMsg History onException " + (exception != null ? exception.toString() : "null"));
                        // Unlike `onFailed`, an exception also calls `app.yunxinImLogin` before
                        // reporting.
                        app.yunxinImLogin();
                        CrashReporter.report(SystemMessageActivity.this.app, "SysMsg History onException " + (exception != null ? exception.toString() : "null"));
                    }
                });
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 拉最近的数据
     */
    private void loadLatest() {
        pullHistory(30, System.currentTimeMillis());
    }

    /**
     * IM 登录成功后，列表为空时重新拉取
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when nothing is shown, so a repeated login does not add a second copy
            // of a filled list.
            if (systemMessageAdapter.getDatas().size() == 0) {
                loadLatest();
            }
        }
    };

    /**
     * 接收到消息
     */
    private Observer<List<IMMessage>> messageObserver = messages -> {
        // A null or empty batch changes nothing.
        if (messages == null || messages.size() <= 0) {
            return;
        }

        // Only messages from the system session are kept, and they go to the top.
        List<IMMessage> sysMessages = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message != null && TextUtils.equals(message.getSessionId(), "zhgc_sys_msg")) {
                sysMessages.add(message);
            }
        }
        // Only a batch with at least one system message is inserted. The scroll to position 0 runs
        // 300 ms after the insert.
        if (!sysMessages.isEmpty()) {
            systemMessageAdapter.addAll(0, sysMessages);

            if (systemMessageAdapter.getDatas().size() > 0) {
                recyclerView.postDelayed(this::scrollToTop, 300);
            }
        }
    };
}
