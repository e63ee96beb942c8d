/*
 * Runs a doctor-side chat screen for one person or one team over the NIM messaging SDK. The
 * launching Intent supplies the peer account, title and session type. initFromIntent creates a
 * fresh message list and adapter, asks the backend for the conversation form (request type 0) and
 * fills history from the local store or from the server. handleJson applies that form: top and
 * bottom tips, action buttons, the extra-function grid and whether the input panel shows. Outgoing
 * messages are appended to the shared messages list at once; NIM observers then patch their
 * status, append incoming messages or remove revoked ones. Custom read receipts and their
 * timestamps are kept in requestHelper under keys built from the peer account. Observers and
 * receivers are registered in onCreate and released in onDestroy, and the chatting account is set
 * in onResume and cleared in onPause.
 */
package com.ixvivel.gangchang.ui.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseChatActivity;
import com.ixvivel.gangchang.bean.recommend.doctor.RecommendDoctorInfo;
import com.ixvivel.gangchang.bean.shop.ShopInfo;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;
import com.ixvivel.jkyimage.JImageView;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

import activityresult.ActivityResultHelper;
import activityresult.ResultCallbackAdapter;
import app.avchat.layout.TeamAvChatManager;
import app.net.callback.HttpCallback;
import app.chat.ChatMenuAdapter;
import app.chat.ChatMessageAdapter;
import app.click.ThrottledClickListener;
import app.chat.custom.CustomAttachment;
import app.chat.custom.PushPayloads;
import app.util.ScreenUtils;
import image.download.ImageDownloadTask;
import app.helper.Analytics;
import app.helper.CrashReporter;
import app.helper.DialogUtil;
import app.helper.PatientInfoUpdater;
import imagepager.ImagePagerBuilder;
import net.ellazo.AvChatRequester;
import app.bean2.ConversationInfo;
import app.bean2.ImUser;
import app.bean2.TipInfo;
import app.bean2.TipItem;
import app.navigation.Navigator;
import network.HttpManager;
import app.notify.NotifyBuilder;
import okhttp3.Call;
import okhttp3.Response;
import popup.MenuPopup;
import response.ResponseData;
import app.team.TeamSessionInfo;
import app.util.CommonUtils;
import app.util.LogUtils;
import app.util.TimeUtil;
import app.util.ToastUtils;

public class ImChatActivity extends BaseChatActivity implements OnRefreshLoadMoreListener {
    /**
     * what codes for messages posted to handler: 1 starts a top-tip countdown, 2 is each later
     * one-second tick, 11 shows a static top tip, 21 rechecks the NIM login state after a drop,
     * and 30 hides the soft keyboard.
     */
    private static final int MSG_WHAT_TOP_TIMER = 1;
    private static final int MSG_WHAT_TOP_TIMER2 = 2;
    private static final int MSG_WHAT_TOP_TIP = 11;
    private static final int MSG_YUNXIN_LINK = 21;
    private static final int MSG_HIDE_KEYBOARD = 30;
    /**
     * Title passed in the Intent extra "title". It is used until the conversation form supplies
     * show_title or friend info supplies a name.
     */
    private String chatTitle;
    /**
     * Read from the Intent extra "type". P2P sends conv_type "person" in the form request; any
     * other value sends "team".
     */
    private SessionTypeEnum sessionType;
    private TextView disconnectTip;
    /**
     * Conversation form parsed from the request type 0 response. It is null until that response
     * arrives, which is why onResume and sendReadReceipt check it before use.
     */
    private ConversationInfo chatInfo;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChatMessageAdapter chatAdapter;
    /**
     * Vector that is handed to ChatMessageAdapter in initFromIntent, so every add or remove here
     * must be followed by a notify call on chatAdapter. Entries run from oldest to newest.
     */
    private List<IMMessage> messages;
    /**
     * Fetches profile data for sender accounts that app.getMyFriendInfo does not know yet. It is
     * created in onCreate before initFromIntent, which uses it.
     */
    private PatientInfoUpdater userInfoLoader;

    /**
     * Built on the first showMoreMenu call and reused after that.
     */
    private PopupWindow moreMenuPopup;
    /**
     * Guard that stops overlapping pullHistoryMessages calls. It is cleared in each of the
     * success, failure and exception callbacks.
     */
    private boolean loadingHistory;

    /**
     * Set when a send callback reports an exception. resendPendingMessages reads and clears it
     * after NIM reports LOGINED again.
     */
    private boolean needResend;

    /**
     * Set by onResume when chatInfo is still null, so the type 0 branch of handleJson sends the
     * read receipt that onResume could not send.
     */
    private boolean needReloadInfo;

    private ImUser friendInfo;

    /**
     * Preview list rebuilt by collectImagePaths in message order. showImagePreview finds the
     * tapped image's index in it.
     */
    private ArrayList<String> imagePaths;

    /**
     * Kept up to date by the scroll listener. It chooses between auto-scrolling on new messages
     * and raising the unread badge.
     */
    private boolean atBottom = true;

    /**
     * Count shown on newMessageView. Incoming messages raise it while the list is not at the
     * bottom; scrolling down and tapping the badge lower it.
     */
    private int unreadCount;


    /**
     * Inflated from a ViewStub the first time a top tip is shown, then reused.
     */
    ViewGroup topTipView;
    private TextView topTipTimeText;

    /**
     * Seconds left in the top-tip countdown. The handler decrements it once per tick.
     */
    private int leftSeconds;
    /**
     * mm:ss formatter created by the first countdown message and reused by each later tick.
     */
    SimpleDateFormat timeFormat;
    private final View.OnClickListener bottomBtnClickListener = this::onBottomButtonClick;
    private MenuPopup chatMenuDialog;
    /**
     * Maps a translation task id to the uuid of the audio message it belongs to. The uuid lets
     * HTTP callbacks find the row to update, and containsValue stops a second request for the same
     * message.
     */
    private Map<Integer, String> audioTaskUuids;
    /**
     * Maps a task id to whether a translation request for it is still in flight. onAfter sets it
     * back to false.
     */
    private Map<Integer, Boolean> audioTranslating;
    /**
     * Incremented by convertAudioToText before each request. Its value is the HTTP task id that
     * translateAudio sends and later reads back in its callbacks.
     */
    private int audioTaskId;

    private Dialog guideDialog;
    private ImageView guideImage;
    /**
     * Index of the guide image being shown. doClickAction advances it on each tap of the guide
     * image.
     */
    private int guideStep;

    private Dialog updateNameDialog;
    private TextView dialogNameText;
    private EditText dialogNoteEdit;
    private TextView dialogTimeText;
    /**
     * Filled from the related-patient response (request type 1). The update-name dialog displays
     * it, and while it is empty each form response requests it again.
     */
    private String nickname;
    private String addTime;
    /**
     * Callback for the image pager's save action; it only reports the result with a toast.
     */
    ImageDownloadTask saveImageCallback = new ImageDownloadTask() {
        @Override
        public void onError() {
            ToastUtils.showToastShort(getApplicationContext(), "图片保存失败");
        }

        @Override
        public void onSuccess(String filePath) {
            ToastUtils.showToastShort(getApplicationContext(), "图片已保存到" + filePath);
        }
    };
    /**
     * Remark held between saveRemark and the type 2 success branch, which writes it into the
     * title, chatInfo and the broadcast.
     */
    private String remarkName;


