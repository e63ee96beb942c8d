// Stand-in for NetEase NIM: the attachment of a message, carried between accounts as its JSON.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {

    String toJson(boolean send);
}
