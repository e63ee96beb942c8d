// Stand-in for NetEase NIM chat room: this device was put out of a chat room, and why.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {

    public enum ChatRoomKickOutReason {
        CHAT_ROOM_INVALID,
        KICK_OUT_BY_MANAGER,
        KICK_OUT_BY_CONFLICT_LOGIN,
        ILLEGAL_STAT,
        BE_BLACKLISTED
    }

    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(ChatRoomKickOutReason reason) {
        this.reason = reason;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
