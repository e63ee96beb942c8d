// Stand-in for NetEase NIM: the transfer state of a message's file.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    transferring,
    transferred,
    fail
}
