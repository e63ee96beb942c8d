// Stand-in for NetEase NIM chat room: a member's mute state in a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMember {

    private final boolean muted;

    public ChatRoomMember(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    /** The stand-in has no timed mutes. */
    public boolean isTempMuted() {
        return false;
    }
}