    /**
     * Counts read-receipt messages that filterValidMessages drops. It is only written to the log.
     */
    int readReceiptCount = 0;
    /**
     * Matches by uuid rather than object identity, so the displayed entry takes the new status
     * even when the event carries another IMMessage instance. For avchat messages the attachment
     * is copied too, because it carries the call result.
     */
    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Searches from the newest end, where status changes for just-sent messages sit. The
            // loop stops at the first match.
            for (int i = messages.size() - 1; i >= 0; i--) {
                IMMessage item = messages.get(i);
                if (item.getUuid().equals(message.getUuid())) {
                    item.setStatus(message.getStatus());
                    if (message.getMsgType() == MsgTypeEnum.avchat) {
                        item.setAttachment(message.getAttachment());
                    }
                    chatAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    };


    /**
     * Upload and download progress is only logged; no row is redrawn.
     */
    private final Observer<AttachmentProgress> attachmentProgressObserver = progress -> logAttachmentProgress(progress);


    /**
     * On LOGINED it resends anything queued by a send exception and hides the disconnect tip. Any
     * other status schedules a check after 15 000 ms instead of showing the tip at once, so a
     * reconnect inside that window never shows it.
     */
    private final Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            LogUtils.i("imchat User status " + NIMClient.getStatus() + "  changed to: " + statusCode);
            if (statusCode == StatusCode.LOGINED) {
                resendPendingMessages();
                disconnectTip.setVisibility(View.GONE);
            } else {
                handler.sendEmptyMessageDelayed(MSG_YUNXIN_LINK, 15000);
            }
        }
    };
    /**
     * Removes the revoked message's row through the adapter. A notification with no message is
     * ignored.
     */
    private final Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification revokeMsgNotification) {
            IMMessage message = (IMMessage) revokeMsgNotification.getMessage();

            if (message != null) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (message.getUuid().equals(messages.get(i).getUuid())) {
                        chatAdapter.delete(i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Runs only when the OK button of the confirm dialog is tapped. The request uses type 7, whose
     * response message handleJson shows as a toast.
     */
    private void handleApiDialogOk(String api, HttpParams parameters, View view) {
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            HttpManager.post(api, parameters, 7, this);
        }
    }

    /**
     * One receiver registered in onCreate under three separate filters; the action string picks
     * the branch.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("intent_action_read_receipt_action".equals(intent.getAction())) {
                // Reads the stored read-receipt time for this peer, with 0 when none is stored,
                // and hands it to the adapter so it can mark which messages were read.
                long readIma = requestHelper.getLongData("read_receipt_" + sendId, 0);
                chatAdapter.setLastReadMsgTime(readIma);
            } else if ("intent_action_avchat_status_send".equals(intent.getAction())) {
                // Call-status messages from other sessions are ignored. A matching one gets the
                // push payload, is appended, and the list scrolls to it.
                IMMessage statusMsg = (IMMessage) intent.getSerializableExtra("msg");
                if (statusMsg != null && TextUtils.equals(statusMsg.getSessionId(), sendId)) {
                    PushPayloads.addMsgPushData(app, statusMsg, app.userInfo.getUid(), chatInfo.getService_type());
                    messages.add(statusMsg);
                    chatAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
            } else if ("action_patient_info_updated".equals(intent.getAction())) {
                // One full redraw is enough if any message came from the updated account, so the
                // loop returns at the first match.
                String account = intent.getStringExtra("account");
                for (IMMessage message : chatAdapter.getDatas()) {
                    if (message.getFromAccount().equals(account)) {
                        chatAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };

    /**
     * The tapped view's tag holds the image path, and a linear search turns it into an index into
     * imagePaths. If the path is absent, index ends equal to imagePaths.size().
     */
    private void showImagePreview(View v) {
        String path = (String) v.getTag();
        int index = 0;
        for (String str : imagePaths) {
            if (str.equals(path)) {
                break;
            }
            index++;
        }
        new ImagePagerBuilder(this).setSave((current, downloader) -> downloadImage(current, downloader))
                .setMaxScale(500.0F).setCurrent(index).showCurrent().open(imagePaths);
    }

    /**
     * Only the send-fail icon inside a row triggers the resend flow; other child clicks are
     * ignored.
     */
    private void onSendFailClick(View view, int position) {
        if (view.getId() == R.id.adapter_chat_iv_send_fail) {
            onResendClick(view);
        }
    }

    /**
     * updateButtons tags cannotInputView with 3 when the chat is not accepted and the form has
     * exactly one button, so a tap runs that first button. A null tag counts as 0 and does
     * nothing.
     */
    private void onBottomButtonClick(View view) {
        Object tag = view.getTag();
        if ((tag != null ? (Integer) tag : 0) == 3) {
            openButtonAction(chatInfo.getBtn_list().get(0), "-tip");
        }
    }

    private static void logAttachmentProgress(AttachmentProgress progress) {
        long transferred = progress.getTransferred();
        long total = progress.getTotal();
        LogUtils.i("progress uuid = " + progress.getUuid());
        LogUtils.i("progress cur = " + transferred + "  total = " + total);
    }

    /**
     * Acts only on the OK button. The message is marked sending and sent with the resend flag,
     * then moved to the end of the list so it shows as the newest row. Moving an image changes the
     * order of images, so imagePaths is rebuilt.
     */
    private void resendMessage(IMMessage message, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            message.setStatus(MsgStatusEnum.sending);
            NIMClient.getService(MsgService.class).sendMessage(message, true);
            messages.remove(message);
            messages.add(message);
            chatAdapter.notifyDataSetChanged();
            scrollToBottom();

            if (message.getMsgType() == MsgTypeEnum.image) {
                collectImagePaths();
            }
        }
    }

    /**
     * Positions follow the order of items in MoreMenuAdapter: 0 opens the remark dialog and 1
     * opens the patient's group info. Reordering either list breaks this mapping.
     */
    private void onMorePopupItemClick(AdapterView parent, View view, int position, long id) {
        moreMenuPopup.dismiss();
        switch (position) {
            case 0:
                showUpdateNameDialog();
                break;
            case 1:
                Navigator.toPatientGroupInfo(this, chatInfo.getPatient_uid(), chatInfo.getPatient_pid());
                break;

        }
    }

    /**
     * A failed message can be resent only while the conversation status is "accept". Otherwise a
     * dialog says the consultation has ended.
     */
    private void onResendClick(View view) {
        IMMessage message = (IMMessage) view.getTag();
        if (chatInfo != null && "accept".equals(chatInfo.getStatus())) {
            DialogUtil.showDialog(this, "重新发送此消息？", "确定", "取消", v -> resendMessage(message, v));
        } else {
            DialogUtil.showDialog(this, "咨询已结束，无法发送给医生");
        }
    }

    /**
     * On success the message is removed from the local list and the list is redrawn. Failure code
     * 508 gets its own toast about the revoke time limit; other codes are shown with the code.
     */
    private void revokeMessage2(IMMessage message) {
        NIMClient.getService(MsgService.class).revokeMessage(message).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {

                ToastUtils.showToastShort(getApplicationContext(), "你撤回了一条消息");
                messages.remove(message);
                chatAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(int code) {
                LogUtils.i("撤回消息失败：" + code);
                if (code == 508) {
                    showToast("超过72小时的消息不可撤回");
                } else {
                    showToast("撤回消息失败，错误码：" + code);
                }

            }

            @Override
            public void onException(Throwable exception) {
                // Picks the toast by message age. 2 * 60 * 1000 is 120 000 ms, so a message sent
                // more than two minutes ago gets the time-limit toast.
                if (System.currentTimeMillis() - message.getTime() > 2 * 60 * 1000) {
                    showToast("超过72小时的消息不可撤回！");
                } else {
                    showToast("撤回消息异常");
                }
                LogUtils.i("撤回消息异常：" + exception);
                exception.printStackTrace();
            }
        });
    }

    /**
     * Created while the activity is built on the UI thread, so every message is handled there.
     * Messages that arrive after the activity starts finishing are ignored.
     */
    Handler handler = new Handler() {

        @Override
        @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
        public void handleMessage(final Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_WHAT_TOP_TIP) {
                // A ViewStub can be inflated only once, so the inflated view is kept and the stub
                // is not touched again.
                if (topTipView == null) {
                    ViewStub stub = findViewById(R.id.view_listview_top);
                    topTipView = (ViewGroup) stub.inflate();
                    topTipTimeText = topTipView.findViewById(R.id.stub_imchat_tv_time_left);
                }
                topTipView.setOnClickListener(this::onTopTipClick);
                topTipTimeText.setText(chatInfo.getTip_top().getTitle());
            } else if (msg.what == MSG_WHAT_TOP_TIMER) {
                if (topTipView == null) {
                    ViewStub stub = findViewById(R.id.view_listview_top);
                    topTipView = (ViewGroup) stub.inflate();
                    topTipTimeText = topTipView.findViewById(R.id.stub_imchat_tv_time_left);
                }
                topTipView.setOnClickListener(this::onTopTipTimeClick);

                // The countdown restarts from the form's seconds value each time a type 1 message
                // arrives. The seconds are turned into milliseconds since the epoch and formatted
                // as mm:ss; for example 125 seconds becomes 125 000 ms and shows as 02:05.
                leftSeconds = chatInfo.getTip_top().getSeconds();
                timeFormat = new SimpleDateFormat();
                timeFormat.applyPattern("mm:ss");
                LogUtils.e("leftTime =  " + leftSeconds);
                long remainMills = leftSeconds * 1000;
                Date date = new Date(remainMills);
                String rect = timeFormat.format(date);
                topTipTimeText.setText(chatInfo.getTip_top().getTitle() + rect);
                // The first value is shown at once; the tick scheduled one second later shows the
                // next lower value.
                leftSeconds--;
                sendEmptyMessageDelayed(MSG_WHAT_TOP_TIMER2, 1000);
            } else if (msg.what == MSG_WHAT_TOP_TIMER2) {

                // Each tick shows the current value, then decrements and reschedules only while it
                // is above zero. From 1 the ticks show 00:01 and then 00:00, and the countdown
                // stops there.
                long remainMills = leftSeconds * 1000;
                Date date = new Date(remainMills);
                String rect = timeFormat.format(date);
                topTipTimeText.setText(chatInfo.getTip_top().getTitle() + rect);
                if (leftSeconds > 0) {
                    leftSeconds--;
                    sendEmptyMessageDelayed(MSG_WHAT_TOP_TIMER2, 1000);
                }

            } else if (msg.what == MSG_YUNXIN_LINK) {
                // Runs 15 seconds after a status change other than LOGINED; the tip shows only if
                // the client is still not logged in.
                LogUtils.i("imchat User status mhandler msgwhat = 21 " + NIMClient.getStatus());
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    disconnectTip.setVisibility(View.GONE);
                } else {
                    disconnectTip.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == MSG_HIDE_KEYBOARD) {
                // Posted 100 ms after the update-name dialog is dismissed, which gives the dialog
                // time to close before the keyboard is hidden.
                CommonUtils.hideKeyBoard(ImChatActivity.this, inputEditText);
            }
        }

        private void onTopTipTimeClick(View v) {
            Navigator.toAppWeb(ImChatActivity.this, chatInfo.getTip_top().getLink(), null);
        }

        private void onTopTipClick(View v) {
            Navigator.toAppWeb(ImChatActivity.this, chatInfo.getTip_top().getLink(), null);
        }

    };

    /**
     * Builds the card JSON for the given bean, adds a push payload with an extra "1" argument,
     * sends, and appends the message at once without waiting for the callback. A send exception
     * marks needResend and asks the app to log in to NIM again.
     */
    private void sendCustomMessage(final Object att) {
        IMMessage message = MessageBuilder.createCustomMessage(sendId, sessionType, buildCustomAttachment(att));
        PushPayloads.addMsgPushData(app, message, app.userInfo.getUid(), chatInfo.getService_type(), "1");

        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                LogUtils.e("sendCustomMsg onFail = " + code);
                CrashReporter.report(app, "imchat sendCustomMsg account = " + sendId + " onFailed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.i("sendCustomMsg exception = " + (exception != null ? exception.toString() : "null"));
                needResend = true;
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat sendCustomMsg account = " + sendId + " onException " + (exception != null ? exception.toString() : "null"));
            }
        });
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Sends a hidden custom message telling the peer the chat was read. It needs chatInfo, and
     * checkReadReceiptTime must report a newer incoming message than the last receipt. The message
     * never enters the messages list.
     */
    private void sendReadReceipt() {

        LogUtils.i("sendCustomReadReceipt  check   imChatInfo is null = " + (chatInfo == null));

        if (chatInfo == null) {
            return;
        }

        if (!checkReadReceiptTime()) {
            return;
        }
        LogUtils.i("sendCustomReadReceipt...");
        String tokenStrs = null;
        // The first sender in the list whose account starts with "zhgchz" becomes the receipt's
        // addressee. If there is none, the receipt has no "to" field.
        for (IMMessage im : messages) {
            if (im.getFromAccount().startsWith("zhgchz")) {
                tokenStrs = im.getFromAccount();
                break;
            }
        }
        // For a sender "zhgchz42" the result is {"type":"read_receipt",…,"to":["zhgchz42"]}.
        // Without a sender the string ends after the tip field. The closing brace is added on the
        // next line in both cases.
        String content = !TextUtils.isEmpty(tokenStrs) ? "{\"type\":\"read_receipt\",\"abbr\":\"\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"to\":[\"" + tokenStrs + "\"]" : "{\"type\":\"read_receipt\",\"abbr\":\"\",\"tip\":\"暂不支持的消息，请升级最新版本查看\"";
        content += "}";
        IMMessage message = MessageBuilder.createCustomMessage(sendId, sessionType, new CustomAttachment(content));
        // Push, routing and unread counting are switched off so the receipt does not notify the
        // peer or raise any unread count.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enablePush = false;
        config.enableRoute = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        PushPayloads.addMsgPushData(app, message, app.userInfo.getUid(), chatInfo.getService_type());

        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // After a successful send the local copy and its history entry are deleted, so the
                // receipt never shows in this chat.
                NIMClient.getService(MsgService.class).deleteMsgSelf(message, null);
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            }

            @Override
            public void onFailed(int code) {
                LogUtils.e("sendCustomMsg read_receipt onFail = " + code);
                CrashReporter.report(app, "imchat sendCustomMsg read_receipt account = " + sendId + " onFailed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.i("sendCustomMsg read_receipt exception = " + (exception != null ? exception.toString() : "null"));
                needResend = true;
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat sendCustomMsg read_receipt account = " + sendId + " onException " + (exception != null ? exception.toString() : "null"));
            }
        });
    }

    /**
     * Creates an image message from a local file with an empty display name and appends it at
     * once. imagePaths is rebuilt afterwards so the preview can include the new image.
     */
    @SuppressLint("NewApi")
    private void sendImageMessage(String picturePath) {
        IMMessage message = MessageBuilder.createImageMessage(sendId, sessionType, new File(picturePath), "");
        PushPayloads.addMsgPushData(app, message, app.userInfo.getUid(), chatInfo.getService_type());
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                LogUtils.e("sendImgMsg onFail = " + code);
                CrashReporter.report(app, "imchat sendImgMsg account = " + sendId + " onFailed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.i("sendImgMsg exception = " + (exception != null ? exception.toString() : "null"));
                needResend = true;
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat sendImgMsg account = " + sendId + " onException " + (exception != null ? exception.toString() : "null"));
            }
        });
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        scrollToBottom();
        collectImagePaths();
    }

    /**
     * Posts the close-service request as type 4 when tryStartLoading allows it. handleJson has no
     * branch for type 4, so only the base handling runs on the response.
     */
    private void closeService() {
        if (tryStartLoading(4)) {
            HttpParams params = new HttpParams();
            params.put("service_id", chatInfo.getService_id(), new boolean[0]);
            params.put("service_type", chatInfo.getService_type(), new boolean[0]);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/msg/server/patient/to_close", params, 4, this);
        }
    }

    /**
     * Requests the conversation form as type 0. The sender is "zhgcys" plus the user id and the
     * receiver is the peer account. Several events call it again to refresh the form: a sent group
     * card, an "opt" message and a custom message carrying "op".
     */
    private void requestChatForm() {
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            if (sessionType == SessionTypeEnum.P2P) {
                params.put("conv_type", "person", new boolean[0]);
            } else {
                params.put("conv_type", "team", new boolean[0]);
            }
            params.put("from_account", "zhgcys" + app.userInfo.getUid(), new boolean[0]);
            params.put("to_account", sendId, new boolean[0]);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/msg/chat_form", params, 0, this);
        }
    }

    /**
     * Type 3 request. Its errors are ignored in handleGeneralError, and its result is cached in
     * requestHelper. handleJson asks again only while the cached diagnosis is empty.
     */
    private void requestPatientDiagnosis() {
        if (tryStartRequest(3, false, null)) {
            HttpParams params = new HttpParams();
            params.put("p_uid", chatInfo.getPatient_uid(), new boolean[0]);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/case/patient_diagnosis", params, 3, this);
        }
    }

    /**
     * Type 5 request that invites a doctor into the team. Success reloads the form, and errors are
     * ignored in handleGeneralError.
     */
    private void sendGroupCard(String docId) {
        if (tryStartLoading(5)) {
            HttpParams params = new HttpParams();
            params.put("p_uid", chatInfo.getPatient_uid(), new boolean[0]);
            params.put("invite_doc", docId, new boolean[0]);
            params.put("team_id", sendId, new boolean[0]);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/group/send_card", params, 5, this);
        }
    }

    /**
     * Uses the current audioTaskId, which convertAudioToText has just raised, as both the map key
     * and the HTTP task id. A request for an id already marked in flight is dropped. The callbacks
     * find the message through audioTaskUuids and store the text in its local extension under
     * "voice2text".
     */
    @SuppressLint("UseSparseArrays")
    private void translateAudio(String audioUrl) {

        if (audioTranslating == null) {
            audioTranslating = new HashMap<>();
        }
        boolean translating = audioTranslating.get(audioTaskId) != null ? audioTranslating.get(audioTaskId) : false;
        if (translating) {
            return;
        }
        audioTranslating.put(audioTaskId, true);
        HttpParams params = new HttpParams();
        LogUtils.i("audio 2 text url = " + audioUrl);
        params.put("user_type", "zhgcys", new boolean[0]);
        params.put("user_id", "zhgcys" + app.userInfo.getUid(), new boolean[0]);
        params.put("audio_url", audioUrl, new boolean[0]);
        params.put("audio_timestamp", System.currentTimeMillis(), new boolean[0]);
        HttpManager.get("https://api.clinic.example/api/na/v1.0/common/other/audio_translate", params, audioTaskId, new HttpCallback() {
            @Override
            public void handleNetErr(Call call, Response response, Exception e, int taskId) {
                // On a network error the row gets a fixed placeholder text, so the loading marker
                // does not stay forever.
                String item_uuid = audioTaskUuids.get(taskId);
                for (int i = (messages.size() - 1); i >= 0; i--) {
                    IMMessage message = messages.get(i);
                    if (message.getUuid().equals(item_uuid)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("voice2text", "嗯~");
                        message.setLocalExtension(map);
                        chatAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onSuccess(String body, int taskId) {
                String item_uuid = audioTaskUuids.get(taskId);
                try {
                    ResponseData baseData = JSON.parseObject(body, ResponseData.class);
                    LogUtils.i("json", baseData.toString());
                    if (baseData.getCode() == 200) {
                        // The server's data field is itself a JSON string, and its "text" member
                        // is the recognised text.
                        JSONObject jsondata = new JSONObject(baseData.getData());
                        int index = 0;
                        String recognizeText = jsondata.optString("text");
                        for (int i = (messages.size() - 1); i >= 0; i--) {
                            index = i;
                            if (messages.get(i).getUuid().equals(item_uuid)) {
                                IMMessage message = messages.get(index);
                                Map<String, Object> map = new HashMap<>();
                                map.put("voice2text", recognizeText);
                                message.setLocalExtension(map);
                                chatAdapter.notifyItemChanged(index);
                                break;
                            }
                        }
                        // The return skips the fallback below, which runs only when the code is
                        // not 200 or parsing threw.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fallback for a non-200 code or a parse failure: the row gets the same
                // placeholder as on a network error.
                int index = 0;
                String recognizeText = "嗯~";
                for (int i = (messages.size() - 1); i >= 0; i--) {
                    index = i;
                    if (messages.get(i).getUuid().equals(item_uuid)) {
                        IMMessage message = messages.get(index);
                        Map<String, Object> map = new HashMap<>();
                        map.put("voice2text", recognizeText);
                        message.setLocalExtension(map);
                        chatAdapter.notifyItemChanged(index);
                        break;
                    }
                }
            }

            @Override
            public void upProgress(long numBytes, long totalBytes, float progress, long networkSpeed, int taskId) {

            }

            @Override
            public void onBefore(BaseRequest request, int taskId) {

            }

            @Override
            public boolean disableListener() {
                return false;
            }

            @Override
            public void onAfter(String body, Exception e, int taskId) {
                // Runs after success or failure and clears both maps for this task, so the same
                // message can be translated again.
                audioTranslating.put(taskId, false);
                audioTaskUuids.remove(taskId);

            }

            @Override
            public void onCacheError(Call call, Exception e, int taskId) {

            }

            @Override
            public void onCacheSuccess(String body, Call call, int taskId) {

            }
        });
    }

    /**
     * Type 1 request. Its response fills nickname and addTime, which the update-name dialog shows.
     */
    private void requestRelatedPatient() {
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("patient_uid", chatInfo.getPatient_uid(), new boolean[0]);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/user/patient/get_related", params, 1, this);
        }
    }

    /**
     * A remark that is empty after trimming is rejected with a toast. remarkName is set before the
     * request so the type 2 success branch can apply it.
     */
    private void saveRemark() {
        String remark = dialogNoteEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            showToast("请输入备注信息");
            return;
        }
        if (tryStartLoading(2)) {
            HttpParams params = new HttpParams();
            params.put("p_uid", chatInfo.getPatient_uid(), new boolean[0]);
            params.put("p_pid", chatInfo.getPatient_pid(), new boolean[0]);
            remarkName = remark;
            params.put("remark_pname", remark, new boolean[0]);
            HttpManager.post("https://api.clinic.example/api/na/v1.0/workbench/case/remark", params, 2, this);
        }
    }

    /**
     * Sends plain text and appends it at once. The status observer later updates the row's status.
     */
    private void sendTextMessage(String content) {
        IMMessage message = MessageBuilder.createTextMessage(sendId, sessionType, content);
        PushPayloads.addMsgPushData(app, message, app.userInfo.getUid(), chatInfo.getService_type());
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                LogUtils.e("sendTextMsg onFail = " + code);
                CrashReporter.report(app, "imchat sendTextMsg account = " + sendId + " onFailed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.i("sendTextMsg exception = " + (exception != null ? exception.toString() : "null"));
                needResend = true;
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat sendTextMsg account = " + sendId + " onException " + (exception != null ? exception.toString() : "null"));
            }
        });
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Sends a recorded audio file with its duration in the unit the recorder reports. On an
     * exception it queues a resend like the other send methods.
     */
    private void sendAudioMessage(String pathStr, long duration) {
        IMMessage message = MessageBuilder.createAudioMessage(sendId, sessionType, new File(pathStr), duration);
        PushPayloads.addMsgPushData(app, message, app.userInfo.getUid(), chatInfo.getService_type());
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                LogUtils.e("sendAudioMsg onFail = " + code);
                CrashReporter.report(app, "imchat sendAudioMsg account = " + sendId + " onFailed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.e("sendAudioMsg onException = " + (exception != null ? exception.toString() : "null"));
                needResend = true;
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat sendAudioMsg account = " + sendId + " onException " + (exception != null ? exception.toString() : "null"));
            }
        });
        messages.add(message);
        chatAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Registers or unregisters every NIM observer this screen uses. Unregistering needs the very
     * instances that were registered, which is why they are kept in final fields.
     */
    private void observeMessages(boolean enable) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, enable);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, enable);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveMessageObserver, enable);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, enable);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, enable);
    }

    /**
     * Sets up the refresh layout and the list. Pulling down at the top loads older messages
     * (onRefresh) and pulling up loads newer ones (onLoadMore); automatic load-more is off, so
     * newer pages load only on demand.
     */
    private void initViews4() {
        refreshLayout = find(R.id.common_refresh_view);
        refreshLayout.setBackgroundResource(R.color.color_gray_f6f6f6);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        disconnectTip = find(R.id.act_msgchat_yxlink_exception);

        recyclerView = find(R.id.common_refresh_rv);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // True when the last item is laid out. With 50 items, the first visible at 40 and
                // 10 visible, 50 <= 50 gives true.
                atBottom = (totalItemCount <= (firstVisiblePosition + visibleItemCount));

                // Only downward scrolls shrink the badge. The unread count is capped at the rows
                // still below the last visible one: with 50 items and the last visible at 45, 4
                // rows remain, so a count of 7 drops to 4.
                if (dy > 0) {
                    if (unreadCount > 0) {
                        int remain = totalItemCount - lastVisiblePosition - 1;
                        if (unreadCount > remain) {
                            unreadCount = remain;
                        }
                    }

                    if (unreadCount > 0) {
                        // Counts above 99 show as "99+"; a count of 0 hides the badge.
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
     * Creates the popup on the first call. That call computes a width of 60 dp plus 56 sp and
     * offsets the popup by the anchor width minus that width, so the popup's right edge lines up
     * with the anchor's right edge. Later calls leave menuWidth at 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showMoreMenu() {
        int menuWidth;
        if (moreMenuPopup == null) {
            menuWidth = (int) ScreenUtils.dip2px(this, 60.0F) + ScreenUtils.sp2px(getApplicationContext(), 56);
            ListView listView = new ListView(this);
            listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            listView.setBackgroundResource(R.drawable.bg_dialog_chat_more);
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.color_line)));
            listView.setDividerHeight(1);
            listView.setSelector(getResources().getDrawable(R.drawable.bg_selector_listview_style));
            listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
            listView.setOnItemClickListener((parent, view, position, id) -> onMorePopupItemClick(parent, view, position, id));
            MoreMenuAdapter adapter = new MoreMenuAdapter();
            listView.setAdapter(adapter);
            moreMenuPopup = new PopupWindow(listView, menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The interceptor returns false, so every touch passes through to the popup as normal.
            moreMenuPopup.setTouchInterceptor((v, event) -> onMenuTouch(v, event));
            // PopupWindow needs a background drawable before it dismisses on outside touches on
            // older Android versions; a transparent one is used.
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
        } else {
            menuWidth = 0;
        }

        View anchorView = titleView.getLlRightParent();

        moreMenuPopup.showAsDropDown(anchorView, -menuWidth + anchorView.getWidth(), 0);
    }

    /**
     * Shows the first-run guide. Taps on the image go to doClickAction, which steps through the
     * images. onCreate shows it only while the "imchat_guide_show" flag is still true.
     */
    private void showGuideDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_chat_guide, null);
        guideImage = view.findViewById(R.id.dialog_chat_guide_iv);
        guideImage.setOnClickListener(this);

        guideDialog = new Dialog(this, R.style.DialogStyleFullBGChange);
        guideDialog.setContentView(view);
        guideDialog.show();
    }

    /**
     * Builds the remark dialog once; the avatar is loaded only then. The time, nickname and
     * current show_title are refilled on every call, and the cursor is put after the existing
     * title text.
     */
    private void showUpdateNameDialog() {
        if (updateNameDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_chat_update_name, null);
            JImageView iconView = view.findViewById(R.id.dialog_chat_update_avatar);
            dialogNameText = view.findViewById(R.id.dialog_chat_update_name);
            dialogNoteEdit = view.findViewById(R.id.dialog_chat_update_etnote);
            dialogTimeText = view.findViewById(R.id.dialog_chat_update_att_time);
            view.findViewById(R.id.dialog_chat_update_ok).setOnClickListener(this);
            view.findViewById(R.id.dialog_chat_update_cancel).setOnClickListener(this);

            updateNameDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            updateNameDialog.setContentView(view);
            // On dismiss, the keyboard opened by the remark field is hidden after a short delay.
            updateNameDialog.setOnDismissListener(dialog -> onGuideDismiss(dialog));

            // Window settings make the dialog span the full width, sit at the bottom and slide in
            // with the down-up animation.
            Window window = updateNameDialog.getWindow();
            window.setWindowAnimations(R.style.anim_downup_style);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;

            iconView.display(friendInfo.getAvatar());
        }
        dialogTimeText.setText(TimeUtil.getDateStringFromTime(addTime));
        dialogNameText.setText(nickname);
        dialogNoteEdit.setText(chatInfo.getShow_title());
        if (chatInfo.getShow_title() != null) {
            dialogNoteEdit.setSelection(chatInfo.getShow_title().length());
        }

        updateNameDialog.show();
    }

    /**
     * link_type "time" starts a countdown and "text" shows a static title. Any other value leaves
     * the top tip as it is.
     */
    private void handleTopTip() {
        if ("time".equals(chatInfo.getTip_top().getLink_type())) {
            handler.sendEmptyMessage(MSG_WHAT_TOP_TIMER);
        } else if ("text".equals(chatInfo.getTip_top().getLink_type())) {
            handler.sendEmptyMessage(MSG_WHAT_TOP_TIP);
        }
    }


    /**
     * Starts audio-to-text for one message unless a request for its uuid is already pending. Real
     * audio messages use the attachment URL. Text messages take the part between "[audio]" and
     * "[/audio]"; 7 is the length of "[audio]", so "x[audio]a.aac[/audio]" yields "a.aac". The row
     * then shows a loading marker until translateAudio replaces it.
     */
    private void convertAudioToText(IMMessage im, int position) {

        if (audioTaskUuids == null) {
            audioTaskUuids = new HashMap<>();
        }
        if (audioTaskUuids.containsValue(im.getUuid())) {
            return;
        }


        // Increment first so the id stored here is the id translateAudio uses next.
        audioTaskId++;
        audioTaskUuids.put(audioTaskId, im.getUuid());
        String url;
        if (im.getMsgType() == MsgTypeEnum.audio) {
            AudioAttachment att = (AudioAttachment) im.getAttachment();
            url = att.getUrl();
        } else {
            String content = im.getContent();
            url = content.substring(content.indexOf("[audio]") + 7, content.indexOf("[/audio]"));
        }
        translateAudio(url);
        Map<String, Object> map = new HashMap<>();
        map.put("voice2text", "0load0ing0");
        im.setLocalExtension(map);
        chatAdapter.notifyItemChanged(position);

        // If the message is the newest one, the list scrolls down so the expanding text stays
        // visible.
        if (im.getUuid().equals(messages.get(messages.size() - 1).getUuid())) {
            scrollToBottom();
        }
    }

    /**
     * Runs after re-login. It collects every message still marked fail or sending, removes them,
     * and sends text, image and audio ones again through the normal send methods. Those methods
     * append fresh messages at the end, so resent items move to the bottom. The flag is cleared
     * afterwards.
     */
    private void resendPendingMessages() {
        if (needResend) {
            List<IMMessage> pending = new Vector<>();
            for (IMMessage message : messages) {
                if (message.getStatus() == MsgStatusEnum.fail || message.getStatus() == MsgStatusEnum.sending) {
                    pending.add(message);
                }
            }
            messages.removeAll(pending);
            for (IMMessage message : pending) {
                if (message.getMsgType() == MsgTypeEnum.text) {
                    sendTextMessage(message.getContent());
                } else if (message.getMsgType() == MsgTypeEnum.image) {
                    sendImageMessage(((ImageAttachment) message.getAttachment()).getPath());
                } else if (message.getMsgType() == MsgTypeEnum.audio) {
                    AudioAttachment att = (AudioAttachment) message.getAttachment();
                    sendAudioMessage(att.getPath(), att.getDuration());
                }
            }
            needResend = false;
        }
    }

    private void handleLink(String linkType, String link, String title, String from) {
        try {
            CommonUtils.hideKeyBoard(this, inputEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("api".equals(linkType)) {
            try {
                LogUtils.i("api url = " + link);
                if (!TextUtils.isEmpty(link)) {
                    HttpParams params = new HttpParams();
                    showLoading();
                    HttpManager.post(link, params, 6, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("jump".equals(linkType)) {
            if ("aigc://back_all".equals(link)) {
                finish();
            } else if (link.startsWith("aigc://api_verification")) {
                try {
                    String json = URLDecoder.decode(link.substring(link.indexOf("?") + 1), "utf-8");
                    JSONObject object = new JSONObject(json);
                    String dialogTitle = object.optString("dialog_title");
                    if (TextUtils.equals(object.optString("type"), "wardround")) {
                        Analytics.INSTANCE.event("GC_Event_Wardround", "type", "对话框智慧查房");
                    }
                    String api = object.optString("api");
                    HashMap parameterMap = JSON.parseObject(object.optString("parameter"), HashMap.class);
                    HttpParams params = new HttpParams();
                    for (String key : (Set<String>) parameterMap.keySet()) {
                        params.put(key, (String) parameterMap.get(key), new boolean[0]);
                    }
                    DialogUtil.showDialog(this, dialogTitle, "确定", "取消", v -> handleApiDialogOk(api, params, v));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("aigc://msg_fast_reply", link)) {
                // The chosen reply template is appended to whatever is already typed.
                Navigator.toReplyTemplate(this, new ActivityResultHelper.ResultCallback() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        String content = data.getStringExtra("content");
                        inputEditText.setText(inputEditText.getText().toString() + content);
                    }

                    @Override
                    public void onResultCancel(int resultCode) {

                    }
                });
            } else if (TextUtils.equals("aigc://edit_treat_plan", link)) {
                Navigator.toPatientDiagnose(this, chatInfo.getPatient_uid(), app.userInfo.getUid(), "", false, null);
            } else if (TextUtils.equals("aigc://chat_shop_list", link)) {
                // Each selected product becomes its own custom card message, in the order
                // selected.
                Navigator.toShopRecommend(this, new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        super.onResultOK(resultCode, data);
                        ArrayList<ShopInfo> goods = data.getParcelableArrayListExtra("selectGoods");
                        for (ShopInfo info : goods) {
                            sendCustomMessage(info);
                        }
                    }
                });
            } else if (TextUtils.equals("aigc://chat_academic_list", link)) {
                // Each selected article becomes its own card message; a null result is ignored.
                Navigator.toRecommendScience(this, title, "发送", new ResultCallbackAdapter() {
                    @Override
                    public void onResultOK(int resultCode, Intent data) {
                        super.onResultOK(resultCode, data);
                        if (data != null) {
                            ArrayList<ScienceBean> beans = data.getParcelableArrayListExtra("selectScience");
                            for (ScienceBean bean : beans) {
                                sendCustomMessage(bean);
                            }
                        }
                    }
                });
            } else {
                Navigator.toAppWeb(this, link, title);
            }
        }
    }

    /**
     * Builds a fresh long-press menu each time. Copy shows only for text, voice-to-text only for
     * audio, and revoke only for messages sent by "zhgcys" plus the current user id. A missing
     * type tag counts as "text".
     */
    private void showChatMenu(View view) {
        // tag keys -10, -11 and -12 carry the message, its position and its type
        IMMessage message = (IMMessage) view.getTag(-10);
        Object temp = view.getTag(-12);
        String type = "text";
        if (temp != null) {
            type = (String) temp;
        }
        View more = LayoutInflater.from(this).inflate(R.layout.popup_chat_menu_layout, null);
        TextView tvCopy = find(more, R.id.popup_chat_menu_tv_copy);
        tvCopy.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                if (chatMenuDialog != null) {
                    chatMenuDialog.dissmiss();
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The copy view's tag was set below to the message content.
                cmb.setText((String) v.getTag());
                showToast("内容已复制到剪切板上");
            }
        });

        TextView tvTextTransfer = find(more, R.id.popup_chat_menu_tv_voice_to_text);
        tvTextTransfer.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                if (chatMenuDialog != null) {
                    chatMenuDialog.dissmiss();
                }
                // The tag holds the adapter position taken from the row's -11 tag, so the message
                // is looked up fresh from the adapter.
                int position = (int) v.getTag();
                IMMessage item = (IMMessage) chatAdapter.getItemBean(position);
                convertAudioToText(item, position);
            }
        });

        TextView tvRevoke = find(more, R.id.popup_chat_menu_tv_revocation);
        tvRevoke.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                if (chatMenuDialog != null) {
                    chatMenuDialog.dissmiss();
                }
                revokeMessage2((IMMessage) v.getTag());
            }
        });


        MenuPopup.Builder builder = new MenuPopup.Builder(this).setView(more);
        chatMenuDialog = builder.create();

        int position = 0;
        if (TextUtils.equals(message.getFromAccount(), "zhgcys" + app.userInfo.getUid())) {
            tvRevoke.setTag(message);
            tvRevoke.setVisibility(View.VISIBLE);
        } else {
            tvRevoke.setVisibility(View.GONE);
        }
        if (TextUtils.equals(type, "text")) {
            tvCopy.setTag(message.getContent());
            tvCopy.setVisibility(View.VISIBLE);
        } else {
            tvCopy.setVisibility(View.GONE);
        }
        if (TextUtils.equals(type, "audio")) {
            tvTextTransfer.setTag(view.getTag(-11));
            tvTextTransfer.setVisibility(View.VISIBLE);
        } else {
            tvTextTransfer.setVisibility(View.GONE);
        }
        // If the pressed row's top lies in the lower half of the screen, the menu opens above it,
        // shifted up by the row height plus the menu height. With a 2000 px screen, a row at y
        // 1200 that is 150 px tall and a 120 px menu, the offset is -270. Otherwise the offset
        // stays 0 and the menu drops below.
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (location[1] > (screenHeight / 2)) {
            position = -(view.getHeight() + chatMenuDialog.getHeight());
        }

        ImageView ivArrows = null;
        // An offset of 0 means the menu sits below the row, so the top arrow points up at it.
        // Otherwise the bottom arrow is used. The arrow that is not used is hidden.
        if (position == 0) {
            ivArrows = find(more, R.id.popup_chat_menu_iv_arrows_top);
            find(more, R.id.popup_chat_menu_iv_arrows_bottom).setVisibility(View.GONE);
        } else {
            ivArrows = find(more, R.id.popup_chat_menu_iv_arrows_bottom);
            find(more, R.id.popup_chat_menu_iv_arrows_top).setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivArrows.getLayoutParams();
        int x = 0;
        // Own messages sit on the right, so the arrow aligns to the end and the menu shifts right
        // by the row width. Other messages keep the arrow at the start.
        if (TextUtils.equals(message.getFromAccount(), "zhgcys" + app.userInfo.getUid())) {
            layoutParams.gravity = Gravity.END;
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.x50));
            x = view.getWidth();
        } else {
            layoutParams.gravity = Gravity.START;
            layoutParams.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.x50));
        }
        ivArrows.setLayoutParams(layoutParams);
        chatMenuDialog.showAsDropDown(view, x, position);
    }

    /**
     * Returning false lets every touch reach the popup.
     */
    private static boolean onMenuTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Returning false reports the long press as not consumed.
     */
    private boolean onItemLongClick(View view) {
        showChatMenu(view);
        return false;
    }

    private View.OnLongClickListener itemLongClickListener = view -> onItemLongClick(view);

    /**
     * Pulls server history from an anchor at the given time. QUERY_OLD ends at 0, which means no
     * lower bound, and QUERY_NEW ends now. Results are filtered, trimmed of a duplicate boundary
     * message and then prepended (old) or appended (new). Only one pull runs at a time, enforced
     * by loadingHistory.
     */
    private void pullHistoryMessages(long position, final QueryDirectionEnum direction, final boolean locatePoint, final int fetchSize) {
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        LogUtils.i("account = " + sendId + "   type = " + sessionType + "  time = " + position);
        IMMessage anchor = MessageBuilder.createEmptyMessage(sendId, sessionType, position);

        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor,
                direction == QueryDirectionEnum.QUERY_OLD ? 0 : System.currentTimeMillis(), fetchSize,
                direction, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                // Reversed so the page runs oldest first, matching the order of messages, before
                // it is prepended.
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    refreshLayout.finishRefresh(500);
                    if (param.size() > 0) {
                        Collections.reverse(param);
                    }
                } else {
                    refreshLayout.finishLoadMore(500);
                }
                LogUtils.i("pull history success = " + param.size());
                // An empty page with an empty list and a hidden input panel shows the empty-state
                // hint.
                if (param.size() == 0 && messages.size() == 0 && inputPanel.getVisibility() == View.GONE) {
                    showStateHint("暂无记录");
                } else if (param.size() > 0) {
                    filterValidMessages(param, false);

                    // If filtering removed everything, there are no more messages in that
                    // direction: pull-down is disabled for old pages and load-more is marked
                    // finished for new ones.
                    if (param.size() == 0) {
                        showToast("没有更多记录了");
                        if (direction == QueryDirectionEnum.QUERY_OLD) {
                            refreshLayout.setEnableRefresh(false);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    // Only callers that fetch 30 messages send a receipt here, namely the first
                    // load at a pointTime; the 50-message pages from pull and load-more do not.
                    if (messages.size() > 0 && fetchSize == 30) {
                        sendReadReceipt();
                    }
                    if (messages.size() > 0 && param.size() > 0) {
                        // If the page's last message has the same uuid as the current last
                        // message, it is dropped so the row is not shown twice.
                        if (messages.get(messages.size() - 1).getUuid().equals(param.get(param.size() - 1).getUuid())) {
                            param.remove(param.size() - 1);
                        }
                    }

                    // Must be read before inserting: only a list that was empty before this page
                    // scrolls to the bottom.
                    boolean needScrollBottom = messages.size() == 0;
                    if (direction == QueryDirectionEnum.QUERY_OLD) {
                        messages.addAll(0, param);
                        chatAdapter.notifyItemRangeInserted(0, param.size());
                    } else {
                        int position = messages.size();
                        messages.addAll(param);
                        chatAdapter.notifyItemRangeInserted(position, param.size());
                    }
                    updateReadReceipt();

                    if (!locatePoint && (messages.size() > 0) && needScrollBottom) {

                        // Delayed 300 ms so the inserted rows are laid out before the smooth
                        // scroll. Loads that jump to a pointTime skip this so the chosen time
                        // stays in view.
                        recyclerView.postDelayed(this::scrollToLatest, 300);
                    }

                    collectImagePaths();
                    for (IMMessage im : param) {
                        // Senders the app does not know yet get their profiles fetched so their
                        // names and avatars can show.
                        if (app.getMyFriendInfo(im.getFromAccount()) == null) {
                            userInfoLoader.get(im.getFromAccount());
                        }
                    }
                } else {
                    showToast("没有更多记录了");
                }

                // Cleared only after the page is merged, so a second pull started by a callback
                // inside this one is still blocked.
                loadingHistory = false;
            }

            private void scrollToLatest() {
                recyclerView.smoothScrollToPosition(messages.size());
            }

            @Override
            public void onFailed(int code) {
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    refreshLayout.finishRefresh(500);
                } else {
                    refreshLayout.finishLoadMore(500);
                }
                LogUtils.i(code + "fail");
                loadingHistory = false;

                if (messages.size() == 0 && inputPanel.getVisibility() == View.GONE) {
                    showStateHint("暂无记录");
                }
                CrashReporter.report(app, "imchat History account = " + sendId + " onFail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                if (direction == QueryDirectionEnum.QUERY_OLD) {
                    refreshLayout.finishRefresh(500);
                } else {
                    refreshLayout.finishLoadMore(500);
                }
                LogUtils.i("imchat quary history exception:" + exception.getMessage());
                loadingHistory = false;
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat History account = " + sendId + " onException " + exception.toString());

            }
        });
    }

    /**
     * Loads the newest 20 messages from the local store. If none are stored, it falls back to a
     * server pull of 20 old messages. Otherwise the batch is filtered and prepended the same way
     * as a server page, and the list jumps to the last row without animation.
     */
    private void loadLocalHistory() {
        LogUtils.i("gethistoryMsgLocal account = " + sendId + "   type = " + sessionType);
        IMMessage anchor = MessageBuilder.createEmptyMessage(sendId, sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD,
                20, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                refreshLayout.finishRefresh(500);
                LogUtils.i("pull history local success = " + param.size());
                if (param.size() == 0) {
                    pullHistoryMessages(System.currentTimeMillis(), QueryDirectionEnum.QUERY_OLD, false, 20);
                } else {

                    // Filtering can empty the batch; pull-down is then disabled because no older
                    // valid messages are expected.
                    filterValidMessages(param, false);
                    if (param.size() == 0) {
                        showToast("没有更多记录了");
                        refreshLayout.setEnableRefresh(false);
                    }

                    if (messages.size() > 0) {
                        sendReadReceipt();
                    }

                    if (messages.size() > 0 && param.size() > 0) {
                        if (messages.get(messages.size() - 1).getUuid().equals(param.get(param.size() - 1).getUuid())) {
                            param.remove(param.size() - 1);
                        }
                    }

                    boolean b = messages.size() == 0;
                    int position = 0;
                    messages.addAll(position, param);
                    chatAdapter.notifyItemRangeInserted(position, param.size());
                    updateReadReceipt();
                    if ((messages.size() > 0) && b) {
                        recyclerView.scrollToPosition(messages.size() - 1);
                    }

                    collectImagePaths();
                    for (IMMessage im : param) {
                        if (app.getMyFriendInfo(im.getFromAccount()) == null) {
                            userInfoLoader.get(im.getFromAccount());
                        }
                    }
                }

            }

            @Override
            public void onFailed(int code) {
                refreshLayout.finishRefresh(500);
                LogUtils.i(code + "fail local");
                if (messages.size() == 0 && inputPanel.getVisibility() == View.GONE) {
                    showStateHint("暂无记录");
                }
                CrashReporter.report(app, "imchat History local account = " + sendId + " onFail " + code);
            }

            @Override
            public void onException(Throwable exception) {
                refreshLayout.finishRefresh(500);
                LogUtils.i("imchat quary history local exception:" + exception.getMessage());
                app.yunxinImLogin();
                CrashReporter.report(app, "imchat History local account = " + sendId + " onException " + exception.toString());


            }
        });
    }

    /**
     * Starts a server pull of the latest 30 messages with no callback; this method does nothing
     * with the result.
     */
    private void syncHistory() {
        LogUtils.i("getHistoryMsgSync account = " + sendId + "   type = " + sessionType);
        IMMessage anchor = MessageBuilder.createEmptyMessage(sendId, sessionType, System.currentTimeMillis());
        NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor,
                System.currentTimeMillis(), 30, QueryDirectionEnum.QUERY_OLD, true);

    }

    /**
     * Runs from onCreate and onNewIntent. It replaces messages and chatAdapter with new ones, so
     * rows from an earlier Intent are dropped. It clears the stored notification for this peer,
     * requests the form and loads history. With a positive pointTime it loads forward from that
     * time; otherwise it syncs, loads local history and disables load-more, since the newest
     * messages are already shown. Text and images in the Intent are sent at once.
     */
    private void initFromIntent(Intent intent) {
        sendId = intent.getStringExtra("account");
        chatTitle = intent.getStringExtra("title");
        LogUtils.i("account = " + sendId + "  title = " + chatTitle);
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("type");
        friendInfo = app.getMyFriendInfo(sendId);
        int notifyId = requestHelper.getIntData("notify_uid_" + sendId, 0);
        if (notifyId != 0) {
            new NotifyBuilder(this).clear(notifyId);
        }
        if (!sendId.startsWith("doc")) {
            SessionTypeEnum currentType = sessionType;
            SessionTypeEnum teamType = SessionTypeEnum.Team;
        }
        messages = new Vector<>();
        long readIma = requestHelper.getLongData("read_receipt_" + sendId, -1);
        LogUtils.i("imchat read_receipt time = " + readIma);
        // The adapter gets the stored read-receipt time, with -1 when none is stored, and the same
        // list object held in messages.
        chatAdapter = new ChatMessageAdapter(this, messages, chatTitle, voiceRecorder.getRecorderPlayer(), itemLongClickListener, readIma);
        recyclerView.setAdapter(chatAdapter);
        chatAdapter.setImgBigClickListener(this::showImagePreview);
        chatAdapter.setOnChildClickListener(this::onSendFailClick);
        if (!TextUtils.isEmpty(chatTitle)) {
            titleView.setTitle(chatTitle);
        }
        inputEditText.setText("");
        if (friendInfo == null) {
            userInfoLoader.get(sendId);
        }

        requestChatForm();

        long pointTime = getIntent().getLongExtra("pointTime", 0);
        if (pointTime > 0) {
            pullHistoryMessages(pointTime, QueryDirectionEnum.QUERY_NEW, true, 30);
        } else {
            syncHistory();
            loadLocalHistory();
            refreshLayout.setEnableLoadMore(false);
        }
        // Sends the "chaton" marker through AvChatRequester; onDestroy sends "chatoff".
        new AvChatRequester(app, app.getApplicationContext()).sendRequestLive("chaton");

        String content = intent.getStringExtra("content");
        ArrayList<String> temp = intent.getStringArrayListExtra("images");
        if (!TextUtils.isEmpty(content)) {
            sendTextMessage(content);
        }
        if (temp != null) {
            for (String path : temp) {
                sendImageMessage(path);
            }
        }
    }

    /**
     * Rebuilds the preview list from scratch. Image messages use the local path when present and
     * the URL otherwise. Text messages add the first "[img]…[/img]" segment; 5 is the length of
     * "[img]", so "a[img]p.jpg[/img]" adds "p.jpg", and an empty segment is skipped.
     */
    private void collectImagePaths() {
        imagePaths = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment att = (ImageAttachment) message.getAttachment();
                String path = att.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = att.getUrl();
                }
                imagePaths.add(path);
            } else if (message.getMsgType() == MsgTypeEnum.text) {
                String content = message.getContent();
                if (content.contains("[img]") && content.indexOf("[/img]") > content.indexOf("[img]")) {
                    int index1 = content.indexOf("[img]");
                    int index2 = content.indexOf("[/img]");
                    String url = content.substring(index1 + 5, index2);
                    if (!TextUtils.isEmpty(url)) {
                        imagePaths.add(url);
                    }
                }
            }
        }
    }




    /**
     * The compressed file is preferred; the original path is used when no compressed path is set.
     * Each image is sent as its own message.
     */
    @Override
    protected void onMediaSelected(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            String path = media.getCompressPath();
            if (TextUtils.isEmpty(path)) {
                path = media.getPath();
            }
            sendImageMessage(path);
        }
    }

    /**
     * Handles a tap in the more grid by the item's link. A null link does nothing, and links not
     * matched here go to handleLink with the item's link type and name.
     */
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
        } else if (TextUtils.equals(link, "aigc://recommend_doctor")) {
            // For each chosen doctor, a send-card request goes to the backend and a card message
            // goes into the chat.
            Navigator.toRecommendDoctor(this, null, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent data) {
                    super.onResultOK(resultCode, data);
                    if (data != null) {
                        ArrayList<RecommendDoctorInfo> beans = data.getParcelableArrayListExtra("doctorInfo");
                        for (RecommendDoctorInfo bean : beans) {
                            sendGroupCard(bean.getDoc_id());
                            sendCustomMessage(bean);
                        }

                    }
                }
            });
        } else if (link.startsWith("aigc://medical_scale_list")) {
            // The page title comes from the link's URL-decoded JSON query. If parsing fails, a
            // toast is shown but the page still opens with the default title.
            String title = "医学量表";
            try {
                String json = link.substring(link.indexOf("?") + 1);
                String json2 = URLDecoder.decode(json, "utf-8");
                JSONObject object = new JSONObject(json2);
                title = object.optString("title");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("对话页医学量表协议异常-->" + link);
                showToast("暂无响应，请联系客服");
            }
            Navigator.toChatMsgMeasureModel(this, title, new ResultCallbackAdapter() {
                @Override
                public void onResultOK(int resultCode, Intent data) {
                    super.onResultOK(resultCode, data);
                    if (data != null) {
                        TipInfo info = (TipInfo) data.getSerializableExtra("data");
                        sendCustomMessage(info);
                    }
                }
            });
        } else if (link.startsWith("tel")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastLong(this, "电话应用服务不可用！");
                e.printStackTrace();
            }

        } else if (link.startsWith("aigc://close_service")) {
            closeService();
        } else if (link.startsWith("aigc://caseinfo")) {
            try {
                String json = link.substring(link.indexOf("?") + 1);
                LogUtils.i("协议 CASEINFO " + json);
                String json2 = URLDecoder.decode(json, "utf-8");
                LogUtils.i("协议2 CASEINFO " + json2);
                JSONObject object = new JSONObject(json2);
                Navigator.toCaseInfo(app, this, object.optString("case_id"), object.optString("service_type"));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("无响应");
                try {
                    Map<String, String> item = new HashMap<>();
                    item.put("url", "-->" + link);
                    MobclickAgent.onEvent(this, "v969_appweb_protocol_exception", item);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else if (link.startsWith("aigc://open_group_video_chat") || link.startsWith("aigc://open_group_voice_chat")) {
            try {
                String json = link.substring(link.indexOf("?") + 1);
                LogUtils.i("协议 open_group_video_chat " + json);
                String json2 = URLDecoder.decode(json, "utf-8");
                LogUtils.i("协议2 open_group_video_chat " + json2);
                TeamSessionInfo info = JSON.parseObject(json2, TeamSessionInfo.class);
                TeamAvChatManager.getInstance().callOutTeamAvChat(this, info);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("无响应");
                try {
                    Map<String, String> item = new HashMap<>();
                    item.put("url", "-->" + link);
                    MobclickAgent.onEvent(this, "v969_appweb_protocol_exception", item);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            handleLink(mediaItems.get(position).getLink_type(), link, mediaItems.get(position).getName(), "-moreitem");
        }
    }

    /**
     * Only a fully empty field is skipped. Whitespace-only text is sent as it is, and the field is
     * cleared after sending.
     */
    @Override
    protected void sendMessage2() {
        String content = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            sendTextMessage(content);
            inputEditText.setText("");
        }
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitleMaxLength(12);
    }

    /**
     * Adds screen-specific click handling after the base class has run. The guide shows its second
     * image after the first tap and its third after the second; the third tap dismisses it, and
     * guideStep still increases.
     */
    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.title_iv_right) {
            showMoreMenu();
        } else if (id == R.id.view_chat_tv_type) {
            if (!TextUtils.isEmpty(chatInfo.getTip_bottom().getLink())) {
                Navigator.toAppWeb(this, chatInfo.getTip_bottom().getLink(), null);
            }
        } else if (id == R.id.act_basechat_tv_new) {
            // Tapping the new-message badge counts all messages as seen and scrolls to the newest.
            unreadCount = 0;
            scrollToBottom();
        } else if (id == R.id.dialog_chat_update_ok) {
            saveRemark();
        } else if (id == R.id.dialog_chat_update_cancel) {
            updateNameDialog.dismiss();
        } else if (id == R.id.dialog_chat_guide_iv) {
            if (guideStep == 0) {
                guideImage.setImageResource(R.drawable.ic_guide_chat2);
            } else if (guideStep == 1) {
                guideImage.setImageResource(R.drawable.ic_guide_chat3);
            } else {
                guideDialog.dismiss();
            }
            guideStep++;
        }
    }

    /**
     * Errors from the diagnosis (3) and group-card (5) requests are ignored. Other errors get the
     * base handling, and a failed form request (0) also closes the screen, since nothing here
     * works without chatInfo.
     */
    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        if (requestType == 3 || requestType == 5) {

        } else {
            super.handleGeneralError(requestType, what, error);
            if (requestType == 0) {
                finish();
            }
        }
    }

    // 解析需要json对象数据
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        // Request type 0: the form drives the whole screen. Every step sits in one try block, so
        // an exception part way through leaves the later steps undone.
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            try {
                chatInfo = JSON.parseObject(json, ConversationInfo.class);
                if (sessionType == SessionTypeEnum.Team) {
                    // For team chats, this session's entry in restrictTimes is removed whenever
                    // the form reloads.
                    TeamAvChatManager.getInstance().restrictTimes.remove(sendId);
                }
                if (!TextUtils.equals(chatInfo.getShow_title(), chatTitle)) {
                    chatAdapter.setPatientTitle(chatInfo.getShow_title());
                }
                // Title preference: the form's show_title, then the friend's name, then the Intent
                // title.
                if (!TextUtils.isEmpty(chatInfo.getShow_title())) {
                    titleView.setTitle(chatInfo.getShow_title());
                } else if (friendInfo != null) {
                    titleView.setTitle(friendInfo.getName());
                } else if (!TextUtils.isEmpty(chatTitle)) {
                    titleView.setTitle(chatTitle);
                }

                if (chatInfo.getTip_top() != null) {
                    handleTopTip();
                } else {
                    if (topTipView != null) {
                        topTipView.setVisibility(View.GONE);
                    }
                }
                if (chatInfo.getTip_bottom() != null) {
                    updateBottomTip();
                } else {
                    typeView.setVisibility(View.GONE);
                }

                // A missing button list is replaced with an empty one, so updateButtons can read
                // its size.
                if (chatInfo.getBtn_list() == null) {
                    chatInfo.setBtn_list(new ArrayList<>());
                }

                if (chatInfo.getBtn_list() != null) {
                    updateButtons();

                } else {
                    menuRecyclerView.setVisibility(View.GONE);
                    cannotInputView.setVisibility(View.GONE);
                }

                if (mediaItems == null) {
                    initMoreMenu();
                }

                // A non-empty func_list from the server replaces the default more-grid items.
                if (chatInfo.getFunc_list() != null && chatInfo.getFunc_list().size() > 0) {
                    mediaItems.clear();
                    mediaItems.addAll(chatInfo.getFunc_list());
                    moreAdapter.notifyDataSetChanged();
                }

                // Only an "accept" status shows the input panel. Any other status hides it, the
                // keyboard and the more grid.
                if ("accept".equals(chatInfo.getStatus())) {
                    inputPanel.setVisibility(View.VISIBLE);
                } else {
                    inputPanel.setVisibility(View.GONE);
                    CommonUtils.hideKeyBoard(this, inputEditText);
                    moreGridView.setVisibility(View.GONE);
                }

                if (needReloadInfo) {
                    needReloadInfo = false;
                    sendReadReceipt();
                }
                chatAdapter.setShowReadReceipt(chatInfo.getShow_read_receipt() == 1);
                // While the nickname is unknown, the related-patient data is requested and the
                // more icon is added to the title bar.
                if (TextUtils.isEmpty(nickname)) {
                    requestRelatedPatient();
                    titleView.addRightImg(R.drawable.ic_title_more);
                }
                // The diagnosis is fetched only when nothing is cached for this patient.
                String r_diago = requestHelper.getStringData("chat_add_solution_" + chatInfo.getPatient_uid() + "_ret", null);
                if (TextUtils.isEmpty(r_diago)) {
                    requestPatientDiagnosis();
                }

                if (atBottom) {
                    scrollToBottom();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType == 1) {
            try {
                // Type 1: an optString call on a missing field yields an empty string, so a
                // missing nickname triggers another request on the next form reload.
                JSONObject data = new JSONObject(json);
                nickname = data.optString("nickname");
                addTime = data.optString("add_time");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType == 2) {
            // Type 2: the remark becomes the title and chatInfo's show_title, and a local
            // broadcast tells other screens that the patient's name changed.
            updateNameDialog.dismiss();
            showToast("添加备注成功");
            titleView.setTitle(remarkName);
            chatInfo.setShow_title(remarkName);
            Intent data = new Intent("action_patient_update_note");
            data.putExtra("type", "update_name");
            data.putExtra("account", chatInfo.getPatient_uid());
            data.putExtra("name", remarkName);
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        } else if (requestType == 3) {
            try {
                // Type 3: the diagnosis and the plan are cached under keys ending "_ret" and
                // "_plan". Only "_ret" decides whether the request is made again.
                JSONObject object = new JSONObject(json);
                String r = object.optString("diagnosis");
                String s = object.optString("solution");
                requestHelper.setStringData("chat_add_solution_" + chatInfo.getPatient_uid() + "_ret", r);
                requestHelper.setStringData("chat_add_solution_" + chatInfo.getPatient_uid() + "_plan", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType == 5) {
            // Type 5: after a group card is sent, the form is reloaded to pick up the new team
            // state.
            requestChatForm();
        } else if (requestType == 7) {
            // Type 7 comes from confirmed api links; the server message, if any, is shown as a
            // toast.
            if (!TextUtils.isEmpty(responseData.getMsg())) {
                showToast(responseData.getMsg());
            }
        } else if (requestType == 10) {
            showToast("添加成功");
        }
    }

    /**
     * Used while the chat is accepted; it passes "-jump" as the source.
     */
    private void onButtonJumpClick(View view, int position) {
        ConversationInfo.ConversationNav info = chatInfo.getBtn_list().get(position);
        openButtonAction(info, "-jump");
    }

    /**
     * Used when the chat is not accepted and there are several buttons.
     */
    private void onButtonClick(View view, int position) {
        ConversationInfo.ConversationNav info = chatInfo.getBtn_list().get(position);
        openButtonAction(info, null);
    }

    /**
     * The bottom tip shows only when its title is non-empty.
     */
    private void updateBottomTip() {
        if (!TextUtils.isEmpty(chatInfo.getTip_bottom().getTitle())) {
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(chatInfo.getTip_bottom().getTitle());
        } else {
            typeView.setVisibility(View.GONE);
        }
    }

    /**
     * An accepted chat shows any buttons as a horizontal row. A chat that is not accepted shows
     * the row only for two or more buttons. A single button becomes a full-width bar tagged 3,
     * which onBottomButtonClick opens. With no buttons both views are hidden.
     */
    private void updateButtons() {
        if ("accept".equals(chatInfo.getStatus())) {
            if (chatInfo.getBtn_list().size() > 0) {
                menuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                ChatMenuAdapter adapter = new ChatMenuAdapter(this, chatInfo.getBtn_list());
                menuRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener((view, int_position) -> onButtonJumpClick(view, int_position));
                cannotInputView.setVisibility(View.GONE);
                menuRecyclerView.setVisibility(View.VISIBLE);
            } else {
                cannotInputView.setVisibility(View.GONE);
                menuRecyclerView.setVisibility(View.GONE);
            }

        } else {
            if (chatInfo.getBtn_list().size() > 1) {
                menuRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                ChatMenuAdapter adapter = new ChatMenuAdapter(this, chatInfo.getBtn_list());
                menuRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener((view, int_position) -> onButtonClick(view, int_position));
                cannotInputView.setVisibility(View.GONE);
                menuRecyclerView.setVisibility(View.VISIBLE);
            } else if (chatInfo.getBtn_list().size() == 1) {
                cannotInputView.setVisibility(View.VISIBLE);
                menuRecyclerView.setVisibility(View.GONE);
                cannotInputView.setTag(3);
                ConversationInfo.ConversationNav item = chatInfo.getBtn_list().get(0);
                cannotInputView.setText(item.getTitle());
            } else {
                cannotInputView.setVisibility(View.GONE);
                menuRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a button's link type, link and title to handleLink, along with a source marker.
     */
    private void openButtonAction(ConversationInfo.ConversationNav info, String pos) {
        handleLink(info.getLink_type(), info.getLink(), info.getTitle(), pos);
    }

    private void onGuideDismiss(DialogInterface dialog) {
        handler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 100);
    }


    /**
     * Hands the pager's downloader the shared save callback; the page index is not used.
     */
    private void downloadImage(int current, ImageDownloadTask.Downloader downloader) {
        downloader.download(saveImageCallback);
    }

    /**
     * Decides whether a type "4" custom message stays in the chat. If its data has a non-empty
     * "op" and it is the last message of a live batch, the form is reloaded and the message is
     * dropped. Otherwise it stays only when tip.for includes "zhgcys" plus the user id. Bad JSON
     * or a missing tip drops it.
     */
    private boolean isMsgForMe(String data, boolean isLastMsg, boolean isNewMsg) {
        try {
            JSONObject object = new JSONObject(data);
            JSONObject tip = object.optJSONObject("tip");
            LogUtils.e("data = " + object);
            if (!TextUtils.isEmpty(object.optString("op")) && isLastMsg && isNewMsg) {
                requestChatForm();
                return false;
            }
            if (tip != null) {
                return ChatRecordActivity.hasAccount(tip.optString("for"), "zhgcys" + app.userInfo.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 过滤命令消息， 过滤无效消息
    private void filterValidMessages(List<IMMessage> msgs, boolean isNewMsg) {
        List<IMMessage> invalidList = new Vector<>();
        int size = msgs.size();
        for (int i = 0; i < size; i++) {
            boolean isLastMsg = i == (size - 1);

            IMMessage message = msgs.get(i);
            MsgTypeEnum type = message.getMsgType();
            LogUtils.i("checkDataValid msgtype  = " + type.name() + "\n" +
                    "getFromAccount = " + message.getFromAccount() + "\n" +
                    "getUuid = " + message.getUuid() + "\n" +
                    "getContent = " + message.getContent() + "\n" +
                    "getStatus = " + message.getStatus() + "\n" +
                    "isLastMsg = " + isLastMsg + "\n" +
                    "isNewMsg = " + isNewMsg + "\n" +
                    "getAttachment = " + message.getAttachment() + "\n" +
                    "getAttachStr = " + message.getAttachStr() + "\n" +
                    "time = " + TimeUtil.getStringFromLongTime(message.getTime()) + "\n" +
                    "getPushPayload = " + message.getPushPayload() + "\n" +
                    "getRemoteExtension = " + message.getRemoteExtension());
            if (type == MsgTypeEnum.audio || type == MsgTypeEnum.text || type == MsgTypeEnum.image || type == MsgTypeEnum.avchat) {
                LogUtils.i("normal msg");
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment attachment = (CustomAttachment) message.getAttachment();
                LogUtils.i("imchat att = " + attachment);
                if (attachment != null) {
                    if ("4".equals(attachment.getMsg().getType())) {
                        if (!isMsgForMe(attachment.getMsg().getData(), isLastMsg, isNewMsg)) {
                            LogUtils.i("custom msg not forme");
                            invalidList.add(message);
                        }
                    } else if ("read_receipt".equals(attachment.getMsg().getType())) {
                        // Read receipts are deleted from the local store and dropped from the
                        // batch.
                        readReceiptCount++;
                        LogUtils.i("zzz = " + readReceiptCount);
                        NIMClient.getService(MsgService.class).deleteMsgSelf(message, null);
                        NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                        invalidList.add(message);
                    } else if ("opt".equals(attachment.getMsg().getType())) {
                        // Only the last message of a live batch acts on an "opt" command: the form
                        // is reloaded, and a data type of "end" closes input, broadcasts a status
                        // update and finishes the screen. The command itself is dropped from the
                        // batch in every case.
                        if (isLastMsg && isNewMsg) {
                            requestChatForm();
                            try {
                                JSONObject data = new JSONObject(attachment.getMsg().getData());
                                String status = data.optString("type");
                                if (TextUtils.equals(status, "end")) {
                                    inputPanel.setVisibility(View.GONE);
                                    CommonUtils.hideKeyBoard(this, inputEditText);
                                    moreGridView.setVisibility(View.GONE);
                                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_update_service_status"));
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        invalidList.add(message);
                    } else if (!TextUtils.isEmpty(attachment.getMsg().getTo()) && !ChatRecordActivity.hasAccount(attachment.getMsg().getTo(), "zhgcys" + app.userInfo.getUid())) {
                        LogUtils.i("custom msg not forme");
                        invalidList.add(message);
                    }
                } else {
                    invalidList.add(message);
                }
            } else if (type == MsgTypeEnum.notification) {
                invalidList.add(message);
            } else {
                invalidList.add(message);
            }

        }
        msgs.removeAll(invalidList);
    }

    /**
     * Runs only when no read-receipt time is stored (0 or below). If any message came from someone
     * other than the current user, the current time is stored and the adapter is updated.
     */
    private void updateReadReceipt() {
        long ret = requestHelper.getLongData("read_receipt_" + sendId, -1);
        if (ret <= 0) {
            if (messages != null && messages.size() > 0) {
                for (int i = messages.size() - 1; i >= 0; i--) {
                    IMMessage msg = messages.get(i);
                    if (!TextUtils.equals(msg.getFromAccount(), "zhgcys" + app.userInfo.getUid())) {
                        requestHelper.setLongData("read_receipt_" + sendId, System.currentTimeMillis());
                        chatAdapter.setLastReadMsgTime(System.currentTimeMillis());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Limits receipts to one per new incoming message. On the first call it stores the current
     * time and allows a receipt. After that it finds the newest message not sent by the current
     * user. If that message's time is later than the stored one, it stores that time and allows
     * the receipt; otherwise it refuses, including when no such message exists. With a stored 1000
     * and a newest incoming message at 1500, it returns true and stores 1500; a second call then
     * returns false.
     */
    private boolean checkReadReceiptTime() {
        long ret = requestHelper.getLongData("read_receipt_lastmsg_time_" + sendId, 0);

        if (ret <= 0) {
            requestHelper.setLongData("read_receipt_lastmsg_time_" + sendId, System.currentTimeMillis());
            return true;
        }

        if (messages != null && messages.size() > 0) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                IMMessage msg = messages.get(i);
                if (!TextUtils.equals(msg.getFromAccount(), "zhgcys" + app.userInfo.getUid())) {
                    if (msg.getTime() > ret) {
                        requestHelper.setLongData("read_receipt_lastmsg_time_" + sendId, msg.getTime());
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds the JSON card body by string concatenation for the four bean types. Any other object
     * gives an empty body.
     */
    private CustomAttachment buildCustomAttachment(Object data) {

        String content = "";
        if (data instanceof ShopInfo) {
            ShopInfo info = (ShopInfo) data;
            String title = info.getTitle();
            // The shop card's local link is a URL-encoded JSON object holding the item id and the
            // doctor's uid, appended after "?".
            String link = "aigc://shop_item_detail?" + URLEncoder.encode("{\"id\":\"" + info.getItem_id() + "\",\"docid\":\"" + app.userInfo.getUid() + "\"}");
            content = "{\"type\":\"template_card\",\"abbr\":\"[好物推荐]\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"data\":{\"title\":\"" + title + "\",\"imgurl\":\"" + info.getThumb_img() + "\",\"local_link\":\"" + link + "\",\"link\":\"" + info.getLink() + "\"}}";
        } else if (data instanceof ScienceBean) {
            ScienceBean info = (ScienceBean) data;

            String title = info.getTitle();
            String type = info.getType();
            // The article title gets a prefix for "video", another for "audio", and a third for
            // any other type.
            if (TextUtils.equals(type, "video")) {
                title = "【视频】" + title;
            } else if (TextUtils.equals(type, "audio")) {
                title = "【音频】" + title;
            } else {
                title = "【图文】" + title;
            }
            content = "{\"type\":\"template_card\",\"abbr\":\"[科普宣教]\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"data\":{\"title\":\"" + title + "\",\"local_link\":\"" + info.getLink() + "\",\"imgurl\":\"" + info.getCover_img() + "\",\"desc\":\"点击查看\",\"link\":\"" + info.getLink() + "\"}}";
        } else if (data instanceof RecommendDoctorInfo) {
            RecommendDoctorInfo info = (RecommendDoctorInfo) data;

            content = "{\"type\":\"template_card\",\"abbr\":\"[推荐医生]\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"data\":{\"title\":\"" + info.getRealname() + "\",\"local_link\":\"" + info.getLink() + "\",\"imgurl\":\"" + info.getDoc_avatar() + "\",\"content\":\"" + info.getHos_name() + "\",\"desc\":\"查看详情\",\"link\":\"" + info.getLink() + "\"}}";
        } else if (data instanceof TipInfo) {
            TipInfo info = (TipInfo) data;
            // Scales of type "measure" use template_scaleplate; any other type uses
            // template_select.
            String type = TextUtils.equals(info.getType(), "measure") ? "template_scaleplate" : "template_select";
            StringBuilder builder = new StringBuilder();
            for (TipItem item : info.getItems()) {
                builder.append("{");
                builder.append("\"title\":\"").append(item.getTitle()).append("\", ");
                builder.append("\"icon\":\"").append(item.getIcon()).append("\", ");
                builder.append("\"note\":\"").append(item.getNote()).append("\", ");
                builder.append("\"min\":\"").append(item.getMin()).append("\", ");
                builder.append("\"max\":\"").append(item.getMax()).append("\"");
                builder.append("}").append(",");
            }
            // Removes the trailing comma left after the last option. With no items the array stays
            // empty, as "[]".
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            content = "{\"type\":\"" + type + "\",\"abbr\":\"[医学量表]\",\"tip\":\"暂不支持的消息，请升级最新版本查看\",\"data\":{\"id\":\"" + info.getId() + "\",\"title\":\"" + info.getTitle() + "\",\"prefix\":\"" + info.getPrefix() + "\",\"note\":\"" + info.getNote() + "\",\"options\":[" + builder.toString() + "]}}";
        }
        LogUtils.i("imchat att content = " + content);
        CustomAttachment attachment = new CustomAttachment(content);
        return attachment;
    }

    /**
     * Paging used by pull-down and load-more: 50 messages per page, with no jump to a set point.
     */
    private void loadHistoryPage(long anchor, QueryDirectionEnum order) {
        pullHistoryMessages(anchor, order, false, 50);
    }

    /**
     * Scrolls to the position equal to the adapter's data size, just past the last index.
     */
    @Override
    protected void scrollToBottom() {
        recyclerView.smoothScrollToPosition(chatAdapter.getDatas().size());
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.i("initVariable....");
    }

    /**
     * Order matters. The layout and views must exist before initFromIntent attaches the adapter,
     * and the observers, receivers and userInfoLoader must be ready before it loads history and
     * fetches profiles. The guide shows only the first time the flag is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBodyLayout(R.layout.act_message_chat_layout);
        initViews4();
        cannotInputView.setOnClickListener(bottomBtnClickListener);
        observeMessages(true);
        // The same receiver is registered three times, once per action. One unregister call in
        // onDestroy removes all three.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("intent_action_avchat_status_send"));
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("action_patient_info_updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, new IntentFilter("intent_action_read_receipt_action"));
        userInfoLoader = new PatientInfoUpdater(app);
        LogUtils.i("oncreate....");
        initFromIntent(getIntent());
        if (requestHelper.getBooleanData("imchat_guide_show", true)) {
            showGuideDialog();
            requestHelper.setBooleanData("imchat_guide_show", false);
        }
    }

    /**
     * Each release step is in its own try block, so a failure in one does not skip the next. The
     * peer is then told the chat is off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            observeMessages(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(chatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AvChatRequester(app, app.getApplicationContext()).sendRequestLive("chatoff");
    }

    /**
     * Loads the page after the newest message. Starting at its time + 1 excludes that message: a
     * last time of 5000 queries from 5001. An empty list starts from now.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        long time = System.currentTimeMillis();
        if (messages.size() > 0) {
            time = messages.get(messages.size() - 1).getTime();
        }

        loadHistoryPage(time + 1, QueryDirectionEnum.QUERY_NEW);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new Intent for this activity reinitialises the screen from it, replacing the list and
        // adapter.
        super.onNewIntent(intent);
        LogUtils.i("onnewIntent....");
        initFromIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the active-chat markers so the SDK and the app stop treating this conversation as
        // open, and stops any audio playback.
        app.cachedValue = null;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        chatAdapter.getAdapterPlayViewHandle().stopPlaying();
    }

    /**
     * Loads the page before the oldest message, starting at its time - 1 so that message is not
     * fetched again. An empty list starts from now.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        long time = System.currentTimeMillis();
        if (messages.size() > 0) {
            time = messages.get(0).getTime();
        }
        loadHistoryPage(time - 1, QueryDirectionEnum.QUERY_OLD);
    }

    /**
     * Merges incoming messages for this chat. It drops messages from other sessions and any
     * message whose uuid matches the current last message, filters the rest as a live batch,
     * appends them, then sends a receipt and updates the preview list. It scrolls if the view is
     * at the bottom; otherwise the unread badge grows.
     */
    private final Observer<List<IMMessage>> receiveMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messageList) {
            // Locks on the observer object, so overlapping deliveries are merged one at a time.
            synchronized (this) {
                int size = messageList.size();
                LogUtils.i("size = " + size);
                if (size > 0) {
                    List<IMMessage> toRemove = new Vector<>();
                    try {
                        for (IMMessage msg : messageList) {
                            LogUtils.i("fromid：" + msg.getFromAccount() + "\n" +
                                    "会话id：" + msg.getSessionId() + "\n" +
                                    "uuid：" + msg.getUuid() + "\n" +
                                    "msg serverid：" + msg.getServerId());
                            if (!msg.getSessionId().equals(sendId)) {
                                toRemove.add(msg);
                            }

                            if (messages.size() > 0 && messages.get(messages.size() - 1).getUuid().equals(msg.getUuid())) {
                                toRemove.add(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    messageList.removeAll(toRemove);
                    if (size > 0) {
                        filterValidMessages(messageList, true);

                        LogUtils.i("size valid = " + messageList.size());

                        // Nothing is left after filtering, so there is nothing to show and no
                        // receipt to send.
                        if (messageList.size() <= 0) {
                            return;
                        }
                        messages.addAll(messageList);
                        chatAdapter.notifyDataSetChanged();
                        sendReadReceipt();
                        collectImagePaths();
                        if (atBottom) {
                            scrollToBottom();
                        } else {
                            unreadCount += messageList.size();
                            newMessageView.setVisibility(View.VISIBLE);
                            if (unreadCount < 100) {
                                newMessageView.setText(String.valueOf(unreadCount));
                            } else {
                                newMessageView.setText("99+");
                            }

                        }
                        for (IMMessage msg : messageList) {
                            if (app.getMyFriendInfo(msg.getFromAccount()) == null) {
                                userInfoLoader.get(msg.getFromAccount());
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this peer as the open chat for the SDK and the app, and clears any stored
        // notification for it. The receipt is sent now if the form is loaded; otherwise it is
        // deferred through needReloadInfo until handleJson runs.
        app.cachedValue = sendId;
        LogUtils.i("imchat onresume account = " + sendId);
        NIMClient.getService(MsgService.class).setChattingAccount(sendId, sessionType);
        int notifyId = requestHelper.getIntData("notify_uid_" + sendId, 0);
        new NotifyBuilder(this).clear(notifyId);
        if (chatInfo != null) {
            sendReadReceipt();
            needReloadInfo = false;
        } else {
            needReloadInfo = true;
        }
    }

    /**
     * Called with a finished recording, which is then sent as an audio message.
     */
    @Override
    public void onSendToNet(String audioPath, long audioDuration) {
        super.onSendToNet(audioPath, audioDuration);
        sendAudioMessage(audioPath, audioDuration);
    }

    /**
     * Two-entry list for the title-bar popup. The order of items must stay in step with the
     * position switch in onMorePopupItemClick. Each row is a new centred, single-line TextView,
     * and 17 is taken as sp by setTextSize.
     */
    class MoreMenuAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();
        private AbsListView.LayoutParams itemLayoutParams;
        private int textSize;
        private int itemPadding;

        MoreMenuAdapter() {
            items.add("添加备注");
            items.add("添加分组");
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textSize = 17;
            itemPadding = (int) ScreenUtils.dip2px(getApplicationContext(), 12.0F);
        }

        @Override
        public int getCount() {
            return items.size();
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
            TextView textView = new TextView(ImChatActivity.this);
            textView.setLayoutParams(itemLayoutParams);
            textView.setTextColor(ContextCompat.getColor(ImChatActivity.this, R.color.color_black_333333));
            textView.setPadding(0, itemPadding, 0, itemPadding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(textSize);
            textView.setSingleLine();
            textView.setText(items.get(position));
            return textView;
        }
    }
}
