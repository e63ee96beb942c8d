// Stand-in for NetEase NIM AVChat: network quality figures of a call (no media: never delivered).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
