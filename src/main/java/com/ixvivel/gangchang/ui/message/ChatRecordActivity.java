/*
 * Shows the message record for one team session tied to a service id: it loads history from the IM
 * SDK's local store and server, filters out control and custom messages, and appends live messages
 * as they arrive. onCreate builds the list in initViews3, registers the SDK observers and the
 * local broadcast receiver, then init creates the shared messages Vector, gives it to the adapter
 * and starts either a forward query from a point in time or a server sync plus a local query.
 * Pull-down and pull-up go through queryHistory, and every batch passes filterMessages before it
 * joins messages. Every change to messages is followed by an adapter notify call. The bottom
 * button posts an accept request whose reply may open a web link.
 */
package com.ixvivel.gangchang.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseChatActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import app.navigation.Navigator;

import app.helper.PatientInfoUpdater;
import app.helper.CrashReporter;

import app.util.EmptyChecks;
import app.util.TimeUtil;
import app.util.CommonUtils;
import app.util.LogUtils;

import org.json.JSONObject;

import app.chat.ChatMessageAdapter;

import com.lzy.okgo.model.HttpParams;

import app.bean2.ImUser;
import app.chat.custom.PushPayloads;
import app.chat.custom.CustomAttachment;
import app.notify.NotifyBuilder;
import network.HttpManager;
import net.ellazo.AvChatRequester;
import response.ResponseData;

/**
 * Pull-down loads older messages through onRefresh, and pull-up loads newer ones through
 * onLoadMore.
 */
public class ChatRecordActivity extends BaseChatActivity implements OnRefreshLoadMoreListener {
	/**
	 * Built in init over the same messages list, so list changes must be followed by a notify call
	 * on this adapter.
	 */
	private ChatMessageAdapter adapter;

	private RecyclerView recyclerView;

	/**
	 * Fixed to Team; it is used for every query anchor and for setChattingAccount.
	 */
	private SessionTypeEnum sessionType = SessionTypeEnum.Team;

	/**
	 * Kept oldest first: older batches are inserted at index 0 and newer or live ones are
	 * appended. Callbacks, observers and the receiver all change it.
	 */
	private List<IMMessage> messages;

	private SmartRefreshLayout refreshLayout;

	private String title;

	private PatientInfoUpdater userCache;

	private ImUser friendInfo;

	/**
	 * Read from the "id" extra and sent as service_id in both HTTP requests.
	 */
	private String serviceId;

	/**
	 * Passed to PushPayloads.addMsgPushData for av-chat messages that arrive by broadcast.
	 */
	private String pushTag = "p_urgent";

	/**
	 * Counts live messages that arrived while the list was not at the bottom. It drives
	 * newMessageView and shrinks as the user scrolls down.
	 */
	private int unreadCount;

	// 是否正在拉取历史消息
	private boolean loadingHistory;

	// 判断消息列表是否滑至底部标记
	private boolean atBottom = true;

	/**
	 * Held as one listener instance and set on cannotInputView, so a tap runs acceptService.
	 */
	private final View.OnClickListener rightClickListener = this::onRightClick;

