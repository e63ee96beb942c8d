// Stand-in for NetEase NIM AVChat: this device's call engine (signalling through LocalAVChat; media a plain stand-in).
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls, answers, hang-ups, control commands and rooms go to the other accounts through LocalAVChat;
 * results and events arrive on the main thread. There is no audio or video: of the media calls only
 * the switches the app reads back (local video, microphone, speaker) are held.
 */
public class AVChatManager {

    private static final AVChatManager INSTANCE = new AVChatManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Observer<AVChatData>> incomingCallObservers = new ArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new ArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new ArrayList<>();

    private boolean localVideoMuted;
    private boolean microphoneMute;
    private boolean speaker;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    // ---- signalling ----

    /** Calls an account; on success the callback gets the new call. */
    public void call2(String account, AVChatType callType, AVChatNotifyOption notifyOption, AVChatCallback<AVChatData> callback) {
        LocalAVChat.get().callFromDevice(account, callType, notifyOption != null ? notifyOption.extendMessage : null, callback);
    }

    /** Answers an incoming call that still rings. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        LocalAVChat.get().acceptOnDevice(chatId, callback);
    }

    /** Ends a call: cancels an outgoing one, rejects an incoming one, or hangs up an answered one. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        LocalAVChat.get().hangUpOnDevice(chatId, callback);
    }

    /** Sends a command to the other side of a call (9: busy, for a call that still rings). */
    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        LocalAVChat.get().controlFromDevice(chatId, command, callback);
    }

    /** The call or room this device is in, 0 when none. */
    public long getCurrentChatId() {
        return LocalAVChat.get().currentChatId();
    }

    public void createRoom(String roomName, String extraMessage, AVChatCallback<AVChatChannelInfo> callback) {
        LocalAVChat.get().createRoomOnDevice(roomName, extraMessage, callback);
    }

    public void joinRoom2(String roomName, AVChatType callType, AVChatCallback<AVChatData> callback) {
        LocalAVChat.get().joinRoomOnDevice(roomName, callType, callback);
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        LocalAVChat.get().leaveRoomOnDevice(roomName, callback);
    }

    // ---- observers ----

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        register(incomingCallObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        register(stateObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        register(hangUpObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        register(calleeAckObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        register(controlObservers, observer, register);
    }

    // ---- media: there is no audio or video; only the switches the app reads back are held ----

    public void enableRtc() {
    }

    public void disableRtc() {
    }

    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public void setupVideoCapturer(AVChatCameraCapturer videoCapturer) {
    }

    /**
     * In this stub, the key and value are ignored and nothing reads them back. The NIM SDK applies
     * them to its media engine.
     */
    public void setParameter(String key, Object value) {
    }

    public void setParameters(AVChatParameters avChatParameters) {
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public boolean isMicrophoneMute() {
        return microphoneMute;
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    /** Would show the local camera in the renderer (null: in none). */
    public void setupLocalVideoRender(AVChatTextureViewRenderer render, boolean mirror, int scalingType) {
    }

    /** Would show an account's video in the renderer (null: in none). */
    public void setupRemoteVideoRender(String account, AVChatTextureViewRenderer render, boolean mirror, int scalingType) {
    }

    /** Forgets the held switches (LocalAVChat.reset); the observers stay. */
    void resetMedia() {
        localVideoMuted = false;
        microphoneMute = false;
        speaker = false;
    }

    // ---- events from LocalAVChat, delivered on the main thread ----

    void incomingCall(final AVChatData data) {
        for (final Observer<AVChatData> observer : new ArrayList<>(incomingCallObservers)) {
            post(() -> {
                if (incomingCallObservers.contains(observer)) {
                    observer.onEvent(data);
                }
            });
        }
    }

    void hangUp(final long chatId) {
        for (final Observer<AVChatCommonEvent> observer : new ArrayList<>(hangUpObservers)) {
            post(() -> {
                if (hangUpObservers.contains(observer)) {
                    observer.onEvent(new AVChatCommonEvent(chatId));
                }
            });
        }
    }

    void calleeAck(final AVChatCalleeAckEvent event) {
        for (final Observer<AVChatCalleeAckEvent> observer : new ArrayList<>(calleeAckObservers)) {
            post(() -> {
                if (calleeAckObservers.contains(observer)) {
                    observer.onEvent(event);
                }
            });
        }
    }

    void control(final AVChatControlEvent event) {
        for (final Observer<AVChatControlEvent> observer : new ArrayList<>(controlObservers)) {
            post(() -> {
                if (controlObservers.contains(observer)) {
                    observer.onEvent(event);
                }
            });
        }
    }

    void callEstablished(final String account) {
        for (final AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            post(() -> {
                if (stateObservers.contains(observer)) {
                    observer.onCallEstablished();
                    observer.onUserJoined(account);
                }
            });
        }
    }

    void userJoined(final String account) {
        for (final AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            post(() -> {
                if (stateObservers.contains(observer)) {
                    observer.onUserJoined(account);
                }
            });
        }
    }

    void userLeave(final String account) {
        for (final AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            post(() -> {
                if (stateObservers.contains(observer)) {
                    // The leave reason is always 0 in this stub. The NIM SDK instead reports an
                    // event code that tells why the user left the channel.
                    observer.onUserLeave(account, 0);
                }
            });
        }
    }

    void joinedChannel() {
        for (final AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            post(() -> {
                if (stateObservers.contains(observer)) {
                    // In this stub, joining always reports code 200, null audio and video file
                    // paths and an elapsed time of 0, whatever happened. The NIM SDK instead
                    // passes on the join result it gets from its server.
                    observer.onJoinedChannel(200, null, null, 0);
                }
            });
        }
    }

    void leftChannel() {
        for (final AVChatStateObserver observer : new ArrayList<>(stateObservers)) {
            post(() -> {
                if (stateObservers.contains(observer)) {
                    observer.onLeaveChannel();
                }
            });
        }
    }

    <T> void succeed(final AVChatCallback<T> callback, final T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    void fail(final AVChatCallback<?> callback, final int code) {
        if (callback != null) {
            post(() -> callback.onFailed(code));
        }
    }

    void fail(final AVChatCallback<?> callback, final Throwable exception) {
        if (callback != null) {
            post(() -> callback.onException(exception));
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static <T> void register(List<T> observers, T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
