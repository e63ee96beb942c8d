// Stand-in for NetEase NIM AVChat: the call engine's state events, declared as the app's adapter implements them.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * The stand-in calls onJoinedChannel, onLeaveChannel, onCallEstablished, onUserJoined and onUserLeave;
 * the media events (frames, stats, recording, devices) never come, there is no media.
 */
public interface AVChatStateObserver {

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onCallEstablished();

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsedTime);

    void onLeaveChannel();

    void onAVRecordingCompletion(String account, String filePath);

    void onAudioRecordingCompletion(String filePath);

    void onLowStorageSpaceWarning(long availableSize);

    void onNetworkQuality(String user, int quality, AVChatNetworkStats stats);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLiveEvent(int event);

    void onConnectionTypeChanged(int netType);

    void onAVRecordingStart(String account, String filePath);

    void onAudioRecordingStart(String filePath);

    boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean flag);

    boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame);

    void onAudioDeviceChanged(int device, Set<Integer> devices, boolean state);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] outputFrames, VideoFilterParameter videoFilterParameter);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onVideoFpsReported(String account, int fps);

    void onAudioMixingEvent(int event);

    void onAudioEffectPreload(int effectId, int error);

    void onAudioEffectPlayEvent(int effectId, int event);

    void onAudioMixingProgressUpdated(long current, long total);

    void onDeviceEvent(int code, String desc);

    void onDisconnectServer(int event);

    void onProtocolIncompatible(int status);

    void onPublishVideoResult(int errorCode);

    void onUnpublishVideoResult(int errorCode);

    void onRemotePublishVideo(String account, int[] videoResolution);

    void onRemoteUnpublishVideo(String account);

    void onSubscribeVideoResult(String account, int streamResolution, int errorCode);

    void onUnsubscribeVideoResult(String account, int streamResolution, int errorCode);

    void onSubscribeAudioResult(int error);

    void onUnsubscribeAudioResult(int error);

    void onTakeSnapshotResult(String account, boolean success, String file);
}
