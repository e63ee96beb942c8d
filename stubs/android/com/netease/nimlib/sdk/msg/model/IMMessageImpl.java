// Stand-in for NetEase NIM: the stand-in's message (built by MessageBuilder, stored by LocalHub).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public class IMMessageImpl implements IMMessage {

    private static final long serialVersionUID = 1L;

    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private String fromAccount;
    private String fromNick;
    private String content;
    private long time;
    private long serverId;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus;
    private transient MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private Map<String, Object> localExtension;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private CustomMessageConfig config;
    private String env;
    private boolean sessionUpdate = true;
    private MemberPushOption memberPushOption;
    private NIMAntiSpamOption antiSpamOption;
    private boolean msgAck;
    private int subtype;
    private Boolean checked;
    private String yidunAntiCheating;
    private String yidunAntiSpamExt;

    public IMMessageImpl(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    /** The copy an account receives: same uuid and payload, filed under its own session id. */
    public IMMessageImpl copyForReceiver(String receiverSessionId, MsgAttachment receivedAttachment) {
        // The copy shares the sender's remoteExtension, pushPayload and config objects rather than
        // duplicating them, and leaves localExtension, checked, attachStatus, the push and
        // anti-spam options and the Yidun fields unset.
        IMMessageImpl copy = new IMMessageImpl(uuid, receiverSessionId, sessionType, msgType);
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.content = content;
        copy.time = time;
        copy.serverId = serverId;
        copy.direct = MsgDirectionEnum.In;
        copy.status = MsgStatusEnum.success;
        copy.attachment = receivedAttachment;
        copy.remoteExtension = remoteExtension;
        copy.pushPayload = pushPayload;
        copy.pushContent = pushContent;
        copy.config = config;
        copy.env = env;
        copy.subtype = subtype;
        copy.msgAck = msgAck;
        return copy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public Boolean isChecked() {
        return checked;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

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
        return time;
    }

    @Override
    public int getFromClientType() {
        // Every account of the stand-in sends from this Android device.
        return 1;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        this.localExtension = extension;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getAttachStr() {
        return attachment != null ? attachment.toJson(false) : null;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        this.pushPayload = payload;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        this.remoteExtension = extension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public boolean isRemoteRead() {
        // The stand-in keeps no read receipts.
        return false;
    }

    @Override
    public String getCallbackExtension() {
        // No third-party callback server in the stand-in.
        return null;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getEnv() {
        return env;
    }

    @Override
    public void setEnv(String env) {
        this.env = env;
    }

    @Override
    public void setSessionUpdate(boolean update) {
        this.sessionUpdate = update;
    }

    @Override
    public boolean isSessionUpdate() {
        return sessionUpdate;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        this.memberPushOption = option;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setNIMAntiSpamOption(NIMAntiSpamOption option) {
        this.antiSpamOption = option;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    @Override
    public void setForceUploadFile(boolean force) {
        // Every file is handed over again on each send in the stand-in.
    }

    @Override
    public boolean isInBlackList() {
        // The stand-in keeps no black lists.
        return false;
    }

    /**
     * Fixed at zero here, where the NIM SDK reports how many team members have read a message that
     * asked for receipts; the unread count and the quick-comment time below are likewise fixed at
     * zero.
     */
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
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public void setMsgAck() {
        this.msgAck = true;
    }

    /**
     * Always false here; in the NIM SDK it tells whether a read receipt was already sent for this
     * team message.
     */
    @Override
    public boolean hasSendAck() {
        return false;
    }

    @Override
    public boolean needMsgAck() {
        return msgAck;
    }

    @Override
    public int getSubtype() {
        return subtype;
    }

    @Override
    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    @Override
    public boolean isTheSame(NIMMessage message) {
        return message instanceof IMMessage && uuid.equals(((IMMessage) message).getUuid());
    }

    @Override
    public boolean isDeleted() {
        return false;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    @Override
    public void setClientAntiSpam(boolean antiSpam) {
        // No anti-spam service in the stand-in.
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public boolean isThread() {
        // The stand-in has no message threads.
        return false;
    }

    @Override
    public void setThreadOption(NIMMessage message) {
        // No message threads in the stand-in.
    }

    @Override
    public MsgThreadOption getThreadOption() {
        return null;
    }

    @Override
    public void setYidunAntiCheating(String value) {
        this.yidunAntiCheating = value;
    }

    @Override
    public void setYidunAntiSpamExt(String value) {
        this.yidunAntiSpamExt = value;
    }

    @Override
    public String getYidunAntiCheating() {
        return yidunAntiCheating;
    }

    @Override
    public String getYidunAntiSpamExt() {
        return yidunAntiSpamExt;
    }

    @Override
    public String getYidunAntiSpamRes() {
        // No anti-spam service in the stand-in.
        return null;
    }
}
