// Stand-in for NetEase NIM AVChat: the attachment of a call-record message (the call's type).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class AVChatAttachment implements MsgAttachment {

    private final AVChatType type;

    public AVChatAttachment(AVChatType type) {
        this.type = type;
    }

    public AVChatType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":" + (type != null ? type.getValue() : 0) + "}";
    }
}
