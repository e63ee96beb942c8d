// Stand-in for NetEase NIM chat room: a message of a chat room (text, custom, or a room notification).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.UUID;

public class ChatRoomMessage implements Serializable {

    private final String uuid = UUID.randomUUID().toString();
    private final String roomId;
    private final String fromAccount;
    private final MsgTypeEnum msgType;
    private final String content;
    private final MsgAttachment attachment;
    private ChatRoomMessageExtension extension;

    public ChatRoomMessage(String roomId, String fromAccount, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
        this.roomId = roomId;
        this.fromAccount = fromAccount;
        this.msgType = msgType;
        this.content = content;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return roomId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    /** The sender's nick and avatar as it entered the room (null on a message not yet delivered). */
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }

    public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
        this.extension = extension;
    }
}
