// Stand-in for NetEase NIM: whether a message was sent (Out) or received (In) by this account.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
