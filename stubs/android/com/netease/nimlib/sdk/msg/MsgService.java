// Stand-in for NetEase NIM: sending, history, recent contacts and unread counts of this account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Kept by the in-process server (LocalHub).
 */
public interface MsgService {

    /** No conversation is open; "all" (used by the app) means the conversation list is. */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /** Stored messages of the anchor's session from its time on, asc = oldest first. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** Server history from the anchor's time to toTime (0 = no bound for QUERY_OLD); QUERY_OLD newest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist);

    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void deleteMsgSelf(IMMessage message, String ext);

    void deleteChattingHistory(IMMessage message);

    void deleteRangeHistory(String account, SessionTypeEnum sessionType, long startTime, long endTime);

    void deleteRecentContact(RecentContact contact);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void clearAllUnreadCount();

    /** The conversation on screen: its messages don't count as unread. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
