// Stand-in for NetEase NIM AVChat: a room (channel) that was created; the app reads nothing of it.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
}