	@Override
	protected void initData() {
		super.initData();
		// The account extra is the session id for every query and part of each preference key used
		// here.
		sendId = getIntent().getStringExtra("account");
		title = getIntent().getStringExtra("title");
		LogUtils.i("account = " + sendId + "  title = " + title);
		serviceId = getIntent().getStringExtra("id");
		// A null result makes init fetch this account through userCache.
		friendInfo = app.getMyFriendInfo(sendId);
	}

	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);

		addBodyLayout(R.layout.act_message_chat_layout);
		// Must run before init, because init sets the adapter on recyclerView and uses
		// refreshLayout.
		initViews3();
		cannotInputView.setOnClickListener(rightClickListener);
		// Registered here and unregistered in onDestroy with the same final observer instances.
		observeMessages(true);
		// One receiver handles three actions; the single unregister call in onDestroy removes all
		// of them.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("intent_action_avchat_status_send"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("action_patient_info_updated"));
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("intent_action_read_receipt_action"));
		// Created before init, which may call userCache.get for the peer account.
		userCache = new PatientInfoUpdater(app);
		init();
		cancelRedDot();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Each cleanup step has its own try, so a failure here does not skip the receiver
			// unregister or the chatoff request.
			observeMessages(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Sent on every destroy.
		new AvChatRequester(app, app.getApplicationContext()).sendRequestLive("chatoff");
	}

	// 请求医生接诊
	private void acceptService() {
		// The 3 here and in the post below is the request type that handleJson checks before
		// reading a link.
		if (tryStartLoading(3)) {
			HttpParams reqDatas = new HttpParams();
			reqDatas.put("service_id", serviceId);
			reqDatas.put("service_type", "urgent");
			HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/to_accept", reqDatas, 3, this);
		}
	}

	// 已读消息上报
	private void cancelRedDot() {
		// Runs once from onCreate to report the session as read.
		if (tryStartRequest(0, false, null)) {
			HttpParams reqDatas = new HttpParams();
			reqDatas.put("service_id", serviceId);
			HttpManager.post("https://api.clinic.example/api/na/v1.0/server/patient/urgent/cancel_reddot", reqDatas, 1, this);
		}
	}

	@Override
	public void handleGeneralError(int requestType, int what, String error) {
		super.handleGeneralError(requestType, what, error);

		// Only request type 0 closes the screen on error; other failures just go through the base
		// handling.
		if (requestType == 0) {
			finish();
		}
	}

	@Override
	public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
		super.handleJson(responseData, json, requestType, isCache);
		if (requestType == 3) {
			try {
				// A reply that is not a JSON object throws and is only logged.
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
				String link = jsonObject.getString("link");
				// Opens the web page only when the reply carries a non-empty link.
				if (EmptyChecks.noEmpty(link)) {
					Navigator.toAppWeb(this, link, "");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the current-chat markers while the screen is hidden and stops any voice message
		// that is playing.
		app.cachedValue = null;
		NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
		adapter.getAdapterPlayViewHandle().stopPlaying();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restored on each resume so the app and the SDK treat this account as the open chat
		// again.
		app.cachedValue = sendId;
		LogUtils.i("imchat onresume account = " + sendId);
		// 设置当前会话，会话人与类型
		NIMClient.getService(MsgService.class).setChattingAccount(sendId, sessionType);
	}

	/**
	 * Only one history pull runs at a time; a call made while loadingHistory is set is dropped.
	 * The anchor is an empty message at the given time.
	 */
	private void queryHistory(long time, final QueryDirectionEnum direction, boolean getLocal, final int count) {
		if (loadingHistory) {
			return;
		}
		loadingHistory = true;
		LogUtils.i("account = " + sendId + "   type = " + sessionType + "  time = " + time);
		IMMessage anchor = MessageBuilder.createEmptyMessage(sendId, sessionType, time);
		// The far end of the range is 0 for older pulls and the current time for newer pulls. The
		// final true is passed with every pull made here.
		NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor, direction == QueryDirectionEnum.QUERY_OLD ? 0 : System.currentTimeMillis(), count
				, direction, true).setCallback(new RequestCallback<List<IMMessage>>() {

			@Override
			public void onSuccess(List<IMMessage> msgs) {

				// Stops whichever indicator started the pull: refresh for older, load-more for
				// newer.
				if (direction == QueryDirectionEnum.QUERY_OLD) {
					refreshLayout.finishRefresh(500);
				} else {
					refreshLayout.finishLoadMore(500);
				}
				LogUtils.i("pull history success = " + msgs.size());

				// Shows the empty hint only when nothing came back, nothing is listed and the
				// input panel is hidden.
				if (msgs.size() == 0 && messages.size() == 0 && inputPanel.getVisibility() == View.GONE) {
					showStateHint("暂无记录");
				} else if (msgs.size() > 0) {
					if (direction == QueryDirectionEnum.QUERY_OLD) {
						// Older batches are reversed so they read oldest to newest, the order
						// messages keeps, before being prepended.
						Collections.reverse(msgs);
					}

					// Filters in place, so msgs can shrink to zero even though the server returned
					// items.
					filterMessages(msgs, false);

					// A batch emptied by filtering counts as the end: pull-down is disabled for
					// older pulls, and load-more is marked as having no more data for newer pulls.
					if (msgs.size() == 0) {
						showToast("没有更多记录了");
						if (direction == QueryDirectionEnum.QUERY_OLD) {
							refreshLayout.setEnableRefresh(false);
						} else {
							refreshLayout.finishLoadMoreWithNoMoreData();
						}
					}

					// Drops the batch's last item when its uuid matches the last listed message.
					// For example, with newest listed uuid A and a batch ending in A, that A is
					// removed and not shown twice.
					if (messages.size() > 0 && msgs.size() > 0
							&& messages.get(messages.size() - 1).getUuid().equals(msgs.get(msgs.size() - 1).getUuid())) {
						msgs.remove(msgs.size() - 1);
					}

					// Only the first batch into an empty list may trigger the automatic scroll.
					boolean needScroll = false;
					if (messages.size() == 0) {
						needScroll = true;
					}
					int oldSize;
					if (direction == QueryDirectionEnum.QUERY_OLD) {
						// Prepending at 0 and notifying that range keeps the rows already shown.
						messages.addAll(0, msgs);
						adapter.notifyItemRangeInserted(0, msgs.size());
					} else {
						oldSize = messages.size();
						messages.addAll(msgs);
						adapter.notifyItemRangeInserted(oldSize, msgs.size());
					}
					updateReadReceipt();
					// Pulls made with getLocal true, such as the pointTime load, do not jump to
					// the newest message. The 300 ms delay gives the inserted rows time to lay out
					// first.
					if (!getLocal && messages.size() > 0 && needScroll) {
						recyclerView.postDelayed(this::scrollToLatest, 300);
					}

					// Asks userCache for any sender not found among the app's friends.
					for (IMMessage message : msgs) {
						if (app.getMyFriendInfo(message.getFromAccount()) == null) {
							userCache.get(message.getFromAccount());
						}
					}
				} else {
					showToast("没有更多记录了");
				}
				// Cleared here and in both failure callbacks, so a later pull is never blocked.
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
				// Failure shows the same empty hint only when the list is still empty and input is
				// hidden.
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
				// Calls app.yunxinImLogin before reporting the exception.
				app.yunxinImLogin();
				CrashReporter.report(app, "imchat History account = " + sendId + " onException " + exception.toString());
			}
		});
	}

	/**
	 * Reads up to 20 messages before now from the local store. It does not check or set
	 * loadingHistory.
	 */
	private void queryLocalHistory() {
		LogUtils.i("gethistoryMsgLocal account = " + sendId + "   type = " + sessionType);
		IMMessage anchor = MessageBuilder.createEmptyMessage(sendId, sessionType, System.currentTimeMillis());
		NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true).setCallback(new RequestCallback<List<IMMessage>>() {
			@Override
			public void onSuccess(List<IMMessage> msgs) {
				refreshLayout.finishRefresh(500);
				LogUtils.i("pull history local success = " + msgs.size());

				if (msgs.size() == 0) {
					// 如果第一次没有记录，从网络下载
					queryHistory(System.currentTimeMillis(), QueryDirectionEnum.QUERY_OLD, false, 20);
				} else {
					// Local results are not reversed before being prepended, unlike server pulls
					// for older messages.
					filterMessages(msgs, false);

					if (msgs.size() == 0) {
						showToast("没有更多记录了");
						refreshLayout.setEnableRefresh(false);
					}

					if (messages.size() > 0 && msgs.size() > 0
							&& messages.get(messages.size() - 1).getUuid().equals(msgs.get(msgs.size() - 1).getUuid())) {
						msgs.remove(msgs.size() - 1);
					}

					// On the first fill it jumps straight to the last row, with no delay or
					// animation.
					boolean needScroll = messages.size() == 0;
					messages.addAll(0, msgs);
					adapter.notifyItemRangeInserted(0, msgs.size());
					updateReadReceipt();
					if (messages.size() > 0 && needScroll) {
						recyclerView.scrollToPosition(messages.size() - 1);
					}

					for (IMMessage message : msgs) {
						if (app.getMyFriendInfo(message.getFromAccount()) == null) {
							userCache.get(message.getFromAccount());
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
	 * 注册/注销消息在线监听
	 */
	private void observeMessages(boolean enable) {
		// true registers all four observers and false removes the same instances.
		NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, enable);
		NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(progressObserver, enable);
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, enable);
		NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, enable);
	}

	/**
	 * 消息发送状态监听
	 */
	private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
		@Override
		public void onEvent(IMMessage message) {
			// Scans from the newest row; index stays -1 when the uuid is not listed, and then
			// nothing changes.
			int index = -1;
			for (int i = messages.size() - 1; i >= 0; i--) {
				IMMessage item = messages.get(i);
				if (item.getUuid().equals(message.getUuid())) {
					index = i;
					break;
				}
			}

			if (index >= 0 && index < messages.size()) {
				IMMessage msg = messages.get(index);
				// Copies the new status onto the listed object; av-chat messages also take the new
				// attachment.
				msg.setStatus(message.getStatus());
				if (message.getMsgType() == MsgTypeEnum.avchat) {
					msg.setAttachment(message.getAttachment());
				}
				adapter.notifyItemChanged(index);
			}
		}
	};

	int receiptCount = 0;

	/**
	 * 消息附件上传/下载进度监听
	 */
	private final Observer<AttachmentProgress> progressObserver = ChatRecordActivity::logProgress;

	/**
	 * Only logs progress; no row is updated.
	 */
	private static void logProgress(AttachmentProgress progress) {
		long cur = progress.getTransferred();
		long total = progress.getTotal();
		LogUtils.i("progress uuid = " + progress.getUuid());
		LogUtils.i("progress cur = " + cur + "  total = " + total);
	}

	private final Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {

		@Override
		public void onEvent(RevokeMsgNotification revokeMsgNotification) {
			// A notification with no message is ignored; otherwise the newest row with the same
			// uuid is removed through the adapter.
			IMMessage message = revokeMsgNotification.getMessage();
			if (message != null) {
				for (int i = messages.size() - 1; i >= 0; i--) {
					IMMessage msg = messages.get(i);
					if (message.getUuid().equals(msg.getUuid())) {
						adapter.delete(i);
						break;
					}
				}
			}
		}
	};

	private void initViews3() {
		refreshLayout = find(R.id.common_refresh_view);
		refreshLayout.setBackgroundResource(R.color.color_gray_f6f6f6);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setEnableRefresh(true);
		// With auto load-more off, newer messages load only when the user pulls up.
		refreshLayout.setEnableAutoLoadMore(false);
		refreshLayout.setOnRefreshLoadMoreListener(this);
		recyclerView = find(R.id.common_refresh_rv);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int visibleCount = manager.getChildCount();
				int totalCount = manager.getItemCount();
				int firstVisible = manager.findFirstVisibleItemPosition();
				int lastVisible = manager.findLastVisibleItemPosition();
				// At bottom when first visible plus visible count reaches the total. For example,
				// total 50, first 40 and 10 visible gives 50 <= 50, so true.
				if (totalCount <= (firstVisible + visibleCount)) {
					atBottom = true;
				} else {
					atBottom = false;
				}

				// Only downward scrolls shrink the badge: unread is capped at the rows below the
				// last visible one. For example, total 50 and last visible 47 leave 2 rows, so an
				// unread count of 5 becomes 2.
				if (dy > 0) {
					if (unreadCount > 0) {
						int visibleCount2NewMsg = totalCount - lastVisible - 1;
						if (unreadCount > visibleCount2NewMsg) {
							unreadCount = visibleCount2NewMsg;
						}
					}
					if (unreadCount > 0) {
						// Counts of 100 or more are shown as 99+; a count of 0 hides the badge.
						if (unreadCount < 100) {
							newMessageView.setText(String.format(Locale.getDefault(),
									"%d", unreadCount));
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

	private void init() {
		// Clears the system notification whose id was stored for this account, if any.
		int notifyId = requestHelper.getIntData("notify_uid_" + sendId, 0);
		if (notifyId != 0) {
			new NotifyBuilder(this).clear(notifyId);
		}
		messages = new Vector<>();
		// -1 when none is stored; the adapter gets it as the last read time.
		long readReceiptTime = requestHelper.getLongData("read_receipt_" + sendId, -1);
		LogUtils.i("imchat read_receipt time = " + readReceiptTime);
		adapter = new ChatMessageAdapter(this, messages, title, voiceRecorder.getRecorderPlayer(), null, readReceiptTime);
		recyclerView.setAdapter(adapter);
		// The bottom bar is shown with callback text; tapping it runs acceptService.
		cannotInputView.setVisibility(View.VISIBLE);
		cannotInputView.setText("立即回拨");

		if (friendInfo == null) {
			userCache.get(sendId);
		}
		long pointTime = getIntent().getLongExtra("pointTime", 0);
		// With a point time it loads 30 newer messages from there and keeps load-more enabled.
		// Otherwise it syncs from the server, reads the local store and disables load-more, since
		// the list already ends at the newest message.
		if (pointTime > 0) {
			queryHistory(pointTime, QueryDirectionEnum.QUERY_NEW, true, 30);
		} else {
			pullHistorySync();
			queryLocalHistory();
			refreshLayout.setEnableLoadMore(false);
		}
	}

	private void pullHistorySync() {
		LogUtils.i("getHistoryMsgSync account = " + sendId + "   type = " + sessionType);
		IMMessage anchor = MessageBuilder.createEmptyMessage(sendId, sessionType, System.currentTimeMillis());
		// No callback is attached; this call's result is not read here.
		NIMClient.getService(MsgService.class).pullMessageHistoryEx(anchor, System.currentTimeMillis(), 30, QueryDirectionEnum.QUERY_OLD, true);
	}

	/**
	 * True only when tip.for contains the local account as a whole id. An "op" body that is the last
	 * message of a new batch, a missing tip or a parse error all give false.
	 */
	private boolean isForMe(String data, boolean isLast, boolean isNew) {
		try {
			JSONObject body = new JSONObject(data);
			JSONObject tip = body.optJSONObject("tip");
			LogUtils.e("data = " + body);

			// 如果是消息操作，判断是否是最后一个新消息
			if (!TextUtils.isEmpty(body.optString("op")) && isLast && isNew) {
				return false;
			}
			if (tip != null) {
				String forStr = tip.optString("for");
				// The local id is "zhgcys" plus the user's uid, matched as a whole entry by
				// hasAccount.
				return hasAccount(forStr, "zhgcys" + app.userInfo.getUid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Finds each occurrence of account and accepts it only if the end of the string or a
	 * non-letter, non-digit follows it. For example, with list "u123,u12" and account "u12", the
	 * match at 0 is followed by '3' and skipped; the match at 5 ends the string, so the result is
	 * true.
	 */
	public static boolean hasAccount(String list, String account) {
		int from = 0;
		int at;
		while ((at = list.indexOf(account, from)) >= 0) {
			int end = at + account.length();
			if (end == list.length() || !Character.isLetterOrDigit(list.charAt(end))) {
				return true;
			}
			from = at + 1;
		}
		return false;
	}

	// 过滤单向消息和已读回执
	private void filterMessages(List<IMMessage> msgs, boolean newMsg) {
		// Items to drop are collected and removed after the loop, so the positions used for
		// isLastMsg are not shifted.
		List<IMMessage> messageDeleteList = new Vector<>();
		boolean isLastMsg;
		int total = msgs.size();
		for (int i = 0; i < total; i++) {
			// Last is judged on the unfiltered batch, before any removal.
			isLastMsg = i == total - 1;
			IMMessage msg = msgs.get(i);
			MsgTypeEnum type = msg.getMsgType();
			LogUtils.i("checkDataValid msgtype  = " + type.name() + "\n"
					+ "getFromAccount = " + msg.getFromAccount() + "\n"
					+ "getUuid = " + msg.getUuid() + "\n"
					+ "getContent = " + msg.getContent() + "\n"
					+ "getStatus = " + msg.getStatus() + "\n"
					+ "isLastMsg = " + isLastMsg + "\n"
					+ "isNewMsg = " + newMsg + "\n"
					+ "getAttachment = " + msg.getAttachment() + "\n"
					+ "getAttachStr = " + msg.getAttachStr() + "\n"
					+ "time = " + TimeUtil.getStringFromLongTime(msg.getTime()) + "\n"
					+ "getPushPayload = " + msg.getPushPayload() + "\n"
					+ "getRemoteExtension = " + msg.getRemoteExtension());

			// Audio, text, image and av-chat messages are kept; notification and any other type
			// are dropped.
			if (type == MsgTypeEnum.audio || type == MsgTypeEnum.text || type == MsgTypeEnum.image || type == MsgTypeEnum.avchat) {
				LogUtils.i("normal msg");
			} else if (msg.getMsgType() == MsgTypeEnum.custom) {
				CustomAttachment att = (CustomAttachment) msg.getAttachment();
				LogUtils.i("imchat att = " + att);
				if (att != null) {
					// Type 4 is kept only when its tip is addressed to the local account, as
					// checked by isForMe.
					if ("4".equals(att.getMsg().getType())) {
						if (!isForMe(att.getMsg().getData(), isLastMsg, newMsg)) {
							LogUtils.i("custom msg not forme");
							messageDeleteList.add(msg);
						}
					} else if ("read_receipt".equals(att.getMsg().getType())) {
						receiptCount++;
						LogUtils.i("zzz = " + receiptCount);
						// 从内存和本地数据库中删除该消息，用户完全不可见
						NIMClient.getService(MsgService.class).deleteMsgSelf(msg, null);
						NIMClient.getService(MsgService.class).deleteChattingHistory(msg);
						messageDeleteList.add(msg);
					} else if ("opt".equals(att.getMsg().getType())) {
						//消息操作
						try {
							// 只处理新消息中的结束接诊消息
							if (isLastMsg && newMsg) {
								// 解析JSON
								JSONObject data = new JSONObject(att.getMsg().getData());
								String type2 = data.optString("type");
								// 如果是结束接诊消息
								if (TextUtils.equals(type2, "end")) {
									inputPanel.setVisibility(View.GONE);
									CommonUtils.hideKeyBoard(this, inputEditText);
									moreGridView.setVisibility(View.GONE);
									// 发送广播，更新服务列表界面该服务的状态
									Intent intent = new Intent("action_update_service_status");
									LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
									// 结束页面
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 消息操作不在列表中显示
						messageDeleteList.add(msg);
					} else if (!TextUtils.isEmpty(att.getMsg().getTo())) {
						if (!hasAccount(att.getMsg().getTo(), "zhgcys" + app.userInfo.getUid())) {
							LogUtils.i("custom msg not forme");
							messageDeleteList.add(msg);
						}
					}
				} else {
					// Custom messages without an attachment are dropped.
					messageDeleteList.add(msg);
				}
			} else if (type == MsgTypeEnum.notification) {
				messageDeleteList.add(msg);
			} else {
				messageDeleteList.add(msg);
			}
		}

		msgs.removeAll(messageDeleteList);
	}

	/**
	 * Acts only while no read time is stored. The first listed message not sent by the local
	 * account stores the current time and passes it to the adapter; after that, calls do nothing.
	 */
	private void updateReadReceipt() {
		long receiptTime = requestHelper.getLongData("read_receipt_" + sendId, -1);

		if (receiptTime <= 0 && messages != null && messages.size() > 0) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				IMMessage msg = messages.get(i);
				if (!TextUtils.equals(msg.getFromAccount(), "zhgcys" + app.userInfo.getUid())) {
					requestHelper.setLongData("read_receipt_" + sendId, System.currentTimeMillis());
					adapter.setLastReadMsgTime(System.currentTimeMillis());
					break;
				}
			}
		}
	}

	// 处理已读回执、音视频消息状态和患者信息更新广播
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("intent_action_read_receipt_action".equals(intent.getAction())) {
				// Reloads the stored read time, with 0 when missing, and gives it to the adapter.
				long time = requestHelper.getLongData("read_receipt_" + sendId, 0);
				adapter.setLastReadMsgTime(time);
			} else if ("intent_action_avchat_status_send".equals(intent.getAction())) {
				IMMessage msg = (IMMessage) intent.getSerializableExtra("msg");
				// Only av-chat messages for this session are added; they get push data, are
				// appended unfiltered, and the list scrolls to the bottom.
				if (msg != null && TextUtils.equals(msg.getSessionId(), sendId)) {

					PushPayloads.addMsgPushData(app, msg, app.userInfo.getUid(), pushTag);
					messages.add(msg);
					adapter.notifyDataSetChanged();
					scrollToBottom();
				}
			} else if ("action_patient_info_updated".equals(intent.getAction())) {
				String acc = intent.getStringExtra("account");
				// One refresh is enough when any row comes from the updated account.
				for (IMMessage msg : adapter.getDatas()) {
					if (msg.getFromAccount().equals(acc)) {
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	};

	/** 接收新消息的监听 */
	private final Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> msgs) {
			// Locks on the observer instance, so its events are handled one at a time.
			synchronized (this) {
				int size = msgs.size();
				LogUtils.i("size = " + size);
				if (size > 0) {
					List<IMMessage> deletevector = new Vector<IMMessage>();
					try {
						for (IMMessage message : msgs) {
							LogUtils.i("fromid：" + message.getFromAccount()
									+ "\n"
									+ "会话id：" + message.getSessionId()
									+ "\n"
									+ "uuid：" + message.getUuid()
									+ "\n"
									+ "msg serverid：" + message.getServerId());

							// 删除不是本会话的新消息
							if (!message.getSessionId().equals(sendId)) {
								deletevector.add(message);
							}

							if (messages.size() > 0 && messages.get(messages.size() - 1).getUuid().equals(message.getUuid())) {
								deletevector.add(message);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					msgs.removeAll(deletevector);

					size = msgs.size();
					LogUtils.i("size valid = " + size);
					if (size > 0) {
						LogUtils.i("消息来自    ：" + msgs.get(0).getFromAccount() + "\n"
								+ "消息的类型：" + msgs.get(0).getMsgType() + "\n"
								+ "收到的消息：" + msgs.get(0).getContent());
						// Filtered as a new batch, so an end operation that is last in it can
						// close the screen.
						filterMessages(msgs, true);
						messages.addAll(msgs);
						adapter.notifyDataSetChanged();
						// At the bottom the list follows new messages; otherwise the badge grows
						// by the number kept after filtering.
						if (atBottom) {
							scrollToBottom();
						} else if (msgs.size() > 0) {
							unreadCount += msgs.size();
							newMessageView.setVisibility(View.VISIBLE);
							if (unreadCount < 100) {
								newMessageView.setText(String.valueOf(unreadCount));
							} else {
								newMessageView.setText("99+");
							}
						}
						for (IMMessage message : msgs) {
							if (app.getMyFriendInfo(message.getFromAccount()) == null) {
								userCache.get(message.getFromAccount());
							}
						}
					}
				}
			}
		}
	};

	private void onRightClick(View v) {
		acceptService();
	}

	@Override
	protected void setupTitle() {
		titleView.addLeftImg().setTitleMaxLength(12).setTitle(title);
	}

	@Override
	public void doClickAction(int i) {
		super.doClickAction(i);
	}

	@Override
	public void onSendToNet(String content, long sendTime) {
		super.onSendToNet(content, sendTime);
	}

	@Override
	protected void onMediaSelected(List<LocalMedia> result) {

	}

	@Override
	protected void onMoreItemClick(int action) {

	}

	@Override
	protected void sendMessage2() {

	}

	@Override
	protected void scrollToBottom() {
		// Targets the position just after the last row.
		recyclerView.smoothScrollToPosition(adapter.getDatas().size());
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// Asks for messages older than the oldest listed one, one millisecond before it; an empty
		// list starts from now.
		long time = System.currentTimeMillis();
		if (messages.size() > 0) {
			time = messages.get(0).getTime();
		}
		queryHistoryAt(time - 1, QueryDirectionEnum.QUERY_OLD);
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		long time = System.currentTimeMillis();
		// Asks for messages newer than the newest listed one, one millisecond after it.
		if (messages.size() > 0) {
			time = messages.get(messages.size() - 1).getTime();
		}
		queryHistoryAt(time + 1, QueryDirectionEnum.QUERY_NEW);
	}

	private void queryHistoryAt(long time, QueryDirectionEnum direction) {
		// Manual pulls load up to 50 messages and allow the first-fill scroll.
		queryHistory(time, direction, false, 50);
	}
}
