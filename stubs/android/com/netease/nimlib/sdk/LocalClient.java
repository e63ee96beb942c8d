// Stand-in for NetEase NIM: this device's IM client and the services NIMClient.getService hands out.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the login state, the observers and the open conversation; the data lives in LocalHub.
 */
final class LocalClient implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        UserService, MixPushService {

    /** A file the message names is missing: nothing to upload. */
    static final int CODE_BAD_FILE = 400;

    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private String chattingAccount;
    private SessionTypeEnum chattingType;
    private MsgAttachmentParser parser;

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new ArrayList<>();
    private final List<Observer<AttachmentProgress>> progressObservers = new ArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();

    // ---- state read by NIMClient and LocalHub ----

    StatusCode status() {
        return status;
    }

    String account() {
        return account;
    }

    boolean isOnline(String someAccount) {
        return status == StatusCode.LOGINED && TextUtils.equals(account, someAccount);
    }

    boolean isChatting(String someAccount, String sessionId, SessionTypeEnum sessionType) {
        return isOnline(someAccount) && TextUtils.equals(chattingAccount, sessionId) && chattingType == sessionType;
    }

    MsgAttachmentParser parser() {
        return parser;
    }

    // ---- events from LocalHub, delivered on the main thread ----

    void received(IMMessage message) {
        for (Observer<List<IMMessage>> observer : new ArrayList<>(receiveObservers)) {
            // Every message reaches each observer as its own one-element list, whereas the NIM SDK
            // may hand over several received messages in one list.
            List<IMMessage> batch = new ArrayList<>();
            batch.add(message);
            emit(receiveObservers, observer, batch);
        }
    }

    void contactChanged(RecentContact contact) {
        for (Observer<List<RecentContact>> observer : new ArrayList<>(recentObservers)) {
            List<RecentContact> changed = new ArrayList<>();
            changed.add(contact);
            emit(recentObservers, observer, changed);
        }
    }

    void revoked(RevokeMsgNotification notification) {
        emitAll(revokeObservers, notification);
    }

    void notified(CustomNotification notification) {
        emitAll(notificationObservers, notification);
    }

