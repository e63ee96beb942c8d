// Stand-in for NetEase NIM AVChat (its NRTC engine): a raw video frame for the frame filter (no media: never delivered).
package com.netease.nrtc.sdk.video;

public class VideoFrame {
}
