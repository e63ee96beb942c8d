/*
 * Runs one audio or video call with a single peer, on top of the AVChatManager SDK and the call
 * state held by OneToOneAvChatManager. Requests this side starts (call, accept, reject, cancel,
 * hang up, media switch) read the chat id from the manager's current AVChatData and report back
 * through a ResultCallback. Handlers for peer events update the UI directly through the manager's
 * float window when one is shown, and otherwise send a local broadcast to the call screen. RTC,
 * video and the camera capturer are turned on by whichever entry point runs first. release undoes
 * them once and resets the shared call state.
 */
package avchat;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import app.account.AccountInfo;
import app.avchat.call.OneToOneAvChatManager;
import app.avchat2.AvChatConfig;
import app.call.ResultCallback;
import app.notification.CallNotifier;
import app.notification.RingPlayer;
import app.notify.NotifyBuilder;
import app.session.AppHolder;
import app.util.ToastUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.ui.avchat.p2p.service.OneToOneAvChatService;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;

public class AvChatSession {
    /**
     * Created on first need and then reused by every later video setup, so switchCamera acts on
     * the same capturer the SDK was given; switchCamera does nothing while this is null.
     */
    private AVChatCameraCapturer cameraCapturer;
    /**
     * Set only when this session enabled RTC itself, so release disables it only in that case and
     * repeated setup calls don't enable it twice.
     */
    private boolean rtcEnabled = false;
    /**
     * Same role as rtcEnabled, for video: release stops the preview and disables video only when
     * this is true.
     */
    private boolean videoEnabled = false;
    /**
     * One-way latch, set at the end of release and never cleared, so every later release call on
     * this object returns at once.
     */
    private boolean released;

    private Context context;

    /**
     * Decides whether the setup paths configure video and which missed-call text is built; it
     * changes after a switch through setAvChatType.
     */
    private AVChatType chatType;

    private AccountInfo callInfo;

    public AvChatSession(AccountInfo callInfo, AVChatType chatType) {
        // Taken from AppHolder rather than passed in, so toasts, notifications, broadcasts and the
        // service stop all use that shared context.
        context = AppHolder.getContext();
        this.callInfo = callInfo;
        this.chatType = chatType;
    }

    /**
     * Can run more than once for one call, for example from both the hangUp2 success callback and
     * the finally block in onHangUp; the released check turns every call after the first into a
     * no-op.
     */
    private void release() {
        if (released) {
            return;
        }
        if (rtcEnabled) {
            AVChatManager.getInstance().disableRtc();
            rtcEnabled = false;
        }

        if (videoEnabled) {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            videoEnabled = false;
        }

        // Notification 1004 is cancelled on every teardown, whether or not this session posted it.
        CallNotifier.instance(context).cancelAVChatNotifity(1004);
        // A time base of 0 is what onUserJoined treats as "not started", so clearing it here lets
        // the next connected call start its timer afresh.
        OneToOneAvChatManager.getInstance().setTimeBase(0);
        OneToOneAvChatManager.getInstance().setCallEstablish(false);

        // Stops OneToOneAvChatService even if this session did not start it; stopService is
        // harmless when the service is not running.
        context.stopService(new Intent(context, OneToOneAvChatService.class));

        released = true;
    }

    /**
     * Builds the local broadcast that the call screen listens to when no float window is shown.
     * The type string names the event. The account extra is left out when empty, so receivers must
     * cope with it missing. Every caller in this class passes code 200.
     */
    private void sendObserveBroadcast(String type, String account, int code) {
        Intent intent = new Intent();
        intent.setAction("intent_action_one_to_one_observe");
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(account)) {
            intent.putExtra("account", account);
        }
        intent.putExtra("code", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stops the ring only when RingPlayer reports it as playing, so it can be called on any path
     * without checking first.
     */
    private void stopRing() {
        if (RingPlayer.instance(context).isPlay())
            RingPlayer.instance(context).stop();

    }

    /**
     * The argument is flipped before it is passed on: true unmutes local video, false mutes it.
     */
    public void muteLocalVideo(boolean wasMuted) {
        if (wasMuted) {
            AVChatManager.getInstance().muteLocalVideo(false);
        } else {
            AVChatManager.getInstance().muteLocalVideo(true);
        }
    }

    /**
     * Runs when the peer accepts a switch to video. The type is set to VIDEO first, then preview
     * and video are started and the lazily made capturer is attached.
     */
    public void onAgreeSwitchToVideo() {
        setAvChatType(AVChatType.VIDEO);

        AVChatManager.getInstance().startVideoPreview();
        AVChatManager.getInstance().enableVideo();
        videoEnabled = true;
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
        }
        AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);

