/*
 * Loads a forum comment's replies page by page from a remote reply list and shows them under that
 * comment, which is always row 0 of the list. It also lets the user reply to, report, like or
 * translate any row, and play its audio. Each request carries a number from 1 to 5 that sends its
 * result to the matching branch in handleJson, handleGeneralError and onAfter. The fields
 * praisePosition, transformPosition and playPosition store which row a pending response or player
 * callback should update. Because of that, only one like, one translation and one playback are
 * tracked at a time.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import activityresult.ResultCallbackAdapter;
import bbs.adapter.CommentAdapter;
import app.click.OnTypedPositionClickListener;
import app.dialog2.ReportDialog;
import app.dialog2.ReportSuccessDialog;
import app.model2.ReplyItem;
import app.model2.ReportItem;
import app.navigation.Navigator;
import network.HttpManager;
import response.ResponseData;
import app.util.EmptyChecks;

/**
 * Acts as the row click listener for its own adapter and as the listener for its audio player, so
 * rows and playback all report back here.
 */
public class BBSCommentDetailActivity extends BaseActivity implements OnTypedPositionClickListener<ReplyItem>, OnPlayListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Identifier of the parent post: passed on when publishing a reply and compared against the
     * broadcast that announces new comments.
     */
    private String pid;
    /**
     * Header comment taken from the launching intent; while it is null no initial load is started.
     */
    private ReplyItem comment;
    /**
     * Set from the tapped row just before the reply menu opens, and read later by both the reply
     * and the report menu actions.
     */
    private String commentId;

    private CommentAdapter adapter;
    /**
     * One-based page index: load-more increments it before requesting, a failed load-more
     * decrements it again, and refresh resets it to 1.
     */
    protected int page = 1;
    private String likeType;
    private int praisePosition;
    private int transformPosition;
    /**
     * Starts at 0 (the header row) until a row's audio is first played.
     */
    private int playPosition;
    private AudioPlayer audioPlayer;

    private ReportDialog replyMenuDialog;
    private ReportDialog reportMenuDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.act_bbs_comment_detail_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    @Override
    protected void initData() {
        // Both extras may be missing; comment then stays null and pid may be null.
        if (getIntent() != null) {
            comment = (ReplyItem) getIntent().getSerializableExtra("comment");
            pid = getIntent().getStringExtra("pid");
        }
        // The player is created before initViews runs, because clicks and callbacks use it without
        // a null check.
        audioPlayer = new AudioPlayer(this);
        audioPlayer.setOnPlayListener(this);
    }

    @Override
    protected void initViews() {
        refreshLayout = find(R.id.act_bbs_comment_detail_refreshLayout);
        recyclerView = find(R.id.act_bbs_comment_detail_recyclerView);
        click(R.id.act_bbs_comment_detail_tv_comment);

        adapter = new CommentAdapter(this, true);
        adapter.setOnChildBeanClickListener(this);
        recyclerView.setAdapter(adapter);


        // The loading state and first request are shown only when there is a header comment, since
        // the request parameters need its id.
        if (comment != null) {
            showStateLoading();
            loadFirstPage();
        }

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadFirstPage();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadNextPage();
            }
        });


        initReplyMenu();
        initReportMenu();

        // Paired with unregisterReceiver in onDestroy so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(commentAddReceiver, new IntentFilter("action_add_comment"));
    }

    // Reloads the replies when a new comment was published under the same post
    private final BroadcastReceiver commentAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_add_comment".equals(intent.getAction())) {
                String pid1 = intent.getStringExtra("pid");
                // TextUtils.equals also treats two nulls as equal, so a broadcast without pid
                // reloads a screen opened without pid.
                if (TextUtils.equals(pid, pid1)) {
                    page = 1;
                    loadFirstPage();
                }
            }
        }
    };

    private void initReplyMenu() {
        List<ReportItem> items = new ArrayList<>();
        ReportItem replyMenu = new ReportItem();
        replyMenu.setName("回复");
        replyMenu.setReport_type("reply");
        ReportItem reportMenu = new ReportItem();
        reportMenu.setName("举报");
        reportMenu.setReport_type("report");

        items.add(replyMenu);
        items.add(reportMenu);

        // Two entries, with report_type "reply" and "report"; onReplyMenuClick branches on those
        // type strings, not on the position.
        replyMenuDialog = new ReportDialog(this, items, (view, position, item) -> onReplyMenuClick(view, position, item));
    }

    private void initReportMenu() {
        // Report categories come from stored common data as a JSON array; the built-in array below
        // is used only when nothing is stored.
        String type = requestHelper.getStringData("common_report_type");
        if (TextUtils.isEmpty(type)) {
            type = "[{\"name\":\"广告\",\"report_type\":\"ad\"},{\"name\":\"政治敏感\",\"report_type\":\"policy\"},{\"name\":\"垃圾信息\",\"report_type\":\"rubbish\"},{\"name\":\"侵权\",\"report_type\":\"copyright\"},{\"name\":\"其他\",\"report_type\":\"other\"}]";
        }

        // Each element needs name and report_type fields, which fastjson maps onto ReportItem.
        List<ReportItem> items = JSON.parseArray(type, ReportItem.class);
        reportMenuDialog = new ReportDialog(this, items, (view, position, item) -> onReportMenuClick(view, position, item));
    }

    private void onReportMenuClick(View view, int position, ReportItem item) {
        reportMenuDialog.dismiss();

        // A logged-out user is sent to login first, and the report is sent only if that screen
        // returns OK.
        if (app.userInfo != null) {
            reportComment(commentId, item.getReport_type());
        } else {
            Navigator.toLogin(this, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int requestCode, Intent data) {
                    reportComment(commentId, item.getReport_type());
                }
            });
        }
    }


    private void onReplyMenuClick(View view, int position, ReportItem item) {
        replyMenuDialog.dismiss();

        if (TextUtils.equals("reply", item.getReport_type())) {
            //回复
            if (!TextUtils.isEmpty(commentId)) {
                // The reply targets the tapped row's id, not the header comment, and is skipped if
                // no row was tapped.
                Navigator.toPublishComment(this, app, pid, commentId);
            }
        } else if (TextUtils.equals("report", item.getReport_type())) {
            //举报
            if (reportMenuDialog != null) reportMenuDialog.show();
        }
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);

        if (id == R.id.act_bbs_comment_detail_tv_comment) {
            if (comment != null) {
                Navigator.toPublishComment(this, app, pid, comment.getId());
            }
        } else if (id == R.id.view_net_error_tv_button) {
            if (comment != null) {
                showStateLoading();
                loadFirstPage();
            }
        }
    }

    private void loadNextPage() {
        // Type 2 routes the result to the append branch; the base class decides through
        // tryStartRequest whether the request may start.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("replyid", comment.getId());
            params.put("page", page);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://service.example/api/na/v1.0/forum/forumreplys/replylist", params, 2, this);
        }
    }


    /**
     * Same request as loadNextPage but tagged type 1, so the result replaces the list instead of
     * extending it.
     */
    private void loadFirstPage() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("replyid", comment.getId());
            params.put("page", page);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://service.example/api/na/v1.0/forum/forumreplys/replylist", params, 1, this);
        }
    }

    private void reportComment(String cid, String report_type) {
        // Report, like and translate use tryStartLoading with their own type numbers 3, 4 and 5.
        if (tryStartLoading(3)) {
            HttpParams params = new HttpParams();
            params.put("c_id", cid);
            params.put("type", "comment");
            params.put("report_type", report_type);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://service.example/api/na/v1.0/common/report", params, 3, this);
        }
    }

    /**
     * operate is 1 to like and 0 to unlike, worked out by the caller from the row's current state.
     */
    private void likeComment(String id, int operate, String type) {
        if (tryStartLoading(4)) {
            HttpParams params = new HttpParams();
            params.put("id", id);
            params.put("operate", operate);
            params.put("type", type);
            if (app.userInfo != null) {
                params.put("uid", app.userInfo.getUid());
            }
            HttpManager.post("https://service.example/api/na/v1.0/common/like", params, 4, this);
        }
    }

    private void translateComment(String recordId) {
        if (tryStartLoading(5)) {
            HttpParams params = new HttpParams();
            params.put("id", recordId);
            HttpManager.post("https://service.example/api/na/v1.0/forum/translate", params, 5, this);
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // The error view replaces the list only when nothing is shown yet, so a failed refresh
        // keeps the old rows visible.
        if (requestType == 1) {
            if (adapter != null && EmptyChecks.isEmptyList(adapter.getDatas())) {
                showStateError();
            }
        } else if (requestType == 2) {
            // Reverts the increment made in onLoadMore so the same page is asked for again next
            // time.
            page--;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        if (requestType == 1) {
            List<ReplyItem> list = JSON.parseArray(json, ReplyItem.class);
            // The header comment is put in front of the replies, so reply rows start at index 1.
            list.add(0, comment);
            adapter.setData(list);
            refreshLayout.setEnableLoadMore(true);
        } else if (requestType == 2) {
            List<ReplyItem> list = JSON.parseArray(json, ReplyItem.class);
            if (EmptyChecks.noEmptyList(list)) {
                int add = 0;
                // Appends at the end: with the header plus 10 replies shown, add is 11 and the new
                // page starts at index 11.
                if (!EmptyChecks.isEmptyList(adapter.getDatas())) add = adapter.getDatas().size();
                adapter.addAll(add, list);
                refreshLayout.setEnableLoadMore(true);
            } else {
                // An empty page means the end of the list, so load-more is switched off until the
                // next first-page load turns it on again.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (requestType == 3) {
            ReportSuccessDialog successDialog = new ReportSuccessDialog(this);
            successDialog.show();
        } else if (requestType == 4) {
            // The count is changed locally only after the server succeeds: is_praises 0 with
            // praises 5 becomes is_praises 1 with praises 6, and the reverse subtracts one.
            ReplyItem replyItem = adapter.getItemBean(praisePosition);
            if (replyItem != null) {
                if (replyItem.getIs_praises() == 1) {
                    replyItem.setIs_praises(0);
                    replyItem.setPraises(replyItem.getPraises() - 1);
                } else {
                    replyItem.setIs_praises(1);
                    replyItem.setPraises(replyItem.getPraises() + 1);
                }

                adapter.notifyItemChanged(praisePosition, "praise");
            }
        } else if (requestType == 5) {
            ReplyItem item = adapter.getItemBean(transformPosition);
            if (item != null) {
                // The translated text is the whole response body, and it is stored so that a
                // second tap only shows it again without a new request.
                item.setAudio_text(json);
                adapter.notifyItemChanged(transformPosition, "transform");
            }
        }
    }


    @Override
    public void onAfter(String response, Exception e, int type) {
        super.onAfter(response, e, type);
        // Stops the refresh or load-more spinner whether the request succeeded or failed.
        if (type == 1) {
            refreshLayout.finishRefresh();
        } else if (type == 2) {
            refreshLayout.finishLoadMore();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The play listener is removed before stopping, so no callback reaches the adapter once
        // the activity is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentAddReceiver);
        if (audioPlayer != null) {
            audioPlayer.setOnPlayListener(null);
            audioPlayer.stop();
        }
    }

    @Override
    public void onPlaying(long curPosition) {
        ReplyItem replyItem = adapter.getItemBean(playPosition);
        // The player reports milliseconds and rows keep whole seconds: 2500 ms is stored as 2.
        if (replyItem != null) replyItem.setPlay_time(curPosition / 1000L);
        adapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onPrepared() {
        ReplyItem info = adapter.getItemBean(playPosition);
        if (info != null) {
            // Both position and total length are stored in seconds so the row can show progress
            // against duration.
            info.setPlay_time(audioPlayer.getCurrentPosition() / 1000L);
            info.setAudio_time(audioPlayer.getDuration() / 1000L);
        }
        adapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onCompletion() {
        ReplyItem replyItem = adapter.getItemBean(playPosition);
        // A play time of -1 marks the row as not playing; completion, interrupt and error all
        // reset it this way.
        if (replyItem != null) replyItem.setPlay_time(-1);
        adapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onInterrupt() {
        ReplyItem replyItem = adapter.getItemBean(playPosition);
        if (replyItem != null) replyItem.setPlay_time(-1);
        adapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onError(String s) {
        ReplyItem replyItem = adapter.getItemBean(playPosition);
        if (replyItem != null) replyItem.setPlay_time(-1);
        adapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onClick(View view, int position, ReplyItem bean) {
        if (view.getId() == R.id.adapter_bbs_detail_comment_tv_comment) {
            commentId = bean.getId();

            if (replyMenuDialog != null) replyMenuDialog.show();
        } else if (view.getId() == R.id.adapter_bbs_detail_comment_tv_transform) {
            // The transform button asks the server only when the row has no text yet; otherwise it
            // just refreshes that row.
            if (EmptyChecks.noEmpty(bean.getAudio_text())) {
                adapter.notifyItemChanged(position, "transform");
            } else {
                transformPosition = position;
                translateComment(bean.getId());
            }
        } else if (view.getId() == R.id.adapter_bbs_detail_comment_tv_praise) {
            likeType = "comment";
            praisePosition = position;
            // Flips the current state: a liked row (1) sends 0 to unlike, any other value sends 1.
            int operate = bean.getIs_praises() == 1 ? 0 : 1;
            likeComment(bean.getId(), operate, likeType);
        } else if (view.getId() == R.id.adapter_bbs_detail_comment_tv_audio) {
            // Tapping the row that is playing now stops it; the stop is then reported through the
            // player listener.
            if (playPosition == position && audioPlayer.isPlaying()) {
                audioPlayer.stop();

            } else if (EmptyChecks.noEmpty(bean.getAudio())) {
                // Any other playing clip is stopped first, since one player serves the whole list.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                bean.setPlay_time(0);
                audioPlayer.setDataSource(bean.getAudio());
                audioPlayer.start(AudioManager.STREAM_MUSIC);
                // The old playPosition is refreshed before it is replaced, clearing the previous
                // row's progress; the new row updates in onPrepared.
                adapter.notifyItemChanged(playPosition, "play");
                playPosition = position;
            }
        }
    }
}
