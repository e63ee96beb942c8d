// Stand-in for NetEase NIM: the kind of a conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    Team
}