        // Without current call data there is no account to show the remote video for, so only an
        // error toast appears; the video setup above has still happened.
        if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
            String account = OneToOneAvChatManager.getInstance().getAvChatData().getAccount();
            if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
                OneToOneAvChatManager.getInstance().updateVideoFloatWindow(account);
            } else {
                sendObserveBroadcast("agreeSwitchToVideo", account, 200);
            }

            ToastUtils.showToastShort(context,"对方同意转换视频接诊");
        } else {
            ToastUtils.showToastShort(context,"切换到视频通话请求异常");
        }
    }

    /**
     * The peer cancelled before the call connected. A missed-call notice is posted only when
     * callInfo and its info are both present, with text chosen by chatType.
     */
    public void onBeCancelCall(boolean isCloseActivity) {
        stopRing();
        if (callInfo != null && callInfo.getInfo() != null) {
            CallNotifier.instance(context).showMissCallNotifity(callInfo.getInfo().getName() + "邀请您进行"
                    + (chatType == AVChatType.AUDIO ? "语音通话" : "视频通话"));
        }

        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("beCancelCall", "", 200);
        }

        release();
        ToastUtils.showToastShort(context,"对方已取消");

        // Notification 6021 is cleared only when the caller asks for the screen to be closed.
        if (isCloseActivity) {
            new NotifyBuilder(context).clear(6021);
        }
    }

    /**
     * Same teardown as a peer reject: ring stopped, UI told through the float window or a "busy"
     * broadcast, then release.
     */
    public void onBusy() {
        stopRing();
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("busy", "", 200);
        }
        release();
        ToastUtils.showToastShort(context,"患者正忙，请稍后再拨");
    }

    /**
     * Prepares the media for an incoming call before the user answers, so accepting later needs no
     * new setup.
     */
    public void onCallIn(boolean hasRing) {
        if (!rtcEnabled) {
            AVChatManager.getInstance().enableRtc();
            rtcEnabled = true;
        }

        if (chatType == AVChatType.VIDEO) {
            if (!videoEnabled) {
                AVChatManager.getInstance().enableVideo();
                videoEnabled = true;
            }
            if (cameraCapturer == null) {
                cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            }
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }

        // The ring starts only when the caller passes false; true means the caller already has a
        // ring in hand.
        if (!hasRing) {
            openSoundPlayer(RingPlayer.RingType.RING);
        }
    }

    /**
     * Accepts the current incoming call. The callback gets -10 if there is no call data, -11 if
     * the SDK reports an exception, -12 if anything throws here, and the SDK code on a plain
     * failure. The session is not released on any of these paths.
     */
    public void onCallInAgree(ResultCallback<Void> callback) {
        try {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
                if (!rtcEnabled) {
                    AVChatManager.getInstance().enableRtc();
                    rtcEnabled = true;
                }

                if (chatType == AVChatType.VIDEO) {
                    if (!videoEnabled) {
                        AVChatManager.getInstance().enableVideo();
                        videoEnabled = true;
                    }
                    if (cameraCapturer == null) {
                        cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
                    }
                    AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
                }

                // The frame filter is switched on and the AvChatConfig parameter set is applied
                // before accept2, so they are in place when media starts.
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
                AVChatManager.getInstance().setParameters(new AvChatConfig().getAvChatParameters());
                long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
                AVChatManager.getInstance().accept2(chatId, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void Void) {
                        if (callback != null) {
                            callback.onSuccess(Void);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code, "通话失败");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onFailed(-11, "通话异常");
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailed(-10, "通话异常");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-12, "通话异常");
            }
        }
    }

    /**
     * Rejects the current incoming call with hangUp2. The finally block stops the ring and
     * releases at once, on every path, without waiting for the SDK result.
     */
    public void onCallInReject(ResultCallback<Void> callback) {
        try {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
                long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
                AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void Void) {
                        ToastUtils.showToastShort(context,"患者已拒绝");
                        if (callback != null) {
                            callback.onSuccess(Void);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code, "拒绝通话失败");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onFailed(-11, "通话异常");
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onFailed(-10, "通话异常");
                }
            }
        } catch (Exception e) {
            // Uses -1 for a synchronous throw, where onCallInAgree uses -12 for the same case.
            if (callback != null) {
                callback.onFailed(-1, "通话异常");
            }
        } finally {
            stopRing();
            release();
        }
    }

    /**
     * Starts an outgoing call to callInfo's openid, so callInfo must not be null here. RTC and
     * video are prepared first, the same way onCallIn does it.
     */
    public void onCallOut(ResultCallback<AVChatData> callback) {
        if (!rtcEnabled) {
            AVChatManager.getInstance().enableRtc();
            rtcEnabled = true;
        }

        if (chatType == AVChatType.VIDEO) {
            if (!videoEnabled) {
                AVChatManager.getInstance().enableVideo();
                videoEnabled = true;
            }
            if (cameraCapturer == null) {
                cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            }
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }

        // Any exception from applying the parameters is swallowed.
        try {
            AVChatManager.getInstance().setParameters(new AvChatConfig().getAvChatParameters());
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        } catch (Exception e) {
            // the call is started even if the parameters could not be applied
        }

        AVChatNotifyOption extendString = new AVChatNotifyOption();
        // The whole callInfo object is serialized to JSON with fastjson and sent as the notify
        // option's extendMessage, so the callee gets the caller's details with the invite.
        extendString.extendMessage = JSON.toJSONString(callInfo);
        // The AVChatData from a successful call2 is passed to the callback unchanged; this class
        // never stores it itself.
        AVChatManager.getInstance().call2(callInfo.getOpenid(), chatType, extendString, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code, "通话启动失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onFailed(-12, "通话启动异常");
                }
            }
        });
    }


    /**
     * Cancels an outgoing call that has not connected yet. With no call data only a toast is shown
     * and the callback is not called. The finally block stops the ring and releases on every path.
     */
    public void onCancel(ResultCallback<Void> callback) {
        try {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
                long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
                AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void Void) {
                        ToastUtils.showToastShort(context,"已取消");
                        if (callback != null) {
                            callback.onSuccess(Void);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code, "取消通话失败");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onFailed(-1, "取消通话异常");
                        }
                    }
                });
            } else {
                ToastUtils.showToastShort(context,"通话取消异常");
            }
        } catch (Exception e) {

            if (callback != null) {
                callback.onFailed(-1, "取消通话异常");
            }
        } finally {
            stopRing();
            release();
        }
    }

    /**
     * Hangs up a call in progress. release runs both in onSuccess and in finally; because of the
     * released latch, whichever comes second does nothing.
     */
    public void onHangUp(ResultCallback<Void> callback) {
        try {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
                long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
                AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void Void) {
                        release();
                        ToastUtils.showToastShort(context,"已挂断");
                        if (callback != null) {
                            callback.onSuccess(Void);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code, "取消通话失败");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onFailed(-1, "取消通话异常");
                        }
                    }
                });
            } else {
                ToastUtils.showToastShort(context,"通话挂断异常");
            }
        } catch (Exception e) {

            if (callback != null) {
                callback.onFailed(-1, "取消通话异常");
            }
        } finally {
            stopRing();
            release();
        }
    }

    /**
     * The peer hung up. Nothing is sent to the SDK; only the UI is updated and the session
     * released.
     */
    public void onHungUp() {
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("hungUp", "", 200);
        }

        release();
        ToastUtils.showToastShort(context,"对方已挂断");
    }

    /**
     * Another phone call has taken over the device. After the UI is told, the teardown depends on
     * the call state. An established call goes through onHangUp; an incoming one not yet answered
     * goes through onCallInReject; otherwise onCancel runs for an unanswered outgoing call. Each
     * gets a null callback.
     */
    public void onLocalPhoneMutex() {
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("localPhoneMutex", "", 200);
        }

        if (OneToOneAvChatManager.getInstance().isCallEstablish()) {
            onHangUp(null);
        } else if (OneToOneAvChatManager.getInstance().isCallIn()) {
            onCallInReject(null);
        } else {
            onCancel(null);
        }
    }


    /**
     * The peer rejected our outgoing call. Teardown is local only: ring stopped, UI told, session
     * released.
     */
    public void onRejectCall() {
        stopRing();
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("reject", "", 200);
        }
        release();
        ToastUtils.showToastShort(context,"患者已拒绝");
    }

    /**
     * chatType stays as it is, so the call goes on as audio. With a float window shown, only the
     * toast appears.
     */
    public void onRejectSwitchToVideo() {
        if (!OneToOneAvChatManager.getInstance().isFloatWindow()) {
            sendObserveBroadcast("rejectSwitchToVideo", "", 200);
        }
        ToastUtils.showToastShort(context,"对方拒绝切换到视频接诊");
    }

    /**
     * Asks the peer to move from video to audio. Only after the SDK reports success does this side
     * set AUDIO and stop its own preview and video, so a failed request leaves the video running.
     */
    public void onSwitchAudio(ResultCallback<Void> callback) {
        try {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {

                long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
                // control command 8: switch from video to audio
                AVChatManager.getInstance().sendControlCommand(chatId,
                        (byte) 8, new AVChatCallback<Void>() {
                            @Override
                            public void onSuccess(Void Void) {
                                setAvChatType(AVChatType.AUDIO);

                                AVChatManager.getInstance().stopVideoPreview();
                                AVChatManager.getInstance().disableVideo();
                                if (callback != null) {
                                    callback.onSuccess(Void);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                if (callback != null) {
                                    callback.onFailed(code, "切换到音频通话请求失败");
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                if (callback != null) {
                                    callback.onFailed(-11, "切换到音频通话请求异常");
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onFailed(-10, "切换到音频通话请求异常");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-12, "切换到音频请求异常");
            }
        }
    }

    /**
     * Only sends the request and reports whether it went out. The type and media change later, in
     * onAgreeSwitchToVideo, if the peer agrees; onRejectSwitchToVideo handles a refusal.
     */
    public void onSwitchVideo(ResultCallback<Void> callback) {
        try {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {

                long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
                // control command 5: switch from audio to video
                AVChatManager.getInstance().sendControlCommand(chatId,
                        (byte) 5, new AVChatCallback<Void>() {
                            @Override
                            public void onSuccess(Void Void) {
                                if (callback != null) {
                                    callback.onSuccess(Void);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                if (callback != null) {
                                    callback.onFailed(code, "切换到视频通话请求失败");
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                if (callback != null) {
                                    callback.onFailed(-11, "切换到视频通话请求异常");
                                }
                            }
                        });
            } else {
                if (callback != null) {
                    callback.onFailed(-10, "切换到视频通话请求异常");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-12, "切换到视频通话请求异常");
            }
        }
    }

    /**
     * Call data must be present here, because it is read without a check. The missed-call notice
     * happens only once hangUp2 succeeds. On failure or exception a toast is shown, and the
     * session is still released.
     */
    public void onTimeOut() {
        // The UI is told about the timeout before hangUp2 is sent, so the screen closes even if
        // the hang-up fails.
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("timeOut", "", 200);
        }

        long chatId = OneToOneAvChatManager.getInstance().getAvChatData().getChatId();
        AVChatManager.getInstance().hangUp2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void Void) {
                stopRing();

                release();
                if (callInfo != null && callInfo.getInfo() != null) {
                    // An incoming call that timed out gets a missed-call notice; an outgoing one
                    // gets a different toast. If callInfo or its info is null, neither is shown,
                    // but release has already run.
                    if (OneToOneAvChatManager.getInstance().isCallIn()) {
                        CallNotifier.instance(context).showMissCallNotifity(chatType == AVChatType.VIDEO ?
                                callInfo.getInfo().getName() + "视频通话，未接听" : callInfo.getInfo().getName() + "音频通话，未接听");
                        ToastUtils.showToastShort(context,"连接超时");
                    } else {
                        ToastUtils.showToastShort(context,"连接超时，对方暂无响应");
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                stopRing();
                release();
                ToastUtils.showToastShort(context,"连接超时");
            }

            @Override
            public void onException(Throwable exception) {
                stopRing();
                release();
                ToastUtils.showToastShort(context,"连接超时");
            }
        });
    }

    /**
     * The peer has joined, so the call is marked established. That flag is what makes
     * onLocalPhoneMutex and unLogIn pick onHangUp.
     */
    public void onUserJoined(String account) {
        stopRing();
        OneToOneAvChatManager.getInstance().setCallEstablish(true);
        // The time base is set only while it is 0. A second join event in the same call keeps the
        // first start time, so a timer built on it does not jump back to zero.
        if (OneToOneAvChatManager.getInstance().getTimeBase() == 0) {
            OneToOneAvChatManager.getInstance().setTimeBase(SystemClock.elapsedRealtime());
        }
        // In a float window, audio calls only refresh the window, while video calls pass the
        // account so the peer's video can be shown.
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            if (chatType == AVChatType.AUDIO) {
                OneToOneAvChatManager.getInstance().updateAudioFloatWindow();
            } else {
                OneToOneAvChatManager.getInstance().updateVideoFloatWindow(account);
            }
        } else {
            sendObserveBroadcast("userJoined", account, 200);
        }
        ToastUtils.showToastShort(context,"已接通");
    }

    /**
     * Stops any ring that is playing first, so two ring types never play at once.
     */
    public void openSoundPlayer(RingPlayer.RingType type) {
        stopRing();
        RingPlayer.instance(context).play(type);
    }

    public void switchCamera() {
        if (cameraCapturer != null) {
            cameraCapturer.switchCamera();
        }
    }

    /**
     * Runs when the user is signed out during a call. After the UI is told, it uses the same
     * three-way choice as onLocalPhoneMutex: hang up, reject or cancel.
     */
    public void unLogIn() {
        if (OneToOneAvChatManager.getInstance().isFloatWindow()) {
            OneToOneAvChatManager.getInstance().destroyFloatWindow();
        } else {
            sendObserveBroadcast("unLogIn", "", 200);
        }

        if (OneToOneAvChatManager.getInstance().isCallEstablish()) {
            onHangUp(null);
        } else if (OneToOneAvChatManager.getInstance().isCallIn()) {
            onCallInReject(null);
        } else {
            onCancel(null);
        }
    }

    public AVChatType getAvChatType() {
        return chatType;
    }

    public void setAvChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

}
