// Stand-in for NetEase NIM AVChat: a call (or a joined room's channel) as one side sees it.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {

    private final String account;
    private final long chatId;
    private final AVChatType chatType;
    private final String extra;

    /** account: the other side of a call; extra: the caller's extend message (or the room's extra). */
    public AVChatData(String account, long chatId, AVChatType chatType, String extra) {
        this.account = account;
        this.chatId = chatId;
        this.chatType = chatType;
        this.extra = extra;
    }

    public String getAccount() {
        return account;
    }

    public long getChatId() {
        return chatId;
    }

    public AVChatType getChatType() {
        return chatType;
    }

    public String getExtra() {
        return extra;
    }
}
