// Stand-in for NetEase NIM: turns a custom attachment's JSON back into the app's attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String attach);
}
