/*
 * Drives the lifecycle of a team audio or video call for one contact and one team room through the
 * AVChat SDK singleton: preparing the engine, creating and joining the room, and ending the call
 * in one of several ways (hang-up, cancel, reject, busy, timeout, lost peer, service change or
 * expiry). The start time and call-established flag are kept on the shared TeamAvChatManager, and
 * each ending path reads that start time to work out the duration before closeCall resets it.
 * Outcomes reach the UI through local broadcasts, or through the manager's float window when one
 * is showing. The caller side also posts a text call record to the team session. A count-down
 * timer sends heartbeat broadcasts while a time-limited service is running.
 */
package app.avchat;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.ui.avchat.team.service.TeamAvChatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.avchat2.AvChatConfig;
import app.avchat.layout.TeamAvChatManager;
import app.call.ResultCallback;
import app.chat.custom.PushPayloads;
import net.ellazo.NetworkUtils;
import app.notification.CallNotifier;
import app.notification.RingPlayer;
import app.notify.NotifyBuilder;
import app.session.AppHolder;
import app.team.TeamSessionInfo;
import app.util.LogUtils;
import app.util.ToastUtils;
import timer.AvChatCountDownTimer;
import timer.TimerListener;

/**
 * 音视频通话控制类
 */
public class TeamAvChatController {
    /**
     * Application context from AppHolder, so the controller can send local broadcasts, play rings
     * and stop the call service without holding an Activity.
     */
    private final Context context;
    private final JkyApp app;
    /**
     * These two flags track what this instance has switched on in the engine, so enabling is not
     * repeated and closeCall only disables what was actually enabled.
     */
    private boolean rtcEnabled = false;
    private boolean videoEnabled = false;
    /**
     * Not final: videoToAudio and setAvChatType can change it mid-call, and it decides camera
     * setup, the ring text and the [AUDIO]/[VIDEO] tag in call records.
     */
    private AVChatType chatType;
    private final TeamSessionInfo.TeamUser contact;
    private final TeamSessionInfo.TeamInfo room;
    private final TeamSessionInfo.SessionOptions option;
    /**
     * Set by closeCall and never cleared, so teardown runs at most once per controller instance.
     */
    private boolean closed;
    /**
     * Outside listener that receives every tick and finish forwarded by the internal count-down
     * timer.
     */
    private TimerListener countDownListener;
    private AvChatCountDownTimer countDownTimer;
    /**
     * Created lazily on the first video setup and reused afterwards; switchCamera does nothing
     * while it is null.
     */
    private AVChatCameraCapturer cameraCapturer;

    /**
     * All four arguments are stored as given. Several ending paths dereference option, and some
     * also dereference room or contact, without null checks.
     */
    public TeamAvChatController(TeamSessionInfo.TeamUser contact, TeamSessionInfo.TeamInfo room,
                                TeamSessionInfo.SessionOptions option, AVChatType chatType) {
        context = AppHolder.getContext();
        app = (JkyApp) context.getApplicationContext();
        this.chatType = chatType;
        this.contact = contact;
        this.room = room;
        this.option = option;
    }

