/*
 * Shows one forum post and its comments, and lets the user like, collect, comment on, report,
 * translate and play audio for them. initData reads the post id and a jump flag from the intent
 * and creates the audio player, and initViews starts with only the header adapter and requests the
 * detail. The detail response fills the header, counts, first comments and menu dialogs. When the
 * header web view reports loaded, the comment title and comment adapters are appended after a
 * short delay. Requests share fields such as page, sortOrder, replyId and the saved positions,
 * which tell handleJson and the player callbacks which item a response belongs to.
 */
package com.ixvivel.gangchang.ui.bbs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.DetailsWebView;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.navigation.Navigator;

import app.click.OnPositionClickListener;
import app.click.OnTypedPositionClickListener;
import app.click.ThrottledClickListener;

import bbs.adapter.CommentAdapter;
import adapter.CommentTitleAdapter;
import bbs.adapter.DetailContentAdapter;

import app.helper.DialogUtil;

import app.util.EmptyChecks;

import app.dialog2.ReportDialog;
import app.dialog2.ReportSuccessDialog;

import app.model.AuditStatus;
import app.model.UserProfile;

import app.model2.ArticleDetail;
import app.model2.ReplyItem;
import app.model2.ReportItem;

import activityresult.ResultCallbackAdapter;

import network.HttpManager;

import response.ResponseData;

/**
 * @desc    bbs详情页
 */
public class BBSDetailActivity extends BaseActivity implements OnPositionClickListener, OnTypedPositionClickListener<ReplyItem>, OnPlayListener {

    private SmartRefreshLayout refreshLayout;
    private JRecyclerView recyclerView;

    private TextView commentCountView;
    private TextView praiseCountView;
    private ImageView praiseIcon;
    private ImageView collectIcon;

    private DetailContentAdapter headerAdapter;
    private CommentTitleAdapter commentTitleAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Set from the detail response and null until then, so click handlers, the broadcast receiver
     * and the like and collect branches check it before use.
     */
    private ArticleDetail detail;

