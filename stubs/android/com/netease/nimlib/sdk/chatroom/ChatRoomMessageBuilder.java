// Stand-in for NetEase NIM chat room: builds this device's chat-room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

    /** A text message from this device's account. */
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, NIMClient.getCurrentAccount(), MsgTypeEnum.text, text, null);
    }
}
