// Stand-in for NetEase NIM: the message type the app only names in IMMessage signatures.
package com.netease.nimlib.sdk.msg.model;

public interface NIMMessage {
}
