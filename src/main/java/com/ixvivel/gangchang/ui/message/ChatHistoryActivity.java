/*
 * Shows the read-only chat history of one conversation, paged from an HTTP history endpoint rather
 * than the IM client's local store. loadSessionFromIntent resets the shared messages list and its
 * adapter, then requests the first page in ascending order from the intent's pointTime. After
 * that, pull-to-refresh fetches older pages ("desc", request slot 1) and load-more fetches newer
 * pages ("asc", slot 0). handleJson wraps each server record in a lightweight IMMessage through
 * buildMessage and drops unwanted items with filterInvalidMessages. It then appends or prepends
 * the survivors and notifies the adapter with the matching range. After every page it rebuilds
 * imageUrls so previewImage can open the gallery at the tapped picture, and voice messages can be
 * sent off for transcription, tracked by a per-click sequence number.
 */
package com.ixvivel.gangchang.ui.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseChatActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import app.avchat.layout.TeamAvChatManager;
import app.bean2.ConversationInfo;
import app.bean2.ImUser;
import app.net.callback.HttpCallback;
import app.chat.ChatMessageAdapter;
import app.chat.custom.CustomAttachment;
import image.download.ImageDownloadTask;
import imagepager.ImagePagerBuilder;
import app.navigation.Navigator;
import network.HttpManager;
import app.notify.NotifyBuilder;
import response.ResponseData;
import app.team.TeamSessionInfo;
import app.helper.PatientInfoUpdater;
import app.util.CommonUtils;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.TimeUtil;
import app.util.ToastUtils;
import voice.VoiceTag;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatHistoryActivity extends BaseChatActivity
        implements com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
    /**
     * Serves both paging directions: its refresh gesture loads older records and its load-more
     * gesture loads newer ones, both reported to this activity as listener.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Shown or hidden by handler message 21 according to whether the IM client is logged in.
     */
    private TextView offlineTipView;
    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to ChatMessageAdapter, so every insertion here must be
     * followed by a matching notify call; it is kept in chronological order, oldest first.
     */
    private List<IMMessage> messages;
    private ChatMessageAdapter chatAdapter;
    /**
     * Created by showMoreMenu and dismissed when a menu row is tapped.
     */
    private PopupWindow popupWindow;

    /**
     * Read by the title menu, the top and bottom tips, the tip click handler and the countdown
     * handler, so it must be set before any of those paths run.
     */
    private ConversationInfo chatConfig;
    private ImUser friendInfo;
    private String title;
    /**
     * Number of new messages still below the visible area; downward scrolling only ever lowers it,
     * and tapping the badge resets it to zero.
     */
    private int unreadCount;
    /**
     * Recomputed on every scroll event; true when the last item is within the visible range.
     */
    private boolean atBottom = true;
    /**
     * Picture addresses in message order, rebuilt from scratch by collectImageUrls after each page
     * so previewImage indexes match the gallery order.
     */
    private ArrayList<String> imageUrls;
    private SessionTypeEnum sessionType;
    private PatientInfoUpdater userInfoLoader;

    /**
     * Stays null until handler message 1 or 11 inflates the ViewStub; the null check there ensures
     * the stub is inflated only once, since a ViewStub cannot be inflated twice.
     */
    ViewGroup topTipView;
    /**
     * Countdown value in seconds for the top tip, decremented once per handler message 2.
     */
    private int leftSeconds;
    private TextView timeLeftView;
    /**
     * mm:ss formatter created by handler message 1 and reused by each message 2 tick, so message 2
     * must not arrive before message 1.
     */
    SimpleDateFormat timeFormat;
    /**
     * Maps a transcription request number to the uuid of the voice message it is for; an entry
     * lives from the click until the request's onAfter.
     */
    private Map<Integer, String> voiceMsgIds;
    /**
     * Per request number, true while that transcription request is in flight.
     */
    private Map<Integer, Boolean> translatingFlags;
    /**
     * Incremented on each transcription click and passed as the HTTP "what" code, so the callbacks
     * can look the message up in voiceMsgIds.
     */
    private int requestSeq;

    /**
     * Sent as "limit", so each history request asks for at most 30 records.
     */
    private final int pageSize = 30;

    /**
     * The view's tag carries an Integer type id, and a missing tag counts as 0; only id 3 acts,
     * opening the first btn_list entry with "-tip" as the source marker.
     */
    private void onTopTipClick(View v) {
        Object text = v.getTag();
        int typeId = text != null ? (int) text : 0;
        if (typeId == 3) {
            ConversationInfo.ConversationNav nav = chatConfig.getBtn_list().get(0);
            handleNavLink(nav, "-tip");
        }
    }

    /**
     * Asks for records strictly newer than the newest one loaded: a last message at time 1000
     * gives msg_time 1001 in ascending order. With nothing loaded it starts from time 1, i.e. from
     * the beginning.
     */
    private void loadNewerMessages() {
        long startTime;
        if (messages.size() > 0) {
            startTime = messages.get(messages.size() - 1).getTime() + 1;
        } else {
            startTime = 1;
        }
        requestChatHistory(startTime, "asc");
    }

    /**
     * Asks for records strictly older than the oldest one loaded: a first message at time 1000
     * gives 999 in descending order. With nothing loaded it starts from the current time.
     */
    private void loadOlderMessages() {
        long time = System.currentTimeMillis();
        if (messages.size() > 0) {
            time = messages.get(0).getTime() - 1;
        }
        requestChatHistory(time, "desc");
    }

    /**
     * position indexes chatConfig.getNav() directly, which is the same list NavAdapter renders, so
     * the rows and the links stay aligned.
     */
    private void onNavItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        ConversationInfo.ConversationNav item = chatConfig.getNav().get(position);
        Navigator.toAppWeb(ChatHistoryActivity.this, item.getLink(), null);
    }

    /**
     * The order value also selects the request slot: "asc" uses what 0 and "desc" uses what 1.
     * handleJson, onAfter and handleGeneralError branch on those numbers, so the mapping must stay
     * in step with them. Each request is posted only when tryStartRequest accepts that slot.
     */
    private void requestChatHistory(long msgTime, String order) {
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        if (sessionType == SessionTypeEnum.P2P) {
            params.put("conv_type", "person");
        } else {
            params.put("conv_type", "team");
        }
        // The same prefix-plus-uid account form is compared in getDirect, isForMe and
        // filterInvalidMessages to recognise the current user.
        params.put("from_account", "zhgcys" + app.userInfo.getUid());
        params.put("tid", sendId);
        params.put("msg_time", msgTime);
        params.put("order", order);
        params.put("limit", pageSize);
        // Ascending requests append newer records (slot 0); anything else is treated as a
        // descending request for older records (slot 1).
        if (TextUtils.equals(order, "asc")) {
            if (tryStartRequest(0, false, null)) {
                HttpManager.post("https://api.example/api/na/v1.0/msg/chat/history", params, 0, this);
            }
        } else {
            if (tryStartRequest(1, false, null)) {
                HttpManager.post("https://api.example/api/na/v1.0/msg/chat/history", params, 1, this);
            }
        }
    }

    public ChatHistoryActivity() {

    }


    /**
     * The in-flight check is keyed by the current requestSeq, which voiceToTextClickListener has
     * just incremented, so it stops a repeated call for the same number. The anonymous callback
     * receives that number as what, resolves it to a message uuid through voiceMsgIds and stores
     * the text under the "voice2text" key of the message's local extension.
     */
    @SuppressLint("UseSparseArrays")
    private void translateAudio(String url) {
        if (translatingFlags == null) {
            translatingFlags = new HashMap<>();
        }
        boolean flag = translatingFlags.get(requestSeq) != null && translatingFlags.get(requestSeq);
        if (flag) {
            return;
        }
        translatingFlags.put(requestSeq, true);
        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        LogUtils.i("audio 2 text url = " + url);
        params.put("path", url);
        HttpManager.get("https://api.example/api/na/v1.0/common/other/audio_translate", params, requestSeq, new HttpCallback() {
            @Override
            public void onSuccess(String httpResult, int what) {
                // Resolved before parsing because onAfter removes the mapping once the request
                // finishes.
                String msgId = voiceMsgIds.get(what);
                try {
                    ResponseData responseData = JSON.parseObject(httpResult, ResponseData.class);
                    LogUtils.i("json", responseData.toString());
                    if (responseData.getCode() == 200) {
                        // Scans from the newest message backwards; wrapper uuids are random per
                        // object, so at most one message matches, and the method returns right
                        // after updating it.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            IMMessage message = messages.get(i);
                            if (message.getUuid().equals(msgId)) {
                                Map<String, Object> localExtension = new HashMap<>();
                                localExtension.put("voice2text", responseData.getData());
                                message.setLocalExtension(localExtension);
                                chatAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when the code is not 200, when parsing throws, or when no message
                // matched; it writes the failure text into the same extension key so the row shows
                // a retry hint.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    IMMessage message = messages.get(i);
                    if (message.getUuid().equals(msgId)) {
                        Map<String, Object> localExtension = new HashMap<>();
                        localExtension.put("voice2text", "转换失败, 请重试");
                        message.setLocalExtension(localExtension);
                        chatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void handleNetErr(okhttp3.Call call, okhttp3.Response response, Exception e, int what) {
                // A network error produces the same failure text as a bad response, written onto
                // the message found by uuid.
                String msgId = voiceMsgIds.get(what);
                for (int i = messages.size() - 1; i >= 0; i--) {
                    IMMessage message = messages.get(i);
                    if (message.getUuid().equals(msgId)) {
                        Map<String, Object> localExtension = new HashMap<>();
                        localExtension.put("voice2text", "转换失败, 请重试");
                        message.setLocalExtension(localExtension);
                        chatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onAfter(String httpResult, Exception e, int what) {
                translatingFlags.put(what, false);
                voiceMsgIds.remove(what);
            }

            @Override
            public boolean disableListener() {
                return false;
            }

            @Override
            public void onBefore(com.lzy.okgo.request.BaseRequest request, int what) {
            }

            @Override
            public void onCacheError(okhttp3.Call call, Exception e, int what) {
            }

            @Override
            public void onCacheSuccess(String httpResult, okhttp3.Call call, int what) {
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed, int what) {
            }
        });
    }

    /**
     * Must run after the body layout is added, because it looks up the refresh layout, offline tip
     * and list by id. Auto load-more is off, so newer pages load only on an explicit pull-up
     * gesture.
     */
    private void initViews2() {
        refreshLayout = find(R.id.common_refresh_view);
        refreshLayout.setBackgroundResource(R.color.color_gray_f6f6f6);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        offlineTipView = find(R.id.act_msgchat_yxlink_exception);


        recyclerView = find(R.id.common_refresh_rv);
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged (used for transcription results and
        // profile updates) rebinds a row without a cross-fade.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Counts as at the bottom when the visible window reaches the last item: with 50
                // items, the first visible at 40 and 10 children, 50 <= 50 gives true.
                atBottom = totalItemCount <= pastVisibleItems + visibleItemCount;
                // Only downward scrolling lowers the unread count, to the number of rows still
                // below the last visible one. For example, 50 items with the last visible at 45
                // leaves 4 below, so an unread count of 7 becomes 4. The badge shows the number
                // below 100, "99+" from 100 on, and hides at zero.
                if (dy > 0) {
                    if (unreadCount > 0) {
                        int i = totalItemCount - lastVisibleItem - 1;
                        if (i < unreadCount) {
                            unreadCount = i;
                        }
                    }
                    if (unreadCount > 0) {
                        if (unreadCount < 100) {
                            newMessageView.setText(String.format(Locale.getDefault(), "%d", unreadCount));
                        } else {
                            newMessageView.setText("99+");
                        }
                    } else {
                        newMessageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Popup width is 70dp plus the longest nav title length times 12 converted from sp; a longest
     * title of 4 characters gives 70dp plus 48sp. Passing true makes the popup focusable, and
     * together with the transparent background drawable a touch outside it dismisses it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showMoreMenu() {
        int maxNameLength = 0;
        for (int i = 0; i < chatConfig.getNav().size(); i++) {
            maxNameLength = Math.max(maxNameLength, chatConfig.getNav().get(i).getTitle().length());
        }
        int layoutWidthPx = (int) ScreenUtils.dip2px(this, 70) + ScreenUtils.sp2px(getApplicationContext(), maxNameLength * 12);
        ListView moreMenuView = new ListView(this);
        moreMenuView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        moreMenuView.setBackgroundResource(R.drawable.bg_dialog_chat_more);
        moreMenuView.setDivider(new ColorDrawable(Color.WHITE));
        moreMenuView.setDividerHeight(1);
        moreMenuView.setSelector(getResources().getDrawable(R.drawable.bg_selector_listview_style));
        moreMenuView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        moreMenuView.setOnItemClickListener((parent, view, position, id) -> onNavItemClick(parent, view, position, id));
        moreMenuView.setAdapter(new NavAdapter(chatConfig.getNav()));
        popupWindow = new PopupWindow(moreMenuView, layoutWidthPx, AbsListView.LayoutParams.WRAP_CONTENT, true);
        // onPopupTouch returns false, so touches are never consumed here and fall through to the
        // popup's normal handling.
        popupWindow.setTouchInterceptor((v, event) -> onPopupTouch(v, event));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View leftLayout = titleView.getLlRightParent();
        // The anchor is the title bar's right container; an offset of minus the popup width plus
        // the anchor width, less 10 px, lines the popup's right edge up 10 px inside the anchor's
        // right edge.
        int xoff = -layoutWidthPx + leftLayout.getWidth() - 10;
        popupWindow.showAsDropDown(leftLayout, xoff, 0);
    }

    /**
     * Renders each nav entry as a centered, single-line white TextView. getView reads its titles
     * from chatConfig.getNav() rather than items, so both must be the same list, as showMoreMenu
     * ensures. getItem and getItemId return placeholders because the click handler indexes the nav
     * list by position itself.
     */
    class NavAdapter extends BaseAdapter {
        private final List<ConversationInfo.ConversationNav> items;
        private final AbsListView.LayoutParams itemLayoutParams;
        private final int textSize;
        private final int textPadding;

        NavAdapter(List<ConversationInfo.ConversationNav> data) {
            this.items = data;
            this.itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            this.textSize = 16;
            // 12dp vertical padding; getView doubles it to 24dp on the left and right.
            this.textPadding = (int) ScreenUtils.dip2px(getApplicationContext(), 12);
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every call; convertView is not reused.
            TextView textView = new TextView(ChatHistoryActivity.this);
            textView.setLayoutParams(itemLayoutParams);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(textPadding * 2, textPadding, textPadding * 2, textPadding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(textSize);
            textView.setSingleLine();
            textView.setText(chatConfig.getNav().get(position).getTitle());
            return textView;
        }

    }

    /**
     * Forwards the nav entry's link type, link and title, tagging the action with the caller's
     * source marker.
     */
    private void handleNavLink(ConversationInfo.ConversationNav nav, String from) {
        handleLinkAction(nav.getLink_type(), nav.getLink(), nav.getTitle(), from);
    }

    /**
     * Hides the keyboard first and swallows any failure there so the link still runs. "api" posts
     * empty parameters to the link as request 6 with a loading indicator, answered through this
     * activity's inherited HTTP callbacks. "jump" either finishes the screen for the special
     * back-all link or opens the link as a titled web page. Any other link type does nothing.
     */
    private void handleLinkAction(String linkType, String link, String title, String from) {
        try {
            CommonUtils.hideKeyBoard(this, inputEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("api".equals(linkType)) {
            try {
                LogUtils.i("api url = " + link);
                if (!TextUtils.isEmpty(link)) {
                    com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
                    showLoading();
                    HttpManager.post(link, params, 6, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("jump".equals(linkType)) {
            if ("aigc://back_all".equals(link)) {
                finish();
            } else {
                Navigator.toAppWeb(this, link, title);
            }
        }


    }

    /**
     * Returns whether a type-4 custom message should be shown to the current user. A non-empty
     * "op" on the last message of a page hides it outright. Otherwise the tip's "for" field must
     * contain the current account according to ChatRecordActivity.hasAccount. A missing tip or
     * unparsable data also hides the message.
     */
    private boolean isForMe(String data, boolean lastMsg) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject tip = json.optJSONObject("tip");
            LogUtils.e("data = " + json);
            // 最新消息, 结束类型的不显示
            if (!TextUtils.isEmpty(json.optString("op")) && lastMsg) {
                return false;
            }
            if (tip != null) {
                String forName = tip.optString("for");
                return ChatRecordActivity.hasAccount(forName, "zhgcys" + app.userInfo.getUid());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The title's right button opens the popup menu when there are several nav entries and opens
     * the single entry's link directly otherwise. The bottom tip opens its link only when the link
     * is non-empty.
     */
    @Override
    public void doClickAction(int vid) {
        super.doClickAction(vid);
        if (vid == R.id.title_tv_right) {
            if (chatConfig.getNav().size() > 1) {
                showMoreMenu();
            } else {
                Navigator.toAppWeb(this, chatConfig.getNav().get(0).getLink(), null);
            }
        } else if (vid == R.id.view_chat_tv_type) {
            if (!TextUtils.isEmpty(chatConfig.getTip_bottom().getLink())) {
                Navigator.toAppWeb(ChatHistoryActivity.this, chatConfig.getTip_bottom().getLink(), null);
            }
        } else if (vid == R.id.act_basechat_tv_new) {
            // Tapping the new-message badge clears the unread count before scrolling, so the next
            // downward scroll hides the badge.
            unreadCount = 0;
            scrollToBottom();
        }
    }


    // Removes from the list every message that is not shown in the history
    private void filterInvalidMessages(List<IMMessage> imMsgs) {
        // Rejected messages are gathered first and removed in one step after the loop, so the
        // indices and lastMsg flags, which are based on the original size, stay valid while
        // iterating.
        List<IMMessage> invalidMsgs = new Vector<>();
        int size = imMsgs.size();
        for (int i = 0; i < size; i++) {
            // The final element of this page as assembled by handleJson, which is the newest
            // record of the page in both paging directions.
            boolean lastMsg = i == size - 1;
            IMMessage message = imMsgs.get(i);
            MsgTypeEnum msgtype = message.getMsgType();
            LogUtils.i("checkDataValid msgtype  = " + msgtype.name()
                    + "\ngetFromAccount = " + message.getFromAccount()
                    + "\ngetUuid = " + message.getUuid()
                    + "\ngetContent = " + message.getContent()
                    + "\ngetStatus = " + message.getStatus()
                    + "\nisLastMsg = " + lastMsg
                    + "\ngetAttachment = " + message.getAttachment()
                    + "\ngetAttachStr = " + message.getAttachStr()
                    + "\ntime = " + TimeUtil.getStringFromLongTime(message.getTime())
                    + "\ngetPushPayload = " + message.getPushPayload()
                    + "\ngetRemoteExtension = " + message.getRemoteExtension()
            );
            // Audio, text, image and avchat messages are always kept; the remaining branches
            // decide only for custom messages, and every other type is dropped.
            if (msgtype == MsgTypeEnum.audio || msgtype == MsgTypeEnum.text || msgtype == MsgTypeEnum
                    .image || msgtype == MsgTypeEnum.avchat) {
                LogUtils.i("normal msg");
            } else {
                if (message.getMsgType() == MsgTypeEnum.custom) {
                    // Custom wrappers produced by buildMessage return a CustomAttachment built
                    // from the record body; a null attachment is dropped.
                    CustomAttachment cusAtt = (CustomAttachment) message.getAttachment();
                    LogUtils.i("imchat att = " + cusAtt);
                    if (cusAtt == null) {
                        invalidMsgs.add(message);
                        continue;
                    }
                    // Type "4" messages are kept only when isForMe accepts their data.
                    if ("4".equals(cusAtt.getMsg().getType())) {
                        if (!isForMe(cusAtt.getMsg().getData(), lastMsg)) {
                            LogUtils.i("custom msg not forme");
                            invalidMsgs.add(message);
                            continue;
                        }
                    } else if ("opt".equals(cusAtt.getMsg().getType())) {
                        try {
                            if (lastMsg) {
                                JSONObject js = new JSONObject(cusAtt.getMsg().getData());
                                String actType = js.optString("type");
                                if (TextUtils.equals(actType, "end")) {
                                    inputPanel.setVisibility(View.GONE);
                                    CommonUtils.hideKeyBoard(this, inputEditText);
                                    moreGridView.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        invalidMsgs.add(message);
                        continue;
                    } else {
                        //基础消息数据类型   to
                        if (!TextUtils.isEmpty(cusAtt.getMsg().getTo())) {
                            // 判断是不是发给自己的
                            if (!ChatRecordActivity.hasAccount(cusAtt.getMsg().getTo(), "zhgcys" + app.userInfo.getUid())) {
                                // Any other custom type is kept unless it names recipients in "to"
                                // and the current account is not among them.
                                LogUtils.i("custom msg not forme");
                                invalidMsgs.add(message);
                                continue;
                            }
                        }
                    }
                    // 系统通知
                } else if (msgtype == MsgTypeEnum.notification) {
                    // Notifications and every unlisted message type are dropped.
                    invalidMsgs.add(message);
                    // 其他都不显示
                } else {
                    invalidMsgs.add(message);
                }
            }
        }
        // removeAll matches by equals; the wrapper objects do not override it, so only those exact
        // instances are removed.
        imMsgs.removeAll(invalidMsgs);
    }

    /**
     * Runs from both onCreate and onNewIntent. It builds a fresh messages list and a new adapter,
     * so rows from a previous session disappear instead of mixing with the new one. It also clears
     * any notification stored under the "notify_uid_" key for this account, then requests the
     * first ascending page from pointTime, or from time 1 when the extra is missing or zero.
     */
    private void loadSessionFromIntent(Intent intent) {
        sendId = intent.getStringExtra("account");
        title = intent.getStringExtra("title");
        LogUtils.i("account = " + sendId);
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("type");

        friendInfo = app.getMyFriendInfo(sendId);
        int oldId = requestHelper.getIntData("notify_uid_" + sendId, 0);
        if (oldId != 0) {
            NotifyBuilder builder = new NotifyBuilder(this);
            builder.clear(oldId);
        }
        if (sendId.startsWith("doc")) {
        } else if (sessionType == SessionTypeEnum.Team) {
        }
        messages = new Vector<>();
        // The adapter keeps this exact list, which is why handleJson can add to messages and only
        // needs to notify.
        chatAdapter = new ChatMessageAdapter(this, messages, "", voiceRecorder.getRecorderPlayer(), null, -1);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setImgBigClickListener(v -> previewImage(v));
        inputEditText.setText("");

        //更新用户的自定义信息
        if (null == friendInfo) {
            userInfoLoader.get(sendId);
        }
        long longExtra = intent.getLongExtra("pointTime", 0);
        requestChatHistory(longExtra == 0 ? 1 : longExtra, "asc");
    }

    /**
     * Image attachments contribute their local path, falling back to the remote url. Text
     * contributes the part between the first "[img]" and the first "[/img]": "a[img]x.jpg[/img]"
     * yields "x.jpg". Only the first pair in each text is used, and empty results are skipped.
     */
    private void collectImageUrls() {
        imageUrls = new ArrayList<>();
        for (IMMessage m : messages) {
            if (m.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) m.getAttachment();
                String path = attachment.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = attachment.getUrl();
                }
                imageUrls.add(path);
            } else if (m.getMsgType() == MsgTypeEnum.text) {
                String content = m.getContent();
                // Requiring the closing marker after the opening one keeps substring from
                // receiving a negative span.
                if (content.contains("[img]") && content.indexOf("[/img]") > content.indexOf("[img]")) {
                    // The 5 skips the length of "[img]".
                    String imgUrl = content.substring(content.indexOf("[img]") + 5, content.indexOf("[/img]"));
                    if (!TextUtils.isEmpty(imgUrl)) {
                        imageUrls.add(imgUrl);
                    }
                }
            }
        }
    }

    /**
     * The tapped view's tag holds the picture address, and its first equal entry in imageUrls
     * becomes the starting page of the gallery.
     */
    private void previewImage(View view) {
        String url = (String) view.getTag();
        int index = 0;
        for (String item : imageUrls) {
            if (item.equals(url)) {
                break;
            }
            index++;
        }
        new ImagePagerBuilder(this)
                .setSave((position, downloader) -> downloadImage(position, downloader))
                .setMaxScale(500)
                .setCurrent(index)
                .showCurrent()
                .open(imageUrls);
    }


    /**
     * Every save from the gallery reports through the shared callback below, which shows a toast
     * with the saved path or a failure message.
     */
    private void downloadImage(int position, ImageDownloadTask.Downloader downloader) {
        downloader.download(imageDownloadCallback);
    }

    ImageDownloadTask imageDownloadCallback = new ImageDownloadTask() {
        @Override
        public void onError() {
            ToastUtils.showToastShort(getApplicationContext(), "图片保存失败");
        }

        @Override
        public void onSuccess(String savePath) {
            ToastUtils.showToastShort(getApplicationContext(), "图片已保存到" + savePath);
        }
    };

    /**
     * ================================================================================================
     * implement/override methods
     * ================================================================================================
     */

    @Override
    protected void onMediaSelected(List<LocalMedia> images) {
        // Each picked image is handed on one at a time, using the compressed file when there is
        // one and the original path otherwise.
        for (LocalMedia image : images) {
            String path = image.getCompressPath();
            if (TextUtils.isEmpty(path)) {
                path = image.getPath();
            }
            sendPickedImage(path);
        }
    }

    @Override
    protected void onMoreItemClick(int position) {
        String link = mediaItems.get(position).getLink();
        if (link == null) {
            return;
        }
        if (TextUtils.equals(link, "aigc://picture")) {
            pickImageFromGallery();
        } else if (TextUtils.equals(link, "aigc://camera")) {
            takePhoto();
        } else if (link.startsWith("tel")) {
            // A device without a dialer makes startActivity throw, which is caught and answered
            // with a toast.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastLong(ChatHistoryActivity.this, "电话应用服务不可用！");
                e.printStackTrace();
            }
        } else if (link.startsWith("aigc://close_service")) {
        } else if (link.startsWith("aigc://caseinfo")) {
            try {
                // Takes everything after "?"; when the link has no "?", indexOf gives -1, so the
                // substring starts at 0 and the whole link is decoded. The decoded text must be
                // JSON holding case_id and service_type.
                String data = link.substring(link.indexOf("?") + 1);
                LogUtils.i("协议 CASEINFO " + data);
                String decodeUrl = URLDecoder.decode(data, "utf-8");
                LogUtils.i("协议2 CASEINFO " + decodeUrl);

                JSONObject object = new JSONObject(decodeUrl);
                String caseId = object.optString("case_id");
                String service_type = object.optString("service_type");
                Navigator.toCaseInfo(app, this, caseId, service_type);
            } catch (Exception e) {
                // Any parse or navigation failure shows a toast and records an analytics event
                // carrying the offending link; a failure in the reporting itself is also
                // swallowed.
                e.printStackTrace();
                showToast("无响应");
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", "-->" + link);
                    MobclickAgent.onEvent(this, "v969_appweb_protocol_exception", map);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (link.startsWith("aigc://open_group_video_chat") || link.startsWith("aigc://open_group_voice_chat")) {
            try {
                // Same query extraction as the case-info branch, but the decoded JSON is mapped
                // onto TeamSessionInfo and used to place an outgoing group call.
                String data = link.substring(link.indexOf("?") + 1);
                LogUtils.i("协议 open_group_video_chat " + data);
                String decodeUrl = URLDecoder.decode(data, "utf-8");
                LogUtils.i("协议2 open_group_video_chat " + decodeUrl);
                TeamSessionInfo teamSessionInfo = JSON.parseObject(decodeUrl, TeamSessionInfo.class);
                TeamAvChatManager.getInstance().callOutTeamAvChat(ChatHistoryActivity.this, teamSessionInfo);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("无响应");
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", "-->" + link);
                    MobclickAgent.onEvent(this, "v969_appweb_protocol_exception", map);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // Links without a dedicated branch go through handleLinkAction with "-moreitem" as the
            // source marker.
            handleLinkAction(mediaItems.get(position).getLink_type(), link, mediaItems.get(position).getName(), "-moreitem");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.cachedValue = sendId;
        LogUtils.i("imchat onresume account = " + sendId);
        NIMClient.getService(MsgService.class).setChattingAccount(sendId, sessionType);
        int oldId = requestHelper.getIntData("notify_uid_" + sendId, 0);
        NotifyBuilder builder = new NotifyBuilder(this);
        builder.clear(oldId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        app.cachedValue = null;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
        // Stops any voice message that is playing, so audio does not continue after the screen
        // leaves the foreground.
        chatAdapter.getAdapterPlayViewHandle().stopPlaying();
    }

    @Override
    protected void scrollToBottom() {
        // Targets the position equal to the item count, just past the last index.
        recyclerView.smoothScrollToPosition(chatAdapter.getDatas().size());
    }

    @Override
    public void onSendToNet(String msg, long voiceLength) {
        super.onSendToNet(msg, voiceLength);
        handleSentMessage(msg, voiceLength);
    }

    @Override
    protected void sendMessage2() {
        String msg = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            sendTextMessage(msg);
            inputEditText.setText("");
        }
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("记录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBodyLayout(R.layout.act_message_chat_layout);
        initViews2();
        cannotInputView.setOnClickListener(topTipClickListener);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this)
                .registerReceiver(patientInfoReceiver, new IntentFilter("action_patient_info_updated"));
        userInfoLoader = new PatientInfoUpdater(app);
        LogUtils.i("oncreate....");
        loadSessionFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("onnewIntent....");
        loadSessionFromIntent(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.i("initVariable....");
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // 如果还没有消息数据
        if (requestType == 0 && messages.size() == 0) {

            finish();
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String source, int requestType, boolean isCache) {
        super.handleJson(responseData, source, requestType, isCache);
        if (requestType == 0) {
            try {
                JSONObject json = new JSONObject(source);
                JSONArray array = json.getJSONArray("list");
                List<IMMessage> imMsgs = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.getJSONObject(i);
                    String msgtype = object.optString("msg_type");
                    String body = object.optString("body");
                    // 过滤已读未读状态 消息
                    if (TextUtils.equals(msgtype, "custom") && "read_receipt".equals(new JSONObject(body).optString
                            ("type"))) {
                        continue;
                    }

                    imMsgs.add(buildMessage(object.optString("accid"), msgtype, body, object.optString
                            ("msg_time")));
                }
                filterInvalidMessages(imMsgs);
                if (imMsgs.size() != 0) {
                    // The inserted range starts at the old size: 30 existing rows plus 12 new ones
                    // gives notifyItemRangeInserted(30, 12).
                    int size = messages.size();
                    messages.addAll(imMsgs);
                    chatAdapter.notifyItemRangeInserted(size, imMsgs.size());
                    collectImageUrls();
                    // Walks all loaded messages, not just the new page, and starts a profile fetch
                    // for every sender without cached information.
                    for (IMMessage imMsg : messages) {
                        if (null == app.getMyFriendInfo(imMsg.getFromAccount())) {
                            userInfoLoader.get(imMsg.getFromAccount());
                        }
                    }
                } else {
                    // A page that is empty after filtering, even one whose records were all
                    // dropped, ends ascending loading for good.
                    showToast("没有更多数据了");
                    refreshLayout.finishLoadMoreWithNoMoreData();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestType == 1) {
            try {
                JSONObject json = new JSONObject(source);
                JSONArray array = json.getJSONArray("list");
                List<IMMessage> imMsgs = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.getJSONObject(i);
                    String msgtype = object.optString("msg_type");
                    String body = object.optString("body");
                    // 过滤已读未读状态 消息
                    if (TextUtils.equals(msgtype, "custom") && "read_receipt".equals(new JSONObject(body).optString
                            ("type"))) {
                        continue;
                    }

                    imMsgs.add(0, buildMessage(object.optString("accid"), msgtype, body, object.optString
                            ("msg_time")));
                }
                filterInvalidMessages(imMsgs);
                if (imMsgs.size() != 0) {
                    // Prepends the page and notifies the range 0 to page size, keeping the adapter
                    // positions in step with the list.
                    messages.addAll(0, imMsgs);
                    chatAdapter.notifyItemRangeInserted(0, imMsgs.size());
                    collectImageUrls();
                    for (IMMessage imMsg : messages) {
                        if (null == app.getMyFriendInfo(imMsg.getFromAccount())) {
                            userInfoLoader.get(imMsg.getFromAccount());
                        }
                    }
                } else {
                    // An empty older page stops the refresh spinner and disables pull-to-refresh,
                    // so no further older requests are made.
                    showToast("没有更多数据了");
                    refreshLayout.finishRefresh(500);
                    refreshLayout.setEnableRefresh(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onAfter(String httpResult, Exception e, int what) {
        // Closes the spinner of the slot that finished, whatever the outcome, with a 500 ms delay.
        super.onAfter(httpResult, e, what);
        if (what == 0) {
            refreshLayout.finishLoadMore(500);
        } else if (what == 1) {
            refreshLayout.finishRefresh(500);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate; a failure here is swallowed.
        super.onDestroy();
        try {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(patientInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Both gestures wait 500 ms before requesting; the Handler is created on the calling
        // thread, which is the UI thread for these gesture callbacks.
        new Handler().postDelayed(this::loadNewerMessages, 500);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        new Handler().postDelayed(this::loadOlderMessages, 500);
    }

    /**
     * Attached to cannotInputView in onCreate.
     */
    private final View.OnClickListener topTipClickListener = this::onTopTipClick;

    /**
     * When a profile update arrives, rebinds the first row sent by that account; the loop returns
     * after that first match.
     */
    private BroadcastReceiver patientInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_patient_info_updated".equals(action)) {
                String uid = intent.getStringExtra("account");
                int index = 0;
                for (IMMessage msg : chatAdapter.getDatas()) {
                    if (msg.getFromAccount().equals(uid)) {
                        chatAdapter.notifyItemChanged(index);
                        return;
                    }
                    index++;
                }
            }
        }
    };

    /**
     * Returning false leaves every touch to the popup's own handling.
     */
    private static boolean onPopupTouch(View view, MotionEvent event) {
        return false;
    }

    @SuppressLint("NewApi")
    private void sendPickedImage(final String filePath) {
    }

    private void sendTextMessage(final String text) {

    }

    private void handleSentMessage(String text, long voiceLength) {

    }

    /**
     * what 11 shows a static top tip; what 1 starts a countdown tip that what 2 then ticks every
     * second; what 21 toggles the offline banner. Once the activity is finishing, messages are
     * ignored so views are no longer touched.
     */
    Handler handler = new Handler() {
        @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == 11) {
                // Both tip modes share the lazily inflated stub and its time label.
                if (topTipView == null) {
                    ViewStub vs = findViewById(R.id.view_listview_top);
                    topTipView = (ViewGroup) vs.inflate();
                    timeLeftView = topTipView.findViewById(R.id.stub_imchat_tv_time_left);
                }
                topTipView.setOnClickListener(v -> {
                    openTipLink(v);
                });
                timeLeftView.setText(chatConfig.getTip_top().getTitle());
            } else if (msg.what == 1) {
                if (topTipView == null) {
                    ViewStub vs = findViewById(R.id.view_listview_top);
                    topTipView = (ViewGroup) vs.inflate();
                    timeLeftView = topTipView.findViewById(R.id.stub_imchat_tv_time_left);
                }
                topTipView.setOnClickListener(v -> {
                    openTipLinkAlt(v);
                });
                leftSeconds = chatConfig.getTip_top().getSeconds();
                timeFormat = new SimpleDateFormat();
                timeFormat.applyPattern("mm:ss");
                LogUtils.e("leftTime =  " + leftSeconds);
                // Seconds become milliseconds for a Date formatted as mm:ss: 125 seconds gives
                // 125000 ms, shown as "02:05" after the tip title.
                long showTime = leftSeconds * 1000;
                Date retDate = new Date(showTime);
                String ret = timeFormat.format(retDate);
                timeLeftView.setText(chatConfig.getTip_top().getTitle() + ret);
                leftSeconds--;
                // Decrements once before scheduling the first tick, so the first tick shows one
                // second less than the starting value.
                sendEmptyMessageDelayed(2, 1000);
            } else if (msg.what == 2) {
                long showTime = leftSeconds * 1000;
                Date retDate = new Date(showTime);
                String ret = timeFormat.format(retDate);
                timeLeftView.setText(chatConfig.getTip_top().getTitle() + ret);
                // Stops rescheduling at zero, so the last tick leaves "00:00" on screen.
                if (leftSeconds > 0) {
                    leftSeconds--;
                    sendEmptyMessageDelayed(2, 1000);
                }
            } else if (msg.what == 21) {
                LogUtils.i("imchat mhandler msgwhat = 21 " + NIMClient.getStatus());
                // The banner is hidden only while the IM client reports LOGINED; any other status
                // shows it.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    offlineTipView.setVisibility(View.GONE);
                } else {
                    offlineTipView.setVisibility(View.VISIBLE);
                }
            }
        }

        private void openTipLinkAlt(View v) {
            Navigator.toAppWeb(ChatHistoryActivity.this, chatConfig.getTip_top().getLink(), null);
        }

        private void openTipLink(View v) {
            Navigator.toAppWeb(ChatHistoryActivity.this, chatConfig.getTip_top().getLink(), null);
        }
    };

    private final View.OnClickListener voiceToTextClickListener = new View.OnClickListener() {

        @SuppressLint("UseSparseArrays")
        @Override
        public void onClick(View v) {
            // The tag carries the voice message's uuid and its audio address.
            VoiceTag tag = (VoiceTag) v.getTag();
            if (voiceMsgIds == null) {
                voiceMsgIds = new HashMap<>();
            }
            // A click on a voice message whose transcription is still pending is ignored, because
            // its uuid stays in the map until onAfter.
            if (voiceMsgIds.containsValue(tag.voiceId)) {
                return;
            }
            requestSeq++;
            // The mapping is stored under the new number before the request starts, so the
            // callbacks can resolve it.
            voiceMsgIds.put(requestSeq, tag.voiceId);
            translateAudio(tag.url);

            // When the tapped voice message is the last one in the list, the list scrolls to the
            // bottom.
            if (tag.voiceId.equals(messages.get(messages.size() - 1).getUuid())) {
                scrollToBottom();
            }
        }
    };

    // Wraps one history record from the server as a read-only IMMessage
    private IMMessage buildMessage(final String from, final String msgtype, final String body, final String time) {
        // Every field comes from the captured arguments, and getAttachment builds a new attachment
        // object on each call.
        return new IMMessage() {
            @Override
            public MsgAttachment getAttachment() {
                LogUtils.i("body = " + body);
                // The duration is whatever follows "?duration=": ".../a.aac?duration=7" gives 7.
                // Without the marker, indexOf is -1, so the substring starts at index 9; a parse
                // failure leaves the duration at 0.
                if (TextUtils.equals("voice", msgtype)) {
                    AudioAttachment att = new AudioAttachment();
                    att.setUrl(body);
                    int duration = 0;
                    try {
                        duration = CommonUtils.string2int(body.substring(body.indexOf("?duration=") + 10));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    att.setDuration(duration);
                    return att;
                } else if (TextUtils.equals("picture", msgtype)) {
                    ImageAttachment att = new ImageAttachment();
                    att.setUrl(body);
                    int with = 0;
                    int height = 0;
                    try {
                        // Expects a query that starts with the 6-character "width=":
                        // "width=300&height=200" gives width 300 and height 200. A failure leaves
                        // both at 0.
                        String strs = body.substring(body.indexOf("?") + 1);
                        String w = strs.substring(6, strs.indexOf("&"));
                        String h = strs.substring(strs.indexOf("height=") + 7);
                        with = CommonUtils.string2int(w);
                        height = CommonUtils.string2int(h);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    att.setWidth(with);
                    att.setHeight(height);
                    return att;
                } else if (TextUtils.equals("custom", msgtype)) {
                    CustomAttachment attachment = new CustomAttachment(body);
                    return attachment;
                }
                return null;
            }

            @Override
            public MsgDirectionEnum getDirect() {
                // A record counts as outgoing only when its sender equals the current user's
                // prefixed account.
                if (TextUtils.equals(from, "zhgcys" + app.userInfo.getUid())) {
                    return MsgDirectionEnum.Out;
                }
                return MsgDirectionEnum.In;
            }


            @Override
            public MsgTypeEnum getMsgType() {
                // voice picture custom
                MsgTypeEnum typename = MsgTypeEnum.text;
                // Maps the server names text, voice, picture and custom onto SDK types; any other
                // name falls back to text.
                if (TextUtils.equals("text", msgtype)) {
                    typename = MsgTypeEnum.text;
                } else if (TextUtils.equals("voice", msgtype)) {
                    typename = MsgTypeEnum.audio;
                } else if (TextUtils.equals("picture", msgtype)) {
                    typename = MsgTypeEnum.image;
                } else if (TextUtils.equals("custom", msgtype)) {
                    typename = MsgTypeEnum.custom;
                }
                return typename;
            }

            @Override
            public String getSessionId() {
                // Reports the activity's current sendId at call time, not a value captured when
                // the wrapper was built.
                return sendId;
            }

            @Override
            public String getFromAccount() {
                return from;
            }

            @Override
            public String getFromNick() {
                return null;
            }

            @Override
            public Boolean isChecked() {
                return null;
            }

            // Generated once per wrapper, so it stays stable for the object's lifetime;
            // transcription lookups and voice tags depend on that.
            private final String uuid = java.util.UUID.randomUUID().toString();

            @Override
            public String getUuid() {
                return uuid;
            }

            @Override
            public SessionTypeEnum getSessionType() {
                // Always reports a team session, regardless of the activity's sessionType.
                return SessionTypeEnum.Team;
            }

            // Starts as the raw record body and can be replaced through setContent.
            private String content = body;

            @Override
            public void setContent(String content) {
                this.content = content;
            }

            @Override
            public String getContent() {
                return content;
            }

            @Override
            public long getTime() {
                // Parsed from the msg_time string on every call; the paging methods use it to
                // compute the next request bounds.
                return CommonUtils.string2long(time);
            }

            @Override
            public int getFromClientType() {
                return 0;
            }

            @Override
            public void setLocalExtension(Map<String, Object> map) {

            }

            @Override
            public MsgStatusEnum getStatus() {
                // Every wrapped record reports a successful send status.
                return MsgStatusEnum.success;
            }

            @Override
            public AttachStatusEnum getAttachStatus() {
                // The remaining members return fixed null, false or 0 values, and their setters
                // ignore the argument.
                return null;
            }

            @Override
            public void setAttachStatus(AttachStatusEnum attachStatusEnum) {

            }

            @Override
            public void setAttachment(MsgAttachment msgAttachment) {

            }

            @Override
            public String getAttachStr() {
                return null;
            }

            @Override
            public Map<String, Object> getRemoteExtension() {
                return null;
            }

            @Override
            public Map<String, Object> getLocalExtension() {
                return null;
            }

            @Override
            public CustomMessageConfig getConfig() {
                return null;
            }

            @Override
            public void setConfig(CustomMessageConfig customMessageConfig) {

            }

            @Override
            public void setPushContent(String s) {

            }

            @Override
            public void setPushPayload(Map<String, Object> map) {

            }

            @Override
            public Map<String, Object> getPushPayload() {
                return null;
            }

            @Override
            public void setRemoteExtension(Map<String, Object> map) {

            }

            @Override
            public String getPushContent() {
                return null;
            }

            @Override
            public boolean isRemoteRead() {
                return false;
            }

            @Override
            public String getCallbackExtension() {
                return null;
            }

            @Override
            public long getServerId() {
                return 0;
            }

            @Override
            public String getEnv() {
                return null;
            }

            @Override
            public void setEnv(String s) {

            }

            @Override
            public void setSessionUpdate(boolean b) {

            }

            @Override
            public boolean isSessionUpdate() {
                return false;
            }

            @Override
            public void setMemberPushOption(MemberPushOption memberPushOption) {

            }

            @Override
            public MemberPushOption getMemberPushOption() {
                return null;
            }

            @Override
            public void setNIMAntiSpamOption(NIMAntiSpamOption nimAntiSpamOption) {

            }

            @Override
            public NIMAntiSpamOption getNIMAntiSpamOption() {
                return null;
            }

            @Override
            public void setForceUploadFile(boolean b) {

            }

            @Override
            public boolean isInBlackList() {
                return false;
            }

            @Override
            public int getTeamMsgAckCount() {
                return 0;
            }

            @Override
            public int getTeamMsgUnAckCount() {
                return 0;
            }

            @Override
            public long getQuickCommentUpdateTime() {
                return 0;
            }

            @Override
            public void setFromAccount(String s) {

            }

            @Override
            public void setMsgAck() {

            }

            @Override
            public boolean hasSendAck() {
                return false;
            }

            @Override
            public boolean needMsgAck() {
                return false;
            }

            @Override
            public int getSubtype() {
                return 0;
            }

            @Override
            public void setSubtype(int i) {

            }

            @Override
            public boolean isTheSame(NIMMessage nimMessage) {
                return false;
            }

            @Override
            public boolean isDeleted() {
                return false;
            }

            @Override
            public void setDirect(MsgDirectionEnum msgDirectionEnum) {

            }

            @Override
            public void setChecked(Boolean aBoolean) {

            }

            @Override
            public void setClientAntiSpam(boolean b) {

            }

            @Override
            public void setStatus(MsgStatusEnum msgStatusEnum) {

            }

            @Override
            public boolean isThread() {
                return false;
            }

            @Override
            public void setThreadOption(NIMMessage nimMessage) {

            }

            @Override
            public MsgThreadOption getThreadOption() {
                return null;
            }

            @Override
            public void setYidunAntiCheating(String s) {

            }

            @Override
            public void setYidunAntiSpamExt(String s) {

            }

            @Override
            public String getYidunAntiCheating() {
                return null;
            }

            @Override
            public String getYidunAntiSpamExt() {
                return null;
            }

            @Override
            public String getYidunAntiSpamRes() {
                return null;
            }
        };
    }
}
