// Stand-in for NetEase NIM: the kind of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image,
    audio,
    custom,
    avchat,
    notification
}
