// Stand-in for NetEase NIM chat room: a chat room's state (whether all members are muted).
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {

    private final boolean mute;

    public ChatRoomInfo(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
