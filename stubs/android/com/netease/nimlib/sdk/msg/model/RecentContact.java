// Stand-in for NetEase NIM: one conversation in the recent-contact list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * Its last message and unread count. Declares exactly the methods the app's own implementation
 * (OnlineClinicFragment) provides.
 */
public interface RecentContact {

    String getContactId();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    String getContent();

    long getTime();

    String getFromAccount();

    String getFromNick();

    int getUnreadCount();

    Map<String, Object> getExtension();

    long getTag();

    void setTag(long tag);

    void setMsgStatus(MsgStatusEnum status);

    void setExtension(Map<String, Object> extension);

    boolean setLastMsg(IMMessage lastMsg);

    MsgAttachment getAttachment();
}
