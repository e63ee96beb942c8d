// Stand-in for NetEase NIM AVChat: the callee's answer to a call it did not take.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY
}
