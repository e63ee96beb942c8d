// Stand-in for NetEase NIM AVChat: a control command the other side of a call sent.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {

    private final long chatId;
    private final byte controlCommand;

    public AVChatControlEvent(long chatId, byte controlCommand) {
        this.chatId = chatId;
        this.controlCommand = controlCommand;
    }

    public long getChatId() {
        return chatId;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
