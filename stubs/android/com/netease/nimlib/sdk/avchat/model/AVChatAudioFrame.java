// Stand-in for NetEase NIM AVChat: an audio frame handed to the frame filter (no media: never delivered).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
