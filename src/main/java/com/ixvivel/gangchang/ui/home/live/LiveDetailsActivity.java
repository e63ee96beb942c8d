/*
 * Hosts a live broadcast page: it loads the broadcast's details over HTTP, builds the tab pages,
 * picks a live or on-demand player controller and then acts on the broadcast status. For the wait,
 * ready and living statuses it enters the NIM chat room and registers message and kick-out
 * observers. Chat messages arrive from that observer and from a local broadcast, are converted to
 * LiveChatRoom items and are fed to both the chat tab and the live controller. Notification and
 * custom messages are consumed here to track mute state, status changes and the online count,
 * while a countdown timer shows the time left before the start. The review status needs a second
 * request that turns the stored file name into a playable URL, which is reused for one minute, and
 * onDestroy undoes the receiver, observers, chat room, timer and player.
 */
package com.ixvivel.gangchang.ui.home.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.bean.home.live.LiveChatRoom;
import com.ixvivel.gangchang.bean.home.live.LiveDetails;
import com.ixvivel.gangchang.bean.home.live.LiveTab;
import com.ixvivel.gangchang.view.jkyplayer.AigcPlayer;
import com.ixvivel.gangchang.view.jkyplayer.VideoPrepareView;
import com.ixvivel.gangchang.view.jkyplayer.live.LivePlayerController;
import com.ixvivel.gangchang.view.jkyplayer.video.VideoPlayerController;
import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ixvivel.textview.JkyTextView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.navigation.Navigator;

import app.helper.DialogUtil;

import app.util.EmptyChecks;
import app.util.LogUtils;

import app.chat.custom.CustomAttachment;

import live.LiveChatFragment;
import live.LiveIntroFragment;
import live.LiveReviewFragment;

import app.live.status.LiveStatus;
import network.HttpManager;
import player.LivePlayerFactory;
import response.ResponseData;
import com.lzy.okgo.model.HttpParams;
import progress.ProgressManager;

/**
 * Implements ClickToPlayListener so both player controllers report taps to onVideoClickToPlay,
 * which then chooses between the live URL, a cached playback URL or a fresh playback request.
 */