    /**
     * 加入房间
     */
    private void joinRoom(String roomId, final ResultCallback<AVChatData> callback) {
        // Prepares the engine and then joins asynchronously. RTC is enabled first, then video,
        // capturer and parameters, and only after all of that does joinRoom2 run. Each result is
        // passed to the optional callback.
        try {
            if (!rtcEnabled) {
                AVChatManager.getInstance().enableRtc();
                rtcEnabled = true;
            }
            if (chatType == AVChatType.VIDEO) {
                if (!videoEnabled) {
                    AVChatManager.getInstance().enableVideo();
                    videoEnabled = true;
                }
                // Reusing the existing capturer keeps a camera that was switched earlier, for
                // example by an earlier onCallIn for the same controller.
                if (cameraCapturer == null) {
                    cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
                }
                AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
            }
            //语音激励
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
            //参数配置
            AVChatManager.getInstance().setParameters(new AvChatConfig().getAvChatParameters());
            // Asynchronous: this method returns before the join result arrives. SDK failure codes
            // are passed through unchanged, and a thrown exception becomes code -11 carrying its
            // message.
            AVChatManager.getInstance().joinRoom2(roomId, chatType, new AVChatCallback<AVChatData>() {
                @Override
                public void onSuccess(AVChatData success) {
                    if (callback != null) {
                        callback.onSuccess(success);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code, "房间加入失败");
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        // exception.getMessage() may be null, so the error text the callback
                        // receives can be null.
                        callback.onFailed(-11, exception.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                // Reached only when the synchronous setup or the joinRoom2 call itself throws. It
                // reports -12, which is distinct from the asynchronous -11.
                callback.onFailed(-12, "通话建立异常");
            }
        }
    }

    /**
     * 通话时长.
     */
    private String formatDuration(int duration) {
        // Zero or negative seconds give "00:00". Under one hour the format is mm:ss, and from one
        // hour it is hh:mm:ss.
        if (duration <= 0) {
            return "00:00";
        }

        int minutes = duration / 60;
        String format;
        // Example: 125 s gives minutes 2 and seconds 5, so the result is "02:05".
        if (minutes < 60) {
            int seconds = duration % 60;
            format = twoDigitNum(minutes) + ":" + twoDigitNum(seconds);
        } else {
            int hours = minutes / 60;
            // The cap applies once the hour count reaches 100, which means any duration of 360000
            // s or more shows "99:59:59".
            if (hours > 99) {
                return "99:59:59";
            }

            minutes = minutes % 60;
            // Example: 3725 s gives hours 1, minutes 62 % 60 = 2, and seconds 3725 - 3600 - 120 =
            // 5, so the result is "01:02:05".
            int seconds = duration - hours * 3600 - minutes * 60;
            format = twoDigitNum(hours) + ":" + twoDigitNum(minutes) + ":" + twoDigitNum(seconds);
        }
        return format;
    }

    /**
     * Used by the count-down timer to send "heartbeat" and "finish" to whoever listens for the
     * team broadcast action.
     */
    private void sendTeamBroadcast(String broadcast) {
        Intent intent = new Intent();
        intent.setAction("intent_action_team_broadcast");
        intent.putExtra("type", broadcast);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sent only for the two service codes checked here and is silently skipped for any other
     * service. Callers pass "start" with 0 s on connect, or "finish" with the elapsed seconds.
     */
    private void sendAvChatStatus(TeamSessionInfo.SessionOptions optionsInfo, String status, long time) {
        if (optionsInfo != null &&
                (TextUtils.equals("p_urgent", optionsInfo.getService()) ||
                        TextUtils.equals("p_cazjzx", optionsInfo.getService()))) {
            Intent intent = new Intent();
            intent.setAction("intent_action_avchat_status_changed");
            intent.putExtra("optionInfo", optionsInfo);
            if (room != null) {
                intent.putExtra("teamId", room.getTeamid());
            }
            intent.putExtra("restrict_type", status);
            intent.putExtra("use_seconds", time);
            // The value is 1 when this side placed the call (not a call-in) and 0 when it
            // answered.
            intent.putExtra("is_invite", !TeamAvChatManager.getInstance().isCallIn() ? 1 : 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送广播
     */
    private void sendObserveBroadcast(String type, String account, int resultCode) {
        // Tells the call screen about an outcome. Callers use it only when no float window is
        // showing, so exactly one of the two is updated. The account extra is left out when the
        // account is empty, and every caller in this class passes code 200.
        Intent intent = new Intent();
        intent.setAction("intent_action_team_observe");
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(account)) {
            intent.putExtra("account", account);
        }
        intent.putExtra("code", resultCode);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Stops the ring only if it is playing, so it can be called on every path without checking
     * first.
     */
    private void stopRingtone() {
        if (RingPlayer.instance(context).isPlay()) {
            RingPlayer.instance(context).stop();
        }
    }

    /**
     * Pads 0 to 9 to two digits, for example 5 becomes "05". Negative numbers and numbers of 10 or
     * more are printed as they are.
     */
    private String twoDigitNum(int num) {
        String retStr;
        if (num < 0 || num >= 10) {
            retStr = "" + num;
        } else {
            retStr = "0" + num;
        }
        return retStr;
    }

    /**
     * The ring must stop before joining. onCallIn has usually already enabled the engine, so
     * joinRoom's flags skip that work here.
     */
    public void CallInAnswer(String roomId, final ResultCallback callback) {
        stopRingtone();
        joinRoom(roomId, callback);
    }

    /**
     * 关闭通话窗口
     */
    public void closeCall() {
        // Returns at once after the first call, which lets several ending paths call it. Engine
        // teardown runs inside try, so a failure there still lets the timer, notification, manager
        // state and service cleanup run.
        if (closed) {
            return;
        }
        try {
            // Each disable is guarded by its flag, and clearing the flag lets joinRoom enable
            // again if the engine were reused.
            if (rtcEnabled) {
                AVChatManager.getInstance().disableRtc();
                rtcEnabled = false;
            }
            if (videoEnabled) {
                AVChatManager.getInstance().stopVideoPreview();
                AVChatManager.getInstance().disableVideo();
                videoEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops heartbeats and the finish broadcast from firing after the call has ended.
        stopCountDown();
        CallNotifier.instance(context).cancelAVChatNotifity(1004);
        // Resetting the start time to 0 makes the next onUserJoined start a new clock. Any
        // duration must therefore be read before this point.
        TeamAvChatManager.getInstance().setTimeBase(0);
        TeamAvChatManager.getInstance().setCallEstablish(false);
        context.stopService(new Intent(context, TeamAvChatService.class));
        // Marked closed only after every step above has run.
        closed = true;
    }

    /**
     * 关闭自己通话
     */
    public void hangUpCall(String roomId, final ResultCallback callback) {
        // Leaving the room is asynchronous. The call record is built right away from the current
        // start time, before closeCall resets it.
        leaveRoom(roomId, callback);
        sendAvChatMessage("success", TeamAvChatManager.getInstance().getTimeBase());
        //减去通话时间
        long duration = (SystemClock.elapsedRealtime() - TeamAvChatManager.getInstance().getTimeBase()) / 1000;
        // The duration is computed on the line above, before closeCall sets the start time back to
        // 0. Afterwards the same formula would measure device uptime instead.
        closeCall();
        // For a time-limited service, the remaining allowance for this team is stored. Example:
        // restricttime 600 s with a 125 s call leaves 475 s.
        if ("open".equals(option.getRestrict()) && option.getRestricttime() > 0) {
            //还剩下多少时间
            long residueTime = option.getRestricttime() - duration;
            //计算出剩余时间后赋值
            TeamAvChatManager.getInstance().restrictTimes.put(room.getTeamid(), residueTime);
        }
        // Reports the finish with the seconds used. Only the two service codes accepted by
        // sendAvChatStatus produce a broadcast.
        sendAvChatStatus(option, "finish", duration);
        ToastUtils.showToastShort(context, "已挂断");
    }

    /**
     * 关闭或打开摄像头
     */
    public void muteLocalVideo(String to, boolean open) {
        // Mutes or unmutes the local camera and tells the peer through a P2P notification whose
        // type is "openCamera" or "closeCamera". No send callback is used.
        if (open) {
            AVChatManager.getInstance().muteLocalVideo(false);
            sendCustomNotification(to, "openCamera", null, null);
        }
        else {
            AVChatManager.getInstance().muteLocalVideo(true);
            sendCustomNotification(to, "closeCamera", null, null);
        }
    }

    /**
     * Handles the caller withdrawing an incoming call. When contact is known it shows a
     * missed-call notice whose text depends on the call type, then records "beCancel" and updates
     * either the float window or the call screen.
     */
    public void onBeCancelCall(boolean needNotify) {
        stopRingtone();
        if (contact != null) {
            CallNotifier.instance(context).showMissCallNotifity(
                    chatType == AVChatType.AUDIO ? contact.getName() + "邀请您进行语音咨询" : contact.getName() + "邀请您进行视频咨询");
        }
        sendAvChatMessage("beCancel", 0);
        // The same branch appears in every ending path: if a float window is open it is destroyed,
        // and otherwise the call screen receives the broadcast.
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("cancel", "", 200);
        }
        closeCall();
        ToastUtils.showToastShort(context, "对方已取消通话");
        if (needNotify) {
            // Also clears the app notification with id 6021 when the caller asks for it.
            new NotifyBuilder(context).clear(6021);
        }
    }

    /**
     * 忙线,关闭自己通话
     */
    public void onBusy(String roomId) {
        // Handles a busy peer on an outgoing call. It leaves the room without a callback and
        // records the call as "未接听" (unanswered) before tearing down.
        stopRingtone();
        leaveRoom(roomId, null);
        sendAvChatMessage("busy", 0);
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("busy", "", 200);
        }
        closeCall();
        ToastUtils.showToastShort(context, "患者正忙，请稍后再拨");
    }

    /**
     * 接到呼叫
     */
    public void onCallIn(boolean isGroup) {
        // Prepares the engine the same way joinRoom does but does not join. The join happens later
        // in CallInAnswer.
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
        // Group invitations do not ring. Only one-to-one calls play the ring.
        if (!isGroup) {
            openSoundPlayer(RingPlayer.RingType.RING);
        }
    }

    /**
     * 拒绝来电
     */
    public void onCallInReject(String to) {
        // The callee never joined the room, so no leaveRoom is needed. The peer is told through a
        // "reject" notification.
        stopRingtone();
        sendCustomNotification(to, "reject", null, null);
        sendAvChatMessage("reject", 0);
        closeCall();
        ToastUtils.showToastShort(context, "已拒绝");
    }

    /**
     * 发起呼叫
     */
    public void onCallOut(final String roomId, final String accId, final ResultCallback<AVChatData> callback) {
        // Creates the room first and joins only on success. A creation failure is passed to the
        // caller's callback unchanged, and a synchronous exception becomes -12.
        try {
            createRoom2(roomId, accId, new ResultCallback<AVChatChannelInfo>() {
                @Override
                public void onSuccess(AVChatChannelInfo data) {
                    // The join result, whether success or failure, goes to the same callback, so
                    // the caller sees a single outcome for the create-and-join sequence.
                    joinRoom(roomId, callback);
                }

                @Override
                public void onFailed(int code, String error) {
                    if (callback != null) {
                        callback.onFailed(code, error);
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-12, "发起通话异常");
            }

        }
    }

    /**
     * 自己取消呼叫
     */
    public void onCancel(String roomId, String to, final ResultCallback callback) {
        // The caller withdraws the call: the peer gets "cancel", this side leaves the room and
        // records the call as cancelled, then tears down.
        stopRingtone();
        sendCustomNotification(to, "cancel", null, null);
        leaveRoom(roomId, callback);
        sendAvChatMessage("cancel", 0);
        ToastUtils.showToastShort(context, "已取消");
        closeCall();
    }

    /**
     * 本地电话互斥
     */
    public void onLocalPhoneMutex() {
        // Ends the call when a local phone call takes over. The UI is updated first, then the
        // ending path is chosen from the manager state: an established call is hung up, a pending
        // incoming call is rejected, and otherwise the outgoing invite is cancelled.
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("localPhoneMutex", "", 200);
        }
        if (room != null && contact != null) {
            // This step is skipped entirely when room or contact is null, so only the UI update
            // happens in that case.
            if (TeamAvChatManager.getInstance().isCallEstablish()) {
                hangUpCall(room.getRoomname(), null);
            }
            else if (TeamAvChatManager.getInstance().isCallIn()) {
                onCallInReject(contact.getAccount());
            }
            else {
                onCancel(room.getRoomname(), contact.getAccount(), null);
            }
        }
    }

    /**
     * 服务时间已到，结束通话
     */
    public void onNoServiceTime(String roomId) {
        // Same order as hangUpCall, which keeps the start time valid for the record and the
        // duration, but it also updates the UI and shows a different toast.
        leaveRoom(roomId, null);
        sendAvChatMessage("success", TeamAvChatManager.getInstance().getTimeBase());
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("noServiceTime", "", 200);
        }
        //减去通话时间
        long duration = (SystemClock.elapsedRealtime() - TeamAvChatManager.getInstance().getTimeBase()) / 1000;
        closeCall();
        if ("open".equals(option.getRestrict()) && option.getRestricttime() > 0) {
            //还剩下多少时间
            long residueTime = option.getRestricttime() - duration;
            //计算出剩余时间后赋值
            TeamAvChatManager.getInstance().restrictTimes.put(room.getTeamid(), residueTime);
        }
        sendAvChatStatus(option, "finish", duration);
        ToastUtils.showToastShort(context, "通话服务时间已到，通话结束");
    }

    /**
     * The peer rejected our invite. The call notification with id 1004 is cancelled here as well
     * as in closeCall.
     */
    public void onRejectCall(String roomId) {
        stopRingtone();
        leaveRoom(roomId, null);
        sendAvChatMessage("beReject", 0);
        CallNotifier.instance(context).cancelAVChatNotifity(1004);
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("reject", "", 200);
        }
        closeCall();
        ToastUtils.showToastShort(context, "对方拒绝您的通话邀请");
    }

    /**
     * 服务变更
     */
    public void onServiceChanged(String roomId) {
        // Leaves the room and closes the call without a call record, status broadcast or
        // remaining-time update.
        stopRingtone();
        leaveRoom(roomId, null);
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("serviceChanged", "", 200);
        }
        closeCall();
    }

    /**
     * Stores the remaining time like the other finish paths but sends no "finish" status
     * broadcast. closeCall comes after the duration is read.
     */
    public void onServiceException(String roomId) {
        leaveRoom(roomId, null);
        sendAvChatMessage("success", TeamAvChatManager.getInstance().getTimeBase());
        //减去通话时间
        long duration = (SystemClock.elapsedRealtime() - TeamAvChatManager.getInstance().getTimeBase()) / 1000;
        if ("open".equals(option.getRestrict()) && option.getRestricttime() > 0) {
            //还剩下多少时间
            long residueTime = option.getRestricttime() - duration;
            //计算出剩余时间后赋值
            TeamAvChatManager.getInstance().restrictTimes.put(room.getTeamid(), residueTime);
        }
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("serviceException", "", 200);
        }
        closeCall();
        ToastUtils.showToastShort(context, "通话服务异常，请重新呼叫");
    }

    /**
     * On an outgoing call, this side leaves the room it created and joined. On an incoming call it
     * never joined, so a missed-call notice is shown instead.
     */
    public void onTimeOut(String roomId) {
        stopRingtone();
        // This branch reads contact with no null check.
        if (!TeamAvChatManager.getInstance().isCallIn()) {
            leaveRoom(roomId, null);
            ToastUtils.showToastShort(context, "连接超时，对方暂无响应");
        }
        else {
            CallNotifier.instance(context).showMissCallNotifity(chatType == AVChatType.AUDIO ?
                contact.getName() + "邀请您进行语音咨询" : contact.getName() + "邀请您进行视频咨询");
            ToastUtils.showToastShort(context, "连接超时");
        }
        sendAvChatMessage("timeOut", 0);
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("timeout", "", 200);
        }
        closeCall();
    }

    /**
     * 连接建立,计时开始
     */
    public void onUserJoined(String account) {
        stopRingtone();
        // Set only while it is 0, so later joins in the same call keep the first start time.
        // closeCall resets it to 0.
        if (TeamAvChatManager.getInstance().getTimeBase() == 0) {
            TeamAvChatManager.getInstance().setTimeBase(SystemClock.elapsedRealtime());
        }
        TeamAvChatManager.getInstance().setCallEstablish(true);
        // 启动倒计时
        boolean isCharging = false;
        // The count-down starts only for a time-limited service. The limit is in seconds and is
        // multiplied by 1000 because the timer takes milliseconds, for example 600 s becomes
        // 600000 ms.
        if ("open".equals(option.getRestrict()) && option.getRestricttime() > 0) {
            isCharging = true;
            long hint = option.getRestricttime() * 1000;
            startCountDown(hint, option.getHeartinterval());
        }
        // The "start" status is sent for every connect, whether the service is time-limited or
        // not.
        sendAvChatStatus(option, "start", 0);
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            // Reads the type through the manager's controller rather than this instance. The audio
            // float window is told whether a count-down is running.
            if (TeamAvChatManager.getInstance().getController().getAvChatType() == AVChatType.AUDIO) {
                TeamAvChatManager.getInstance().updateAudioFloatWindow(isCharging);
            }
            else {
                TeamAvChatManager.getInstance().updateVideoFloatWindow(account);
            }
        }
        else {
            sendObserveBroadcast("onUserJoined", account, 200);
        }
        ToastUtils.showToastShort(context, "已接通");
    }

    /**
     * 对方关闭通话
     */
    public void onUserLeave(String account, String roomId) {
        leaveRoom(roomId, null);
        sendAvChatMessage("success", TeamAvChatManager.getInstance().getTimeBase());
        //减去通话时间
        long duration = (SystemClock.elapsedRealtime() - TeamAvChatManager.getInstance().getTimeBase()) / 1000;
        if ("open".equals(option.getRestrict()) && option.getRestricttime() > 0) {
            //还剩下多少时间
            long residueTime = option.getRestricttime() - duration;
            //计算出剩余时间后赋值
            TeamAvChatManager.getInstance().restrictTimes.put(room.getTeamid(), residueTime);
        }
        sendAvChatStatus(option, "finish", duration);
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("onUserLeave", account, 200);
        }
        closeCall();
        // The toast text depends on connectivity: it blames the network if the device is offline
        // when the peer leaves.
        if (NetworkUtils.isConnected(context)) {
            ToastUtils.showToastShort(context, "对方已挂断，通话结束");
        }
        else {
            ToastUtils.showToastShort(context, "网络异常，通话结束");
        }
    }

    /**
     * 播放提示音
     */
    public void openSoundPlayer(RingPlayer.RingType ringType) {
        // Stops any ring that is playing before starting the new one, so two rings never overlap.
        stopRingtone();
        RingPlayer.instance(context).play(ringType);
    }

    /**
     * 发送通话记录消息
     */
    public void sendAvChatMessage(String type, long time) {
        // Builds a text such as "[avchat][VIDEO]?通话时长 02:05". A type not listed in the switch
        // keeps only the prefix and the media tag.
        String content = "[avchat]";
        if (chatType == AVChatType.AUDIO) {
            content += ("[AUDIO]");
        }
        else if (chatType == AVChatType.VIDEO) {
            content += ("[VIDEO]");
        }
        switch (type) {
            case "cancel":
            case "beCancel":
                content += ("?已取消");
                break;
            case "reject":
            case "beReject":
                content += ("?已拒绝");
                break;
            case "timeOut":
            case "busy":
                content += ("?未接听");
                break;
            case "failure":
                content += ("?连接失败");
                break;
            case "success":
                // For "success", time is the start time taken from elapsedRealtime, and the
                // difference is converted to seconds for formatDuration.
                long duration = SystemClock.elapsedRealtime() - time;
                content += ("?通话时长 " + formatDuration((int) (duration / 1000)));
                break;
        }
        // Only the side that placed the call posts the record to the team session, so each call is
        // recorded once. The sent message is also broadcast locally so the chat screen can show
        // it.
        if (!TeamAvChatManager.getInstance().isCallIn()) {
            IMMessage message = MessageBuilder.createTextMessage(room.getTeamid(), SessionTypeEnum.Team, content);
            PushPayloads.addMsgPushData(app, message, app.userInfo.getUid(), option.getService());
            MsgService msgService = NIMClient.getService(MsgService.class);
            msgService.sendMessage(message, false);
            Intent intent = new Intent("intent_action_avchat_status_send");
            intent.putExtra("msg", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送自定义通知
     */
    public void sendCustomNotification(String to, String type, TeamSessionInfo content, final ResultCallback<Void> callback) {
        try {
            // Sent one-to-one to the given account. Failures are reported to the optional
            // callback: SDK failures pass their code through, while exceptions, thrown or
            // asynchronous, become -202.
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(to);
            notification.setSessionType(SessionTypeEnum.P2P);
            // 离线用户也发送
            notification.setSendToOnlineUserOnly(false);
            // The payload is JSON holding "type". The session info is added under "result" only
            // for "invite" with a non-null content.
            JSONObject json = new JSONObject();
            json.put("type", type);
            if ("invite".equals(type) && content != null) {
                json.put("result", JSON.toJSON(content));
            }
            notification.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    if (callback != null) {
                        callback.onSuccess(param);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code, "消息发送失败");
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onFailed(-202, "消息发送异常");
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(-202, "消息发送异常");
            }
        }
    }

    /**
     * Any running timer is stopped first, so only one count-down is active. The timer ticks every
     * 1000 ms from hint milliseconds down.
     */
    public void startCountDown(long hint, final int heartInterval) {
        stopCountDown();
        countDownTimer = new AvChatCountDownTimer(hint, 1000);
        countDownTimer.setOnCountDownTimerListener(new TimerListener() {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division makes this true for any tick whose remaining time is between
                // 60000 and 60999 ms.
                if (millisUntilFinished / 1000 == 60) {
                    ToastUtils.showToastShort(context, "视频服务将在60秒后关闭");
                }
                //此处注意，第一次判断时 millisUntilFinished==hint（默认），millisUntilFinished - hint 恒为0 ，所以要过滤掉start阶段
                if (hint - millisUntilFinished != 0) {
                    // Example: hint 300000 ms and heartInterval 30 s. A tick at 270000 ms
                    // remaining gives 30 s elapsed, and 30 % 30 == 0, so a heartbeat is broadcast.
                    if ((hint - millisUntilFinished) / 1000 % heartInterval == 0) {
                        sendTeamBroadcast("heartbeat");
                        LogUtils.d("TeamAvChatActivity", "发送了广播");
                    }
                }
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The "finish" broadcast goes out before the outside listener is told.
                sendTeamBroadcast("finish");
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        });
        countDownTimer.start();
    }

    public void stopCountDown() {
        // Stops and resets the timer but keeps the instance. startCountDown then replaces it.
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer.reset();
        }
    }

    /**
     * 切换摄像头前后
     */
    public void switchCamera() {
        // Does nothing for an audio call where no capturer was ever created.
        if (cameraCapturer != null) {
            cameraCapturer.switchCamera();
        }
    }

    /**
     * Same ending choice as onLocalPhoneMutex, with the UI notified as "unLogIn". Nothing after
     * the UI update runs when room or contact is null.
     */
    public void unLogIn() {
        if (TeamAvChatManager.getInstance().isFloatWindow()) {
            TeamAvChatManager.getInstance().destroyFloatWindow();
        }
        else {
            sendObserveBroadcast("unLogIn", "", 200);
        }

        if (room != null && contact != null) {
            if (TeamAvChatManager.getInstance().isCallEstablish()) {
                hangUpCall(room.getRoomname(), null);
            }
            else if (TeamAvChatManager.getInstance().isCallIn()) {
                onCallInReject(contact.getAccount());
            }
            else {
                onCancel(room.getRoomname(), contact.getAccount(), null);
            }
        }
    }

    public void videoToAudio(String account) {
        // Switches the type first, so later records and the joinRoom logic treat the call as
        // audio. The peer is told, then local preview and video are stopped and the flag cleared
        // so closeCall will not disable video again.
        setAvChatType(AVChatType.AUDIO);
        sendCustomNotification(account, "changeToAudio", null, null);
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        videoEnabled = false;
    }

    /**
     * 对方取消通话
     */
    public void onBeCancelCall() {
        // Unlike onBeCancelCall(boolean), this only stops the ring and tears down, with no notice,
        // call record or UI broadcast.
        stopRingtone();
        closeCall();
    }

    /**
     * 创建房间
     */
    private void createRoom2(final String roomName, String accId, final ResultCallback<AVChatChannelInfo> callback) {
        // Asynchronous creation through the SDK. Failures are logged with the room name. SDK codes
        // are passed through, while exceptions become -200.
        AVChatManager.getInstance().createRoom(roomName, accId, new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo success) {
                if (callback != null) {
                    callback.onSuccess(success);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code, "房间创建失败");
                }
                LogUtils.e("create room " + roomName + " failed ! Code" + code);
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onFailed(-200, "房间创建异常");
                }
                LogUtils.e("create room " + roomName + " exception !" + " exception" + exception.getMessage());
            }
        });
    }

    public AVChatType getAvChatType() {
        return chatType;
    }

    /**
     * 离开房间（退出）
     */
    public void leaveRoom(String roomId, final ResultCallback<Void> callback) {
        // Asynchronous leave. Most callers pass null and go on to closeCall right away without
        // waiting for the result.
        AVChatManager.getInstance().leaveRoom2(roomId, new AVChatCallback<Void>() {

            @Override
            public void onSuccess(Void success) {
                if (callback != null) {
                    callback.onSuccess(success);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code, "退出房间失败");
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onFailed(-200, "退出房间异常");
                }
            }
        });
    }

    /**
     * Only changes the stored type. Engine video state is left as it is, which is why videoToAudio
     * disables video itself.
     */
    public void setAvChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * Set before startCountDown so that ticks and the finish are forwarded. It may be null.
     */
    public void setOnCountDownTimerListener(TimerListener timerListener) {
        this.countDownListener = timerListener;
    }
}
