// Stand-in for NetEase NIM AVChat (its NRTC engine): the parameters of a frame filter call (no media: never delivered).
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
}