    /**
     * One-based comment page. loadMoreReplies raises it before requesting, handleGeneralError
     * lowers it after a failed load-more, and a sort change or new-comment broadcast resets it to
     * 1.
     */
    protected int page = 1;
    private String articleId;
    /**
     * Either "newest" or "earliest", and sent as sort by both comment requests, so load-more keeps
     * the order the user picked.
     */
    private String sortOrder = "newest";
    /**
     * Holds "bbs" or "comment" while a like request is pending. The like response reads it to
     * decide whether to flip the post or the comment at praisePosition.
     */
    private String operateType;
    /**
     * Adapter positions saved when a like, audio play or translation starts. Responses and player
     * callbacks look up the item again at that position rather than keeping the bean.
     */
    private int praisePosition, playPosition, transformPosition;
    /**
     * Becomes true in showContent, after which onWebViewLoaded no longer schedules appending the
     * comment adapters.
     */
    private boolean detailLoaded;
    private boolean jumpToComment;
    /**
     * Id of the comment whose menu was opened last. Both the reply and report actions of that menu
     * use it.
     */
    private String replyId;
    private AudioPlayer audioPlayer;
    private ReportDialog reportDialog;
    private ReportDialog replyMenuDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bbs_detail_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg();
    }

    /**
     * Hides the view when EmptyChecks.isEmptyTrim reports the text empty. Callers pass "" for a
     * zero count, so a count of 0 hides its label instead of showing "0".
     */
    private void setTextOrGone(TextView tv, CharSequence text) {
        if (EmptyChecks.isEmptyTrim(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Builds the two-entry comment menu. The report_type values "reply" and "report" are exactly
     * what onReplyMenuClick compares against.
     */
    private void initReplyDialog() {
        List<ReportItem> reportItems = new ArrayList<>();
        ReportItem replyItem = new ReportItem();
        replyItem.setName("回复");
        replyItem.setReport_type("reply");
        ReportItem reportItem = new ReportItem();
        reportItem.setName("举报");
        reportItem.setReport_type("report");
        reportItems.add(replyItem);
        reportItems.add(reportItem);
        replyMenuDialog = new ReportDialog(this, reportItems, (v, position, item) ->
                onReplyMenuClick(v, position, item));
    }

    private void initReportDialog() {
        // Report reasons are read as a JSON array stored under common_report_type. When nothing is
        // stored, the five-entry array below is used instead.
        String reportJsonStr = requestHelper.getStringData("common_report_type");
        if (TextUtils.isEmpty(reportJsonStr)) {
            reportJsonStr = "[{\"name\":\"广告\",\"report_type\":\"ad\"},{\"name\":\"政治敏感\"," +
                    "\"report_type\":\"policy\"},{\"name\":\"垃圾信息\",\"report_type\":\"rubbish\"}," +
                    "{\"name\":\"侵权\",\"report_type\":\"copyright\"},{\"name\":\"其他\"," +
                    "\"report_type\":\"other\"}]";
        }

        // Each parsed entry carries a display name and the report_type that requestReport sends to
        // the server.
        List<ReportItem> reportItems = JSON.parseArray(reportJsonStr, ReportItem.class);
        reportDialog = new ReportDialog(this, reportItems, (v, position, item) ->
                onReportMenuClick(v, position, item));
    }

    /**
     * 加载更多评论
     */
    private void loadMoreReplies(RefreshLayout refreshLayout) {
        // The page is raised before the request, so from page 1 this asks for page 2. If that
        // request fails, handleGeneralError steps it back.
        page++;
        requestReplies();
    }

    private void onReportMenuClick(View v, int position, ReportItem item) {
        reportDialog.dismiss();
        // A logged-out user goes to login first. The report is sent only on a successful result,
        // and it still uses the replyId field captured when the menu opened.
        if (app.userInfo != null) {
            requestReport(replyId, item.getReport_type());
        } else {
            Navigator.toLogin(this, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent data) {
                    requestReport(replyId, item.getReport_type());
                }
            });
        }
    }

    /**
     * 评论菜单点击
     */
    private void onReplyMenuClick(View v, int position, ReportItem item) {
        replyMenuDialog.dismiss();
        // Reply opens the comment editor with the chosen comment as parent, and only when replyId
        // is non-empty.
        if (TextUtils.equals("reply", item.getReport_type())) {
            if (!TextUtils.isEmpty(replyId)) {
                Navigator.toPublishComment(this, app, articleId, replyId);
            }
        } else if (TextUtils.equals("report", item.getReport_type())) {
            // reportDialog stays null until the detail response builds it, hence the check.
            Dialog dialog = reportDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) find(R.id.act_bbs_detail_refreshLayout);
        recyclerView = (JRecyclerView) find(R.id.act_bbs_detail_recyclerView);
        commentCountView = (TextView) find(R.id.act_bbs_detail_tv_comment_count);
        praiseCountView = (TextView) find(R.id.act_bbs_detail_tv_support_count);
        praiseIcon = (ImageView) find(R.id.act_bbs_detail_iv_support);
        collectIcon = (ImageView) find(R.id.act_bbs_detail_iv_collect);

        // These ids are routed back through doClickAction.
        click(R.id.act_bbs_detail_tv_comment);
        click(R.id.act_bbs_detail_fl_comment);
        click(R.id.act_bbs_detail_fl_support);
        click(R.id.act_bbs_detail_iv_collect);
        click(R.id.act_bbs_detail_iv_share);

        // Only load-more is active, which drives the next comment page. There is no
        // pull-to-refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        headerAdapter = new DetailContentAdapter(this);
        commentTitleAdapter = new CommentTitleAdapter(this);
        commentAdapter = new CommentAdapter(this, false);
        commentTitleAdapter.setOnChildClickListener(this);
        commentAdapter.setOnChildBeanClickListener(this);
        // Only the header goes in now. The title and comment adapters are appended in showContent
        // after the web view load callback.
        recyclerView.addAdapters(headerAdapter);

        showStateLoading();
        requestDetail();
        // Every load-more gesture goes through loadMoreReplies, which pages forward.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreReplies(refreshLayout));
        headerAdapter.setLoadFinishedListener(webView -> onWebViewLoaded(webView));
        // Registered here and unregistered in onDestroy, so new-comment broadcasts reach the page
        // while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver,
                new IntentFilter("action_add_comment"));
    }

    private void scrollToCommentTitle() {
        // Finds the delegate-adapter index of the comment title adapter and passes that index to
        // scrollToPositionWithOffset. If the title adapter is not added yet, the index stays -1
        // and nothing scrolls.
        int index = -1;
        int size = recyclerView.getDelegateAdapter().getAdaptersCount();
        for (int i = 0;i < size;i++) {
            if (recyclerView.getDelegateAdapter().findAdapterByIndex(i) instanceof CommentTitleAdapter) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            if (recyclerView.getLayoutManager() instanceof VirtualLayoutManager) {
                ((VirtualLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
            }
        }
    }

    /**
     * 数据加载完成后显示
     */
    private void showContent() {
        // Append order sets screen order: the title goes first, then the comment list below it.
        recyclerView.addAdapters(commentTitleAdapter);
        recyclerView.addAdapters(commentAdapter);
        // When the page was opened with isJumpComment, it scrolls once the title adapter exists,
        // since scrolling earlier would find no title.
        if (jumpToComment) {
            scrollToCommentTitle();
        }
        detailLoaded = true;
    }

    /**
     * webview加载完成回调
     */
    private void onWebViewLoaded(DetailsWebView webView) {
        if (!detailLoaded) {
            // The append runs 300 ms after the load callback. The detailLoaded check happens when
            // the callback fires, and the flag is set only inside showContent.
            recyclerView.postDelayed(() -> showContent(), 300);
        }
    }

    private void requestDetail() {
        // Request code 0 selects the detail branch of handleJson. If tryStartRequest returns
        // false, nothing is sent.
        int what = 0;
        if (!tryStartRequest(what, false, null)) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("id", articleId, new boolean[0]);
        UserProfile userInfo = app.userInfo;
        if (userInfo != null) {
            // A uid is sent only for a logged-in user. The same pattern repeats in the other
            // requests.
            params.put("uid", userInfo.getUid(), new boolean[0]);
        }
        HttpManager.post("https://api.host.example/api/na/v1.0/forum/forumdetail", params, what, this);
    }

    /**
     * 收藏/取消收藏 帖子
     */
    private void requestCollect() {
        // Request code 5. operate is the opposite of the current state: if is_collects is 1 it
        // sends 0 (uncollect), otherwise 1. Callers make sure detail is non-null first.
        int what = 5;
        if (!tryStartLoading(what)) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("id", articleId, new boolean[0]);
        params.put("operate", detail.getIs_collects() == 1 ? 0 : 1, new boolean[0]);
        params.put("type", "bbs", new boolean[0]);
        UserProfile userInfo = app.userInfo;
        if (userInfo != null) {
            params.put("uid", userInfo.getUid(), new boolean[0]);
        }
        HttpManager.post("https://api.host.example/api/na/v1.0/common/collect", params, what, this);
    }

    private void requestTranslate(String replyId) {
        // Request code 6. The response body is stored as audio_text on the comment at
        // transformPosition.
        int what = 6;
        if (!tryStartLoading(what)) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("id", replyId, new boolean[0]);
        HttpManager.post("https://api.host.example/api/na/v1.0/forum/translate", params, what, this);
    }

    /**
     * 点赞/取消点赞 点赞类型，bbs:帖子，comment:评论
     */
    private void requestLike(String id, int operate, String type) {
        // Request code 4, used for both post and comment likes. type tells the server which one,
        // and operateType tells handleJson which one.
        int what = 4;
        if (!tryStartLoading(what)) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("id", id, new boolean[0]);
        params.put("operate", operate, new boolean[0]);
        params.put("type", type, new boolean[0]);
        UserProfile userInfo = app.userInfo;
        if (userInfo != null) {
            params.put("uid", userInfo.getUid(), new boolean[0]);
        }
        HttpManager.post("https://api.host.example/api/na/v1.0/common/like", params, what, this);
    }

    private void requestReplies() {
        // Request code 2, for load-more. Its response is appended to the list, onAfter stops the
        // load-more spinner, and handleGeneralError undoes the page increment.
        int what = 2;
        if (!tryStartRequest(what, false, null)) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("tid", articleId, new boolean[0]);// 帖子id
        params.put("sort", sortOrder, new boolean[0]);//排序：最新:newest，最早：earliest
        params.put("page", page, new boolean[0]);
        UserProfile userInfo = app.userInfo;
        if (userInfo != null) {
            params.put("uid", userInfo.getUid(), new boolean[0]);//用户id
        }
        HttpManager.post("https://api.host.example/api/na/v1.0/forum/forumreplys", params, what, this);
    }

    private void requestComments(boolean showDialog) {
        // Request code 1 uses the same endpoint and parameters as load-more, but its response
        // replaces the whole list. showDialog is passed on to tryStartRequest.
        int what = 1;
        if (!tryStartRequest(what, showDialog, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("tid", articleId, new boolean[0]);// 帖子id
        params.put("sort", sortOrder, new boolean[0]);//排序：最新:newest，最早：earliest
        params.put("page", page, new boolean[0]);
        UserProfile userInfo = app.userInfo;
        if (userInfo != null) {
            params.put("uid", userInfo.getUid(), new boolean[0]);//用户id
        }
        HttpManager.post("https://api.host.example/api/na/v1.0/forum/forumreplys", params, what, this);
    }

    private void requestReport(String c_id, String report_type) {
        // Request code 3. It always reports a comment, with c_id set to the reply id taken from
        // the menu.
        int what = 3;
        if (!tryStartLoading(what)) {
            return;
        }

        HttpParams params = new HttpParams();
        params.put("c_id", c_id, new boolean[0]);
        params.put("type", "comment", new boolean[0]);
        params.put("report_type", report_type, new boolean[0]);
        UserProfile userInfo = app.userInfo;
        if (userInfo != null) {
            params.put("uid", userInfo.getUid(), new boolean[0]);
        }
        HttpManager.post("https://api.host.example/api/na/v1.0/common/report", params, what, this);
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_bbs_detail_tv_comment) {
            // An empty parent id opens the editor for a top-level comment on the post itself.
            Navigator.toPublishComment(this, app, articleId, "");
        } else if (id == R.id.act_bbs_detail_fl_comment) {
            scrollToCommentTitle();
        } else if (id == R.id.act_bbs_detail_fl_support) {
            if (detail != null) {
                operateType = "bbs";
                // Sends 0 to unlike when is_praises is 1, otherwise 1.
                requestLike(detail.getArt_id(), detail.getIs_praises() == 1 ? 0 : 1, operateType);
            }
        } else if (id == R.id.act_bbs_detail_iv_collect) {
            if (detail != null) {
                if (app.userInfo != null) {
                    requestCollect();
                } else {
                    Navigator.toLogin(this, new ResultCallbackAdapter() {
                        @Override
                        public void onResultOK(int resultCode, Intent data) {
                            requestCollect();
                        }
                    });
                }
            }
        } else if (id == R.id.act_bbs_detail_iv_share) {

        } else if (id == R.id.view_net_error_tv_button) {
            // The network-error retry button shows the loading state and asks for the detail
            // again.
            showStateLoading();
            requestDetail();
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // Only load-more (requestType 2) moves the page back, undoing the increment in loadMoreReplies. A
        // failure on the 3rd page leaves page at 2, so the next scroll asks for page 3 again.
        if (requestType == 2) {
            page--;
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType,
                           boolean isCache) {
        int support = R.drawable.ic_praise_x66;
        int collect = R.drawable.ic_like_full;
        // Each branch matches the code a request method passed as what: 0 detail, 1 reload, 2
        // load-more, 3 report, 4 like, 5 collect, 6 translate.
        if (requestType == 0) {
            detail = JSON.parseObject(json, ArticleDetail.class);
            if (detail != null) {
                // A count of 0 becomes "" so setTextOrGone hides the label.
                setTextOrGone(commentCountView, detail.getComments() == 0 ? "" : String.valueOf(detail.getComments()));
                setTextOrGone(praiseCountView, detail.getPraises() == 0 ? "" : String.valueOf(detail.getPraises()));
                headerAdapter.setDetail(detail);
                commentTitleAdapter.setComments(detail.getComments());
                // The first batch of comments comes inside the detail response, so the list has
                // data before any page request.
                commentAdapter.setData(detail.getReplys());
                collectIcon.setImageResource(detail.getIs_collects() == 1 ? collect : R.drawable.ic_like_gray_x66);
                praiseIcon.setImageResource(detail.getIs_praises() ==  1 ? R.drawable.ic_praise_full_x66 : support);

                // The menu dialogs are built only once detail arrives, which is why their users
                // check for null.
                initReplyDialog();
                initReportDialog();

                // A non-zero certification gates the post. A logged-out user is sent to login, and
                // cancelling finishes this page. After login, or when already logged in, a user
                // whose doctor status equals un_audit gets the certification dialog.
                if (detail.getCertification() != 0) {
                    UserProfile u = app.userInfo;
                    if (u == null) {
                        Navigator.toLogin(this, new ResultCallbackAdapter() {
                            @Override
                            public void onResultCancel(int resultCode) {
                                super.onResultCancel(resultCode);
                                finish();
                            }

                            @Override
                            public void onResultOK(int resultCode, Intent data) {
                                super.onResultOK(resultCode, data);
                                if (app.userInfo.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                                    showCertifyDialog();
                                }
                            }
                        });
                    } else if (u.getIs_doctor_status() == AuditStatus.un_audit.getValue()) {
                        showCertifyDialog();
                    }
                }
            }
        } else if (requestType == 1) {
            List<ReplyItem> datas = JSON.parseArray(json, ReplyItem.class);
            commentAdapter.setData(datas);
            // A reload re-enables load-more and clears the no-more-data state that an empty
            // load-more page may have set.
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setNoMoreData(false);
        } else if (requestType == 2) {
            List<ReplyItem> datas = JSON.parseArray(json, ReplyItem.class);
            // A non-empty page is inserted after the existing items, so with 20 loaded the new
            // batch starts at index 20. An empty page ends paging with no-more-data.
            if (EmptyChecks.noEmptyList(datas)) {
                int startIndex = 0;
                if (!EmptyChecks.isEmptyList(commentAdapter.getDatas())) {
                    startIndex = commentAdapter.getDatas().size();
                }
                commentAdapter.addAll(startIndex, datas);
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (requestType == 3) {
            new ReportSuccessDialog(this).show();
        } else if (requestType == 4) {
            if (TextUtils.equals(operateType, "bbs")) {
                if (detail != null) {
                    // The like state is flipped locally from the current value rather than re-read
                    // from the server. For a post, only the flag and the icon change.
                    if (detail.getIs_praises() == 1) {
                        detail.setIs_praises(0);
                        praiseIcon.setImageResource(R.drawable.ic_praise_x66);
                    } else {
                        detail.setIs_praises(1);
                        praiseIcon.setImageResource(R.drawable.ic_praise_full_x66);
                    }
                }
            } else {
                ReplyItem item = commentAdapter.getItemBean(praisePosition);
                if (item != null) {
                    // For a comment, the count moves by one together with the flag, for example 5
                    // liked becomes 4 unliked. The "praise" payload asks the adapter for a partial
                    // rebind of that row.
                    if (item.getIs_praises() == 1) {
                        item.setIs_praises(0);
                        item.setPraises(item.getPraises() - 1);
                    } else {
                        item.setIs_praises(1);
                        item.setPraises(item.getPraises() + 1);
                    }
                    commentAdapter.notifyItemChanged(praisePosition, "praise");
                }
            }
        }  else if (requestType == 5) {
            if (detail != null) {
                // Collect state is flipped the same way, and the icon follows the new value.
                if (detail.getIs_collects() == 1) {
                    detail.setIs_collects(0);
                    collectIcon.setImageResource(R.drawable.ic_like_gray_x66);
                } else {
                    detail.setIs_collects(1);
                    collectIcon.setImageResource(R.drawable.ic_like_full);
                }
            }
        } else if (requestType == 6) {
            ReplyItem replyItem = commentAdapter.getItemBean(transformPosition);
            if (replyItem != null) {
                // The response body itself is the translated text. The "transform" payload rebinds
                // just that row.
                replyItem.setAudio_text(json);
                commentAdapter.notifyItemChanged(transformPosition, "transform");
            }
        }
    }

    @Override
    public void onAfter(String json, Exception e, int what) {
        super.onAfter(json, e, what);
        // Load-more finishing is signalled here for code 2, since onAfter receives the body and
        // any exception alike.
        if (what == 2) {
            refreshLayout.finishLoadMore();
        }
    }

    private void showCertifyDialog() {
        // Both buttons end this page. Confirm first opens doctor verification, and cancel first
        // closes the dialog.
        DialogUtil.showDialog(this, "提示", "医学专业内容仅供医生使用，请前往认证。",
                "立即认证", "返回", new ThrottledClickListener() {
                    @Override
                    public void onLimitClick(View v) {
                        if (v.getId() == R.id.dialog_prompt_btn_ok) {
                            Navigator.toVerifiedDoctorInfo(app, BBSDetailActivity.this);
                            finish();
                        } else if (v.getId() == R.id.dialog_prompt_btn_cancel) {
                            DialogUtil.cancelDialog();
                            finish();
                        }
                    }
                }, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup: the header adapter is destroyed, the player is stopped and its listener
        // detached, and the receiver is unregistered.
        if (headerAdapter != null) {
            headerAdapter.destroy();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.setOnPlayListener(null);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // The post id comes from the "id" extra, and the jump-to-comments flag defaults to
            // false.
            articleId = getIntent().getStringExtra("id");
            jumpToComment = getIntent().getBooleanExtra("isJumpComment", false);
        }

        // The activity is the player's listener, so every callback below updates the comment at
        // playPosition.
        audioPlayer = new AudioPlayer(this);
        audioPlayer.setOnPlayListener(this);
    }

    private final BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_add_comment".equals(intent.getAction())) {
                String parentId = intent.getStringExtra("pid");
                // Only a comment on this post counts, matched by pid against art_id. It reloads
                // page 1 in the current sort without a dialog and raises the local count by one,
                // for example 4 to 5.
                if (detail != null && TextUtils.equals(parentId, detail.getArt_id())) {
                    page = 1;
                    requestComments(false);
                    detail.setComments(detail.getComments() + 1);
                    setTextOrGone(commentCountView, detail.getComments() == 0 ? "" : String.valueOf(detail.getComments()));
                    commentTitleAdapter.setComments(detail.getComments());
                }
            }
        }
    };

    @Override
    public void onPrepared() {
        ReplyItem replyItem = commentAdapter.getItemBean(playPosition);
        if (replyItem != null) {
            // Both values are divided by 1000 with integer division, so 95400 becomes 95.
            replyItem.setPlay_time(audioPlayer.getCurrentPosition() / 1000);
            replyItem.setAudio_time(audioPlayer.getDuration() / 1000);
        }
        commentAdapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onPlaying(long curTime) {
        ReplyItem replyItem = commentAdapter.getItemBean(playPosition);
        if (replyItem != null) {
            // Each progress tick stores the whole-unit time and rebinds only that row with the
            // "play" payload.
            replyItem.setPlay_time(curTime / 1000);
        }
        commentAdapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onCompletion() {
        ReplyItem replyItem = commentAdapter.getItemBean(playPosition);
        if (replyItem != null) {
            // Completion writes -1, as onError and onInterrupt do, while a new start writes 0.
            replyItem.setPlay_time(-1);
        }
        commentAdapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onError(String s) {
        ReplyItem replyItem = commentAdapter.getItemBean(playPosition);
        if (replyItem != null) {
            replyItem.setPlay_time(-1);
        }
        commentAdapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onInterrupt() {
        ReplyItem replyItem = commentAdapter.getItemBean(playPosition);
        if (replyItem != null) {
            replyItem.setPlay_time(-1);
        }
        commentAdapter.notifyItemChanged(playPosition, "play");
    }

    @Override
    public void onClick(View v, int position) {
        // The two title buttons switch between "newest" and "earliest". Either one resets to page
        // 1 and reloads with a dialog, replacing the list.
        if (v.getId() == R.id.adapter_bbs_detail_comment_title_tv_desc) {
            commentTitleAdapter.setDesc(true);
            sortOrder = "newest";
            page = 1;
            requestComments(true);
        } else if (v.getId() == R.id.adapter_bbs_detail_comment_title_tv_asc) {
            commentTitleAdapter.setDesc(false);
            sortOrder = "earliest";
            page = 1;
            requestComments(true);
        }
    }

    @Override
    public void onClick(View v, int position, ReplyItem bean) {
        if (v.getId() == R.id.adapter_bbs_detail_comment_tv_comments) {
            // Tapping a comment's reply count opens that comment's detail page for this post.
            Navigator.toBBSCommentDetail(this, articleId, bean);
        } else if (v.getId() == R.id.adapter_bbs_detail_comment_tv_comment) {
            replyId = bean.getId();
            if(replyMenuDialog != null) {
                replyMenuDialog.show();
            }
        } else if (v.getId() == R.id.adapter_bbs_detail_comment_tv_transform) {
            // If the text was already translated, the row is only rebound. Otherwise the position
            // is saved and the translation is requested.
            if (EmptyChecks.noEmpty(bean.getAudio_text())) {
                commentAdapter.notifyItemChanged(position, "transform");
            } else {
                transformPosition = position;
                requestTranslate(bean.getId());
            }
        } else if (v.getId() == R.id.adapter_bbs_detail_comment_tv_praise) {
            operateType = "comment";
            praisePosition = position;
            requestLike(bean.getId(), bean.getIs_praises() == 1 ? 0 : 1, operateType);
        } else if (v.getId() == R.id.adapter_bbs_detail_comment_tv_audio) {
            // Tapping the row that is playing stops it. Tapping another row with audio stops any
            // current playback and starts the new source from time 0.
            if (playPosition == position && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            } else if (EmptyChecks.noEmpty(bean.getAudio())) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                bean.setPlay_time(0);
                audioPlayer.setDataSource(bean.getAudio());
                audioPlayer.start(AudioManager.STREAM_MUSIC);
                commentAdapter.notifyItemChanged(playPosition, "play");
                // This is set only when the tapped comment has audio.
                playPosition = position;
            }
        }
    }
}
