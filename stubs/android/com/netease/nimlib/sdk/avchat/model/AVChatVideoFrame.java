// Stand-in for NetEase NIM AVChat: a video frame handed to the frame filter (no media: never delivered).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
