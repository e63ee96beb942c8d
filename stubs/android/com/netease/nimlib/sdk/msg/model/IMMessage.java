// Stand-in for NetEase NIM: a chat message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Declares exactly the methods the app's own implementation (ChatHistoryActivity) provides;
 * IMMessageImpl is the stand-in's.
 */
public interface IMMessage extends Serializable {

    MsgAttachment getAttachment();

    MsgDirectionEnum getDirect();

    MsgTypeEnum getMsgType();

    String getSessionId();

    String getFromAccount();

    String getFromNick();

    Boolean isChecked();

    String getUuid();

    SessionTypeEnum getSessionType();

    void setContent(String content);

    String getContent();

    long getTime();

    int getFromClientType();

    void setLocalExtension(Map<String, Object> extension);

    MsgStatusEnum getStatus();

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum attachStatus);

    void setAttachment(MsgAttachment attachment);

    String getAttachStr();

    Map<String, Object> getRemoteExtension();

    Map<String, Object> getLocalExtension();

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    void setPushContent(String pushContent);

    void setPushPayload(Map<String, Object> payload);

    Map<String, Object> getPushPayload();

    void setRemoteExtension(Map<String, Object> extension);

    String getPushContent();

    boolean isRemoteRead();

    String getCallbackExtension();

    long getServerId();

    String getEnv();

    void setEnv(String env);

    void setSessionUpdate(boolean update);

    boolean isSessionUpdate();

    void setMemberPushOption(MemberPushOption option);

    MemberPushOption getMemberPushOption();

    void setNIMAntiSpamOption(NIMAntiSpamOption option);

    NIMAntiSpamOption getNIMAntiSpamOption();

    void setForceUploadFile(boolean force);

    boolean isInBlackList();

    int getTeamMsgAckCount();

    int getTeamMsgUnAckCount();

    long getQuickCommentUpdateTime();

    void setFromAccount(String account);

    void setMsgAck();

    boolean hasSendAck();

    boolean needMsgAck();

    int getSubtype();

    void setSubtype(int subtype);

    boolean isTheSame(NIMMessage message);

    boolean isDeleted();

    void setDirect(MsgDirectionEnum direct);

    void setChecked(Boolean checked);

    void setClientAntiSpam(boolean antiSpam);

    void setStatus(MsgStatusEnum status);

    boolean isThread();

    void setThreadOption(NIMMessage message);

    MsgThreadOption getThreadOption();

    void setYidunAntiCheating(String value);

    void setYidunAntiSpamExt(String value);

    String getYidunAntiCheating();

    String getYidunAntiSpamExt();

    String getYidunAntiSpamRes();
}
