// Stand-in for NetEase NIM AVChat: the other side hung up a call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {

    private final long chatId;

    public AVChatCommonEvent(long chatId) {
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }
}
