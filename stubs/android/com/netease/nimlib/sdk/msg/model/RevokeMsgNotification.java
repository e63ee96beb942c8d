// Stand-in for NetEase NIM: tells the receiver that a message was revoked.
package com.netease.nimlib.sdk.msg.model;

public class RevokeMsgNotification {

    private final IMMessage message;

    public RevokeMsgNotification(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }
}
