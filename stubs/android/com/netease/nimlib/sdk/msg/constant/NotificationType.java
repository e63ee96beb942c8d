// Stand-in for NetEase NIM: the kinds of notification the app tells apart (chat-room events).
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn,
    ChatRoomMemberExit,
    ChatRoomInfoUpdated,
    ChatRoomClose,
    ChatRoomMemberMuteAdd,
    ChatRoomMemberMuteRemove,
    ChatRoomRoomMuted,
    ChatRoomRoomDeMuted
}
