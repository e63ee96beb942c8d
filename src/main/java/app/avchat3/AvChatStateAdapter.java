/*
 * Supplies an empty body for each callback of the SDK's audio/video state observer, so a subclass
 * overrides only the events it cares about and inherits no-ops for the rest. The void callbacks do
 * nothing, and the frame-filter callbacks return false without reading their frames. The class
 * keeps no state, so one instance can be registered wherever the observer type is expected.
 */
package app.avchat3;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

// ---------------- util class implements AVChatStateObserver ----------------------

/**
 * 音视频状态监听基类实现
 */
public class AvChatStateAdapter implements AVChatStateObserver {

    // ------------------- 基础事件的回调 --------------

    @Override
    public void onUserJoined(String account) {

    }

    /**
     * The event code is ignored here; a subclass that needs to tell apart why a user left must
     * read it itself.
     */
    @Override
    public void onUserLeave(String account, int event) {

    }

    @Override
    public void onCallEstablished() {

    }

    /**
     * The join result code and recording file paths are dropped unless a subclass overrides this.
     */
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsedTime) {

    }

    @Override
    public void onLeaveChannel() {

    }


    // ------------------- 音视频录制的回调 --------------

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    /**
     * The available-size value is not checked against any threshold here.
     */
    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }


    // ------------------ 通话质量底层能力的回调 --------------

    @Override
    public void onNetworkQuality(String user, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onAVRecordingStart(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingStart(String filePath) {

    }


    // ------------------ 回调数据处理 --------------

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean flag) {
        // Returns false for every frame and leaves the frame untouched; a subclass that processes
        // local video must override this and decide its own return value.
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        // Same default as the video filter: false, with the audio frame neither read nor changed.
        return false;
    }

    /**
     * The device set and state flag are passed through to nothing, so routing changes go unnoticed
     * unless overridden.
     */
    @Override
    public void onAudioDeviceChanged(int device, Set<Integer> devices, boolean state) {

    }

    /**
     * Speaker volumes keyed by account, plus the mixed energy, are discarded by default.
     */
    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] outputFrames, VideoFilterParameter videoFilterParameter) {
        // Writes nothing into outputFrames and returns false, so a subclass that fills the output
        // array must also supply its own return value.
        return false;
    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioEffectPreload(int effectId, int error) {

    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int event) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long total) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onDisconnectServer(int event) {

    }


    // ------------------ 其他错误码 --------------


    @Override
    public void onProtocolIncompatible(int status) {

    }

    /**
     * The publish/subscribe result callbacks below only receive error codes here; none of them is
     * acted on or retried.
     */
    @Override
    public void onPublishVideoResult(int errorCode) {

    }

    @Override
    public void onUnpublishVideoResult(int errorCode) {

    }

    /**
     * The remote resolution array is not read, so its length and content carry no assumption in
     * this class.
     */
    @Override
    public void onRemotePublishVideo(String account, int[] videoResolution) {

    }

    @Override
    public void onRemoteUnpublishVideo(String account) {

    }

    @Override
    public void onSubscribeVideoResult(String account, int streamResolution, int errorCode) {

    }

    @Override
    public void onUnsubscribeVideoResult(String account, int streamResolution, int errorCode) {

    }

    @Override
    public void onSubscribeAudioResult(int error) {

    }

    @Override
    public void onUnsubscribeAudioResult(int error) {

    }

    /**
     * Snapshot success and file path are ignored until a subclass overrides this.
     */
    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }
}