public class LiveDetailsActivity extends BaseActivity implements
        VideoPrepareView.ClickToPlayListener {
    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private JkyTextView tipsText;
    private AigcPlayer player;
    private VideoPlayerController videoController;
    private LivePlayerController liveController;

    /**
     * Tab pages in the order tab_data lists them; the same list object is handed to
     * FragmentsAdapter, which takes titles from tab_data by the same position. Tab types other
     * than chat_room, high_light and intro add no page.
     */
    private LinkedList<Fragment> fragments;
    /**
     * Kept so later events can reach these pages; each stays null when the server listed no tab of
     * that type, so every use is null-checked.
     */
    private LiveReviewFragment highLightFragment;
    private LiveIntroFragment introFragment;
    private LiveChatFragment chatRoomFragment;

    /**
     * Parsed details response, null until it arrives; chat and click handlers check it first. Its
     * status is changed in place by start and end messages and by the countdown finishing.
     */
    private LiveDetails details;
    private String liveId;
    /**
     * When this extra equals "other", the wait status skips the chat room, and the end of the
     * countdown opens live_url in an in-app web page and closes this screen.
     */
    private String liveType;

    /**
     * Set by onResume and onPause so that countdown ticks skip text updates while the screen is
     * not in front.
     */
    private boolean resumed;
    /**
     * Two separate mute sources, one for the whole room and one for this user; sending is blocked
     * while either is true, so the live controller is always given roomMuted || memberMuted.
     */
    private boolean roomMuted;
    private boolean memberMuted;

    private CountDownTicker countDownTimer;
    /**
     * Set when the details or a playback URL response arrives; onVideoClickToPlay reuses
     * playbackUrl only within 60000 ms of it.
     */
    protected long lastRequestTime;
    /**
     * Null or empty means no playback URL is cached, so the next review tap requests one.
     */
    private String playbackUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.act_live_layout;
    }

    @Override
    protected void initData() {
        fragments = new LinkedList<>();
        // Sent as the "id" parameter of the details request; the "type" extra below only changes
        // chat and countdown behaviour.
        liveId = getIntent().getStringExtra("id");
        liveType = getIntent().getStringExtra("type");
        // Registered before any view exists and unregistered in onDestroy; each broadcast carries
        // one ChatRoomMessage as the serializable "data" extra.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("chatroom_sendmsg_action"));
    }

    @Override
    protected void setupTitle() {
        // The right share icon and the share text view both reach doClickAction, where they
        // currently fall through to break.
        titleView.addLeftImg().addRightImg(R.drawable.ic_share_black);
    }

    /**
     * Wraps the single message in a list so it goes through the same convertMessages path as
     * observer batches. Unlike observer batches it skips handleChatMessages, so notification and
     * custom types are not filtered out here.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatRoomMessage msg = (ChatRoomMessage) intent.getSerializableExtra("data");
            ArrayList<ChatRoomMessage> messages = new ArrayList<ChatRoomMessage>();
            messages.add(msg);
            if (chatRoomFragment != null) {
                // Each consumer gets its own converted list because convertMessages is called once
                // per target.
                chatRoomFragment.receiverData(convertMessages(messages));
            }

            if (liveController != null) {
                liveController.receiverData(convertMessages(messages));
            }
        }
    };

    @Override
    protected void initViews() {
        tabLayout = (JkySlidingTabLayout) find(R.id.act_live_tabLayout);
        viewPager = (ViewPager) find(R.id.act_live_viewPager);
        tipsText = (JkyTextView) find(R.id.act_live_tvTips);
        player = (AigcPlayer) find(R.id.act_live_videoPlayer);

        click(R.id.act_live_tvShare);

        // The loading state comes first; a failed details request switches to the error state,
        // whose retry text (view_net_error_tv_text) runs these same two steps again.
        showStateLoading();
        requestLiveDetails();
    }

    @Override
    public void doClickAction(final int id) {
        super.doClickAction(id);
        switch (id) {
            case R.id.act_live_tvShare:
            case R.id.title_iv_right:
                break;
            // Retry from the error state; it re-enters the same request path as initViews.
            case R.id.view_net_error_tv_text:
                showStateLoading();
                requestLiveDetails();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (player != null) {
            // Player playback follows the activity lifecycle; resumed also gates the countdown
            // text.
            player.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void goBack() {
        // When the player handles the back press itself (returns true), the activity stays open.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.goBack();
    }

    @Override
    protected void onDestroy() {
        // Player and timer are stopped first so no callback touches views later; the observers are
        // removed and the room exited whenever details exist, even for statuses that never entered
        // the room.
        releasePlayer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);

        if (details != null) {
            observeChatRoom(false);
            if (details.getDetails() != null) {
                NIMClient.getService(ChatRoomService.class)
                        .exitChatRoom(details.getDetails().getChat_id());
            }
        }
        super.onDestroy();
    }

    private void requestLiveDetails() {
        // requestType 0 routes the response to the details branch of handleJson and failures to
        // the error-state branch of handleGeneralError.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("uid", app.userInfo.getUid());
            params.put("id", liveId);

            HttpManager.post("https://mid-app.example/api/na/v1.0/index/live/intro", params, 0, this);
        }
    }

    @Override
    public void handleGeneralError(
            final int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // Only a details failure changes the page state; a failed playback URL request (type 1)
        // leaves the page as it is.
        if (requestType == 0) {
            showStateError();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {// 获取直播间详情
            try {
                // A parse exception, like a null result inside applyLiveDetails, is reported as
                // error 100 with requestType 0, so the user sees the same error state as for a
                // network failure.
                details = JSON.parseObject(json, LiveDetails.class);
                applyLiveDetails(details);
            } catch (Exception e) {
                handleGeneralError(0, 100, "数据解析异常");
            }
        } else if (requestType == 1) {// 获取回放链接
            // If parsing fails, url stays empty, so playUrl shows the play-failed toast. Otherwise
            // the fetched URL is kept apart from the stored live_url, which stays the filename.
            lastRequestTime = System.currentTimeMillis();
            String url = "";
            try {
                url = JSON.parseObject(json).getString("fileurl");
            } catch (Exception e) {
            }

            playbackUrl = url;
            // details is not null here, because requestPlaybackUrl is only reached from
            // onVideoClickToPlay after a null check; toPlay is true, so a review URL starts
            // playing at once.
            playUrl(playbackUrl, details.getStatus(), details.getVideoid(), true);
        }
    }

    private void applyLiveDetails(LiveDetails data) {
        // Also set here, but playbackUrl is still empty at this point, so the first review tap
        // still makes a playback request.
        lastRequestTime = System.currentTimeMillis();
        if (data != null) {
            // A forbidden room shows only the exit dialog: it returns before tabs, player and chat
            // room are set up, and the dialog's confirm finishes the activity.
            if (TextUtils.equals(LiveStatus.forbid.getStatus(), data.getStatus())) {
                DialogUtil.showDialog(this, "直播间已禁用", "退出", this::onForbiddenConfirm);
                return;
            }
            titleView.setTitle(data.getDetails().getTitle());
            // Tabs are built before enterChatRoom so the chat fragment already exists when the
            // room's mute state comes back; the controller is attached before playUrl sets the
            // URL.
            setupTabs(data);
            setupPlayer(data);
            // toPlay is false, so no toasts are shown; only the living status starts playback
            // here, while the other statuses just load the URL.
            playUrl(data.getLive_url(), data.getStatus(), data.getVideoid(), false);
            // Only wait, ready and living enter the chat room and observe it; end and review show
            // a tip and no chat.
            if (TextUtils.equals(LiveStatus.wait.getStatus(), data.getStatus())) {
                tipsText.setVisibility(View.VISIBLE);
                startCountDown(data.getStart_time());
                // For type "other" the waiting page shows only the countdown and joins no chat
                // room.
                if (!TextUtils.equals("other", liveType)) {
                    enterChatRoom(data.getDetails().getChat_id());
                    observeChatRoom(true);
                }
            } else if (TextUtils.equals(LiveStatus.ready.getStatus(), data.getStatus())) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("直播即将开始，请耐心等待");
                enterChatRoom(data.getDetails().getChat_id());
                observeChatRoom(true);
            } else if (TextUtils.equals(LiveStatus.living.getStatus(), data.getStatus())) {
                tipsText.setVisibility(View.GONE);
                // The text is set even though it is hidden, so it reads correctly if the tip is
                // shown again.
                tipsText.setText("正在直播中");
                enterChatRoom(data.getDetails().getChat_id());
                observeChatRoom(true);
            } else if (TextUtils.equals(LiveStatus.end.getStatus(), data.getStatus())) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("直播已结束");
            } else if (TextUtils.equals(LiveStatus.review.getStatus(), data.getStatus())) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("直播已结束，点击查看回放");
            }
        } else {
            handleGeneralError(0, 100, "数据解析异常");
        }
    }

    private void setupPlayer(LiveDetails data) {
        if (player == null) {
            return;
        }
        // wait, ready and living use the live controller with the live player factory; end, review
        // and any other status use the on-demand controller without changing the factory.
        if (TextUtils.equals(LiveStatus.wait.getStatus(), data.getStatus()) ||
                TextUtils.equals(LiveStatus.living.getStatus(), data.getStatus()) ||
                TextUtils.equals(LiveStatus.ready.getStatus(), data.getStatus())
        ) {
            // Each controller is created once and reused if details are applied again.
            if (liveController == null) {
                liveController = new LivePlayerController(this);
                liveController.initVideoPlayer();
            }

            liveController.setVideoTitle(data.getDetails() != null ? data.getDetails().getTitle() : "")
                    .setCoverPath(data.getCover_img())
                    .setLiveChatInfo(app.userInfo, data.getDetails().getChat_id())
                    .setVideoClickListener(this);
            player.setPlayerFactory(LivePlayerFactory.create());
            player.setVideoController(liveController);
        } else {
            if (videoController == null) {
                videoController = new VideoPlayerController(this);
                videoController.initVideoPlayer();
            }
            videoController.setVideoTitle(data.getDetails() != null ? data.getDetails().getTitle() : "")
                    .setCoverPath(data.getCover_img())
                    .setVideoClickListener(this);
            // setVideoController replaces whichever controller was attached before.
            player.setVideoController(videoController);
        }
    }

    private void setupTabs(LiveDetails data) {
        // Unknown tab types are skipped; when tab_data is empty no page is added, but the adapter
        // is still installed.
        if (EmptyChecks.noEmptyList(data.getTab_data())) {
            for (LiveTab tab : data.getTab_data()) {
                if (TextUtils.equals("chat_room", tab.getType())) {
                    if (data.getDetails() != null) {
                        // The chat page gets the room id and current status; an empty id is used
                        // when the details block is missing.
                        fragments.add(chatRoomFragment = LiveChatFragment.newInstance(data.getDetails().getChat_id(), data.getStatus()));
                    } else {
                        fragments.add(chatRoomFragment = LiveChatFragment.newInstance("", data.getStatus()));
                    }
                } else if (TextUtils.equals("high_light", tab.getType())) {
                    fragments.add(highLightFragment = LiveReviewFragment.newInstance(liveId));
                } else if (TextUtils.equals("intro", tab.getType())) {
                    fragments.add(introFragment = LiveIntroFragment.newInstance(data.getDetails()));
                }
            }
        }
        // The adapter gets the live fragments list, not a copy made here, so both work on the same
        // page list.
        FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager(), fragments, data.getTab_data());
        viewPager.setAdapter(adapter);
        // Setting the limit to the page count keeps every tab page in memory, so the chat page
        // keeps getting messages while another tab is shown. ViewPager raises any value below 1 to
        // 1, which covers an empty list.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Held in final fields so that observeChatRoom registers and later unregisters the very same
     * instances.
     */
    private final Observer<List<ChatRoomMessage>> chatMessageObserver = this::onChatMessages;
    private final Observer<ChatRoomKickOutEvent> kickOutObserver = this::onKickedOut;

    private void onChatMessages(List<ChatRoomMessage> msgList) {
        int receiverSize = msgList.size();
        LogUtils.i("chatroom receiver msg size = " + receiverSize);
        if (receiverSize > 0) {
            // handleChatMessages removes the notification and custom messages from msgList in
            // place; for a batch of 3 with 1 notification, 2 messages are forwarded.
            handleChatMessages(msgList);
            LogUtils.i("chatroom receiver msg size2 = " + msgList.size());
            // Checked again because a batch made only of notification and custom messages is empty
            // after handling, and then nothing is forwarded.
            if (msgList.size() > 0) {
                if (chatRoomFragment != null) {
                    chatRoomFragment.receiverData(convertMessages(msgList));
                }

                if (liveController != null) {
                    liveController.receiverData(convertMessages(msgList));
                }
            }
        }
    }

    private void handleChatMessages(List<ChatRoomMessage> msgList) {
        // Consumed messages are collected and removed after the loop, so the list is not changed
        // while it is being walked by index.
        List<ChatRoomMessage> handled = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            ChatRoomMessage msg = msgList.get(i);
            if (msg.getMsgType() == MsgTypeEnum.notification) {
                handled.add(msg);
                ChatRoomNotificationAttachment attachment
                        = (ChatRoomNotificationAttachment) msg.getAttachment();
                // Account ids affected by the notification; the member mute cases check whether
                // this user's account, "zhgcys" plus the uid, is among them.
                ArrayList<String> targets = attachment.getTargets();
                if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
                    LogUtils.i("聊天室有成员进入了 " + targets);
                } else if (attachment.getType() == NotificationType.ChatRoomMemberExit) {
                    LogUtils.i("聊天室有成员离开 " + targets);
                } else if (attachment.getType() == NotificationType.ChatRoomInfoUpdated) {
                    LogUtils.i("聊天室信息更新");
                } else if (attachment.getType() == NotificationType.ChatRoomClose) {
                    LogUtils.i("聊天室被关闭了");
                    // A closed room ends the page: the dialog's confirm calls finish.
                    DialogUtil.showDialog(this, "当前直播已经结束", "退出", this::onEndDialogConfirm);
                } else if (attachment.getType() == NotificationType.ChatRoomMemberMuteAdd) {
                    LogUtils.i("聊天室有成员被禁言了");
                    if (targets.contains("zhgcys" + app.userInfo.getUid())) {
                        // The toast is shown only when the room was not already muted, because
                        // otherwise the user could not send anyway.
                        if (!roomMuted) {
                            showToast("您言论不符合国家相关法规，已被禁言");
                        }
                        memberMuted = true;
                        if (chatRoomFragment != null) {
                            // The chat page is set to muted directly, while the live controller
                            // gets the combined flag.
                            chatRoomFragment.setMute(true);
                        }
                        if (liveController != null) {
                            liveController.setChatRoomMute(roomMuted || memberMuted);
                        }
                    }
                } else if (attachment.getType() == NotificationType.ChatRoomRoomMuted) {
                    // The room-muted toast is skipped when this member is already muted on their
                    // own.
                    if (!memberMuted) {
                        showToast("本直播间暂时关闭讨论");
                    }

                    roomMuted = true;
                    if (chatRoomFragment != null) {
                        chatRoomFragment.setMute(true);
                    }
                    if (liveController != null) {
                        liveController.setChatRoomMute(roomMuted || memberMuted);
                    }
                } else if (attachment.getType() == NotificationType.ChatRoomRoomDeMuted) {
                    if (!memberMuted) {
                        showToast("您可以向主播发送内容了");
                    }

                    roomMuted = false;
                    if (chatRoomFragment != null) {
                        // After a room unmute the chat page follows memberMuted, so a user muted
                        // on their own stays blocked; for example, with memberMuted true the page
                        // stays muted and no toast appears.
                        chatRoomFragment.setMute(memberMuted);
                    }
                    if (liveController != null) {
                        liveController.setChatRoomMute(roomMuted || memberMuted);
                    }
                } else if (attachment.getType() == NotificationType.ChatRoomMemberMuteRemove) {
                    LogUtils.i("聊天室有成员被解除禁言了");
                    if (targets.contains("zhgcys" + app.userInfo.getUid())) {
                        if (!roomMuted) {
                            showToast("您可以向主播发送内容了");
                        }
                        memberMuted = false;
                        if (chatRoomFragment != null) {
                            // A lifted member mute keeps the page muted while the whole room is
                            // still muted.
                            chatRoomFragment.setMute(roomMuted);
                        }
                        if (liveController != null) {
                            liveController.setChatRoomMute(roomMuted || memberMuted);
                        }
                    }
                }
            } else if (msg.getMsgType() == MsgTypeEnum.custom) {
                handled.add(msg);
                handleCustomMessage((CustomAttachment) msg.getAttachment());
            }
        }

        msgList.removeAll(handled);
    }

    private void onEndDialogConfirm(View view) {
        finish();
    }

    private void onLiveEndConfirm(View view) {
        finish();
    }

    /**
     * Drives status changes from custom messages whose msg type matches a LiveStatus value;
     * nothing happens before details arrive or when the attachment is missing.
     */
    private void handleCustomMessage(CustomAttachment attachment) {
        if (attachment == null) {
            return;
        }

        if (details == null) {
            return;
        }

        if (TextUtils.equals(LiveStatus.live_start.getStatus(), attachment.getMsg().getType())) {
            // The status is switched to living before playUrl, so playUrl takes its living branch,
            // which hides the tip and starts playback even though toPlay is false.
            details.setStatus(LiveStatus.living.getStatus());
            tipsText.setText("正在直播中");
            // Stops the countdown so its onFinish cannot reset the status to ready after the
            // start.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showToast("本场直播已开始");
            playUrl(details.getLive_url(), details.getStatus(), details.getVideoid(), false);
        } else if (TextUtils.equals(LiveStatus.live_end.getStatus(), attachment.getMsg().getType())) {
            details.setStatus(LiveStatus.end.getStatus());
            // stopPlayer only releases playback; the controller stays attached, unlike in
            // releasePlayer.
            stopPlayer();
            DialogUtil.showDialog(this, "本场直播已结束", "退出", this::onLiveEndConfirm);
        } else if (TextUtils.equals(LiveStatus.online_num.getStatus(), attachment.getMsg().getType())) {
            try {
                // The count is read from the "num" field of the message's JSON data; any parse
                // failure shows "0" instead.
                String num = JSON.parseObject(attachment.getMsg().getData()).getString("num");
                if (liveController != null) {
                    liveController.setLiveOnlineNumber(num);
                }
            } catch (Exception e) {
                if (liveController != null) {
                    liveController.setLiveOnlineNumber("0");
                }
            }
        }
    }

    private void onForbiddenConfirm(View view) {
        finish();
    }

    /**
     * Each kick-out reason shows its own message, and every dialog's confirm handler calls finish;
     * unlisted reasons get the generic error dialog.
     */
    private void onKickedOut(ChatRoomKickOutEvent event) {
        LogUtils.i("kick out chatroom");
        if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            DialogUtil.showDialog(this, "当前直播已经结束", "退出", this::onChatRoomInvalidConfirm);
        } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            DialogUtil.showDialog(this, "你已被加入了黑名单", "退出", this::onBlacklistedConfirm);
        } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.ILLEGAL_STAT) {
            DialogUtil.showDialog(this, "网络连接异常，请退出", "退出", this::onNetworkErrorConfirm);
        } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN) {
            DialogUtil.showDialog(this, "你已在其他客户端登录", "退出", this::onConflictLoginConfirm);
        } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
            DialogUtil.showDialog(this, "你已被管理员踢出", "退出", this::onManagerKickConfirm);
        } else {
            DialogUtil.showDialog(this, "发生未知错误，请退出", "退出", this::onUnknownErrorConfirm);
        }
    }

    private void onChatRoomInvalidConfirm(View view) {
        finish();
    }

    private void onBlacklistedConfirm(View view) {
        finish();
    }

    private void onNetworkErrorConfirm(View view) {
        finish();
    }

    private void onConflictLoginConfirm(View view) {
        finish();
    }

    private void onManagerKickConfirm(View view) {
        finish();
    }

    private void onUnknownErrorConfirm(View view) {
        finish();
    }

    /**
     * Enters the room with the user's avatar and nickname; the result sets the starting mute flags
     * or shows a failure toast.
     */
    private void enterChatRoom(String roomId) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setAvatar(app.userInfo.getAvatar());
        data.setNick(app.userInfo.getNickname());
        NIMClient.getService(ChatRoomService.class)
                .enterChatRoomEx(data, 1)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData data) {
                        LogUtils.i("enter chatroom success\ntRoomInfo().isMute = " + data.getRoomInfo().isMute()
                                + "\netMember().isMuted( = " + data.getMember().isMuted()
                                + "\nMember().isTempMut = " + data.getMember().isTempMuted());
                        // The flags start from the server's state on entry and are then updated by
                        // mute notifications; the temporary member mute is only logged and does
                        // not count.
                        roomMuted = data.getRoomInfo().isMute();
                        memberMuted = data.getMember().isMuted();
                        if (chatRoomFragment != null) {
                            chatRoomFragment.setMute(roomMuted || memberMuted);
                        }
                        if (liveController != null) {
                            liveController.setChatRoomMute(roomMuted || memberMuted);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogUtils.i("enter chatroom exception " + throwable);
                        showToast("进入聊天室失败");
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.i("enter chatroom fail " + code);
                        // Known codes get their own toast: 404 shows a "broadcast already over"
                        // toast, and any other code is shown in the generic message.
                        if (code == 415) {// 网络异常
                            showToast("网络异常，请检查网络");
                        } else if (code == 13003) {// 被列入黑名单，暂时不能进入
                            showToast("你已被拉入黑名单，暂时不能进入");
                        } else if (code == 404) {
                            showToast("你来晚了，已经结束了");
                        } else {
                            showToast("操作异常，建议尝试重新登录。错误码：" + code);
                        }
                    }
                });
    }

    /**
     * Builds one LiveChatRoom per message, in order, with the content in attach; the input list is
     * not changed.
     */
    private List<LiveChatRoom> convertMessages(List<ChatRoomMessage> datas) {
        List<LiveChatRoom> messages = new ArrayList<>();

        for (ChatRoomMessage msg : datas) {
            LiveChatRoom message = new LiveChatRoom();
            message.setId(msg.getUuid());
            message.setAttach(msg.getContent());
            message.setFromAccount(msg.getFromAccount());
            // Messages from this user's own account get a fixed nickname and the local avatar;
            // others take the sender fields from the message extension, and stay unset when there
            // is none.
            if (msg.getFromAccount().equals("zhgcys" + app.userInfo.getUid())) {
                message.setFromNick("我");
                message.setFromAvator(app.userInfo.getAvatar());
            } else {
                ChatRoomMessageExtension extension = msg.getChatRoomMessageExtension();
                if (extension != null) {
                    message.setFromAvator(extension.getSenderAvatar());
                    message.setFromNick(extension.getSenderNick());
                }
            }
            messages.add(message);
        }
        return messages;
    }

    /**
     * Passing true registers both observers and false removes them; the same field instances must
     * be used for both calls.
     */
    private void observeChatRoom(boolean open) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, open);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatMessageObserver, open);
    }

    /**
     * start_time is in seconds; it is converted to ms and the current time is subtracted. For
     * example, a start 600 s ahead gives about 600000 ms for the timer. An empty or past time
     * hides the tip, and a non-numeric value fails Long.parseLong and also hides it.
     */
    private void startCountDown(String startTime) {
        // Any running timer is cancelled first, so a repeated call never leaves two timers
        // updating the same text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        try {
            long endMils = 0;
            if (!TextUtils.isEmpty(startTime)) {
                endMils = Long.parseLong(startTime) * 1000 - System.currentTimeMillis();
            }
            if (endMils <= 0) {
                tipsText.setVisibility(View.GONE);
            } else {
                countDownTimer = new CountDownTicker(endMils);
                countDownTimer.start();
            }
        } catch (Exception e) {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks once per second and renders the time left as HTML with highlighted numbers.
     */
    private class CountDownTicker extends CountDownTimer {

        public CountDownTicker(long mills) {
            super(mills, 1000);
        }

        @Override
        public void onFinish() {
            tipsText.setText("直播即将开始，请耐心等待");
            if (details != null) {
                details.setStatus(LiveStatus.ready.getStatus());
                if (TextUtils.equals("other", liveType)) {
                    Navigator.toAppWeb(LiveDetailsActivity.this, details.getLive_url(), null);
                    finish();
                }
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }

        @Override
        public void onTick(long ticked) {
            // Ticks while paused update nothing; the next tick after onResume shows the current
            // value again.
            if (tipsText == null || !resumed) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            // Worked example: ticked 90061000 ms gives day 1, hour 25 % 24 = 1, min 1501 % 60 = 1
            // and sec 90061 % 60 = 1, shown as 1天01小时01分.
            int day = (int) ((ticked) / (1000 * 60 * 60 * 24));
            String sDay = day > 0 ? String.valueOf(day) : "";
            if (!TextUtils.isEmpty(sDay)) {
                builder.append("<font color='#F07B34'>");
                builder.append(day);
                builder.append("</font>");
                builder.append("天");
            }
            int hour = (int) ((ticked) / (1000 * 60 * 60)) % 24;
            // Hours, minutes and seconds below 10 get a leading zero by prefixing "0".
            String sHour = hour >= 10 ? String.valueOf(hour) : String.format("0%s", hour);
            int min = (int) ((ticked) / (1000 * 60)) % 60;
            String sMin = min >= 10 ? String.valueOf(min) : String.format("0%s", min);
            int sec = (int) (ticked / 1000) % 60;
            String sSec = sec >= 10 ? String.valueOf(sec) : String.format("0%s", sec);

            // In the last three minutes (no days, hour 0, min at most 2) minutes and seconds are
            // shown, for example 150000 ms gives 02分30秒. Otherwise hours and minutes are shown
            // without seconds, for example 200000 ms gives 00小时03分.
            if (TextUtils.isEmpty(sDay) && hour == 0 && min <= 2) {
                builder.append("<font color='#F07B34'>");
                builder.append(sMin);
                builder.append("</font>");
                builder.append("分");
                builder.append("<font color='#F07B34'>");
                builder.append(sSec);
                builder.append("</font>");
                builder.append("秒");
            } else {
                builder.append("<font color='#F07B34'>");
                builder.append(sHour);
                builder.append("</font>");
                builder.append("小时");

                builder.append("<font color='#F07B34'>");
                builder.append(sMin);
                builder.append("</font>");
                builder.append("分");
            }

            // API 24 and above need the flag overload; older versions use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tipsText.setText(Html.fromHtml(String.format("距离直播开始还有%s",
                        builder.toString()), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tipsText.setText(Html.fromHtml(String.format("距离直播开始还有%s",
                        builder.toString())));
            }
        }
    }

    /**
     * Each call releases the player and sets the URL again. toPlay marks a user tap, which enables
     * the status toasts and starts review playback; living always starts. An empty URL only shows
     * a failure toast when tapped.
     */
    private void playUrl(String url, String status, String videoId, boolean toPlay) {
        if (player != null && !TextUtils.isEmpty(url)) {
            player.release();
            player.setUrl(url);
            if (TextUtils.equals(LiveStatus.wait.getStatus(), status)) {
                if (toPlay) {
                    showToast("本场直播未开始");
                }
            } else if (TextUtils.equals(LiveStatus.end.getStatus(), status)) {
                if (toPlay) {
                    showToast("本场直播已结束");
                }
            } else if (TextUtils.equals(LiveStatus.ready.getStatus(), status)) {
                if (toPlay) {
                    showToast("直播即将开始，请耐心等待");
                }
            } else if (TextUtils.equals(LiveStatus.review.getStatus(), status)) {
                // Saved progress is keyed by uid plus videoId, so users on one device keep
                // separate positions; for example, uid "12" and videoId "v9" give "12v9", and just
                // "v9" with no user.
                if (app.userInfo == null) {
                    player.setProgressManager(new ProgressManager(), videoId);
                } else {
                    player.setProgressManager(new ProgressManager(), String.format("%s%s", app.userInfo.getUid(), videoId));
                }
                if (toPlay) {
                    player.start();
                }
            } else if (TextUtils.equals(LiveStatus.living.getStatus(), status)) {
                tipsText.setVisibility(View.GONE);
                tipsText.setText("正在直播中");
                player.start();
            }
        } else {
            if (toPlay) {
                showToast("播放失败");
            }
        }
    }

    private void stopPlayer() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Used only from onDestroy: it releases playback, leaves full screen and detaches the
     * controller.
     */
    private void releasePlayer() {
        if (player == null) {
            return;
        }
        player.release();
        if (player.isFullScreen()) {
            player.stopFullScreen();
        }
        player.setVideoController(null);
    }

    @Override
    public void onVideoClickToPlay() {
        if (details != null) {
            if (TextUtils.equals(LiveStatus.review.getStatus(), details.getStatus())) {
                if (!TextUtils.isEmpty(playbackUrl) && System.currentTimeMillis() - lastRequestTime < 60000) {
                    playUrl(playbackUrl, details.getStatus(), details.getVideoid(), true);
                } else {
                    requestPlaybackUrl();
                }
            } else {
                playUrl(details.getLive_url(), details.getStatus(), details.getVideoid(), true);
            }
        }
    }

    protected void requestPlaybackUrl() {
        // requestType 1 routes the response to the playback branch of handleJson; bucket and the
        // live_url file name identify the file.
        if (tryStartLoading(1)) {
            HttpParams params = new HttpParams();
            params.put("bucket", details.getDetails().getBucket());
            params.put("filename", details.getLive_url());

            HttpManager.post("https://mid-app.example/api/na/v1.0/common/get_fileurl", params, 1, this);
        }
    }

    /**
     * Serves pages from the shared fragment list and takes titles from tabs by the same position.
     */
    public static class FragmentsAdapter extends FragmentPagerAdapter {

        private final List<LiveTab> tabs;
        private final LinkedList<Fragment> fragmentList;

        public FragmentsAdapter(FragmentManager fm,
                                LinkedList<Fragment> fragmentList, List<LiveTab> tabs) {
            super(fm);
            this.tabs = tabs;
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and recreate every page whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getName();
        }

    }
}