    // ---- AuthService, AuthServiceObserver ----

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        LocalFuture<LoginInfo> future = new LocalFuture<>();
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            // No account to sign in with: the "wrong account" answer.
            future.fail(302);
            return future;
        }
        if (account != null && !account.equals(info.getAccount())) {
            LocalHub.get().logout(account);
        }
        // Any non-empty account logs in after one NIMClient.post, whatever token the LoginInfo
        // carries; the NIM SDK has its server check the account and token.
        account = info.getAccount();
        setStatus(StatusCode.LOGINING);
        NIMClient.post(() -> {
            if (status != StatusCode.LOGINING || !info.getAccount().equals(account)) {
                return;
            }
            LocalHub.get().login(account, null);
            setStatus(StatusCode.LOGINED);
            LocalHub.get().flushNotifications(account);
            future.succeed(info);
        });
        return future;
    }

    @Override
    public void logout() {
        if (account != null) {
            LocalHub.get().logout(account);
        }
        account = null;
        if (status != StatusCode.UNLOGIN) {
            setStatus(StatusCode.UNLOGIN);
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    private void setStatus(StatusCode newStatus) {
        status = newStatus;
        emitAll(statusObservers, newStatus);
    }

    // ---- MsgService ----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        final LocalFuture<Void> future = new LocalFuture<>();
        final IMMessageImpl msg = (IMMessageImpl) message;
        msg.setFromAccount(account);
        msg.setStatus(MsgStatusEnum.sending);
        if (status != StatusCode.LOGINED) {
            failSend(msg);
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        NIMClient.post(() -> {
            if (msg.getAttachment() instanceof FileAttachment && !upload(msg)) {
                failSend(msg);
                future.fail(CODE_BAD_FILE);
                return;
            }
            if (!LocalHub.get().deliver(msg)) {
                failSend(msg);
                future.fail(new IllegalStateException("IM not logged in"));
                return;
            }
            emitAll(msgStatusObservers, msg);
            future.succeed(null);
        });
        return future;
    }

    /** The stand-in's upload: the file's own path (this device's storage) is the url the receivers open. */
    private boolean upload(IMMessageImpl msg) {
        FileAttachment attachment = (FileAttachment) msg.getAttachment();
        if (attachment.getUrl() != null) {
            return true;
        }
        File file = attachment.getPath() != null ? new File(attachment.getPath()) : null;
        if (file == null || !file.isFile()) {
            msg.setAttachStatus(AttachStatusEnum.fail);
            return false;
        }
        msg.setAttachStatus(AttachStatusEnum.transferring);
        emitAll(progressObservers, new AttachmentProgress(msg.getUuid(), file.length(), file.length()));
        attachment.setUrl(file.getPath());
        msg.setAttachStatus(AttachStatusEnum.transferred);
        return true;
    }

    private void failSend(IMMessageImpl msg) {
        msg.setStatus(MsgStatusEnum.fail);
        if (account != null) {
            LocalHub.get().keepFailed(account, msg);
        }
        emitAll(msgStatusObservers, msg);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        LocalFuture<Void> future = new LocalFuture<>();
        if (status != StatusCode.LOGINED) {
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        int code = LocalHub.get().revoke(account, message);
        if (code == 200) {
            future.succeed(null);
        } else {
            future.fail(code);
        }
        return future;
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        LocalFuture<Void> future = new LocalFuture<>();
        if (status != StatusCode.LOGINED) {
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        notification.setFromAccount(account);
        LocalHub.get().sendNotification(notification);
        future.succeed(null);
        return future;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        LocalFuture<List<IMMessage>> future = new LocalFuture<>();
        if (account == null) {
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        List<IMMessage> result = LocalHub.get().query(account, anchor, direction, 0, limit);
        // query gives QUERY_OLD newest first and QUERY_NEW oldest first.
        if (asc == (direction == QueryDirectionEnum.QUERY_OLD)) {
            Collections.reverse(result);
        }
        future.succeed(result);
        return future;
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        LocalFuture<List<IMMessage>> future = new LocalFuture<>();
        if (status != StatusCode.LOGINED) {
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        // persist is not read, because the history already lives in LocalHub; the NIM SDK pulls
        // from its server and saves to the local store only when persist is true.
        future.succeed(LocalHub.get().query(account, anchor, direction, toTime, limit));
        return future;
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return pullMessageHistoryEx(anchor, 0, limit, QueryDirectionEnum.QUERY_OLD, persist);
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        LocalFuture<List<RecentContact>> future = new LocalFuture<>();
        if (account == null) {
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        future.succeed(LocalHub.get().recentContacts(account));
        return future;
    }

    @Override
    public void deleteMsgSelf(IMMessage message, String ext) {
        if (account != null) {
            // ext is ignored, and this does the same local delete as deleteChattingHistory; in the
            // NIM SDK, deleteMsgSelf is a one-way delete made on the server.
            LocalHub.get().delete(account, message);
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        if (account != null) {
            LocalHub.get().delete(account, message);
        }
    }

    @Override
    public void deleteRangeHistory(String sessionId, SessionTypeEnum sessionType, long startTime, long endTime) {
        if (account != null) {
            LocalHub.get().deleteRange(account, sessionId, sessionType, startTime, endTime);
        }
    }

    @Override
    public void deleteRecentContact(RecentContact contact) {
        if (account != null) {
            LocalHub.get().deleteContact(account, contact.getContactId(), contact.getSessionType());
        }
    }

    @Override
    public void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        if (account != null) {
            LocalHub.get().clearUnread(account, sessionId, sessionType);
        }
    }

    @Override
    public void clearAllUnreadCount() {
        if (account != null) {
            LocalHub.get().clearUnread(account, null, null);
        }
    }

    @Override
    public void setChattingAccount(String sessionId, SessionTypeEnum sessionType) {
        chattingAccount = sessionId;
        chattingType = sessionType;
        // Opening a conversation reads it; "all" (the conversation list) and none read nothing.
        if (sessionType == SessionTypeEnum.P2P || sessionType == SessionTypeEnum.Team) {
            clearUnreadCount(sessionId, sessionType);
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser attachmentParser) {
        parser = attachmentParser;
    }

    // ---- MsgServiceObserve ----

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        register(msgStatusObservers, observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        register(progressObservers, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        register(revokeObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        register(notificationObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    // ---- UserService, MixPushService ----

    @Override
    public void updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        // Only the Name field is kept, as the nick that later messages carry; the NIM SDK also
        // stores the other fields, such as the avatar.
        if (account != null && fields.get(UserInfoFieldEnum.Name) != null) {
            LocalHub.get().setNick(account, String.valueOf(fields.get(UserInfoFieldEnum.Name)));
        }
    }

    @Override
    public void enable(boolean enable) {
        // Push is a plain stand-in: there is no vendor push to switch.
    }

    @Override
    public void setPushShowNoDetail(boolean noDetail) {
        // Push is a plain stand-in: there is no vendor push to show.
    }

    // ---- observers ----

    private static <T> void register(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private static <T> void emitAll(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            emit(observers, observer, event);
        }
    }

    /** Posts the event; an observer removed in the meantime no longer gets it. */
    private static <T> void emit(final List<Observer<T>> observers, final Observer<T> observer, final T event) {
        NIMClient.post(() -> {
            if (observers.contains(observer)) {
                observer.onEvent(event);
            }
        });
    }
}
