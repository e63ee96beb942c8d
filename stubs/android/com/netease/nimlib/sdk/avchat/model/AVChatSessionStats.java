// Stand-in for NetEase NIM AVChat: the statistics of a call session (no media: never delivered).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
