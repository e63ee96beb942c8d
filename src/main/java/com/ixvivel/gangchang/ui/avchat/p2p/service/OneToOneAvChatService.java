/*
 * Runs a started, unbound service for the length of a one-to-one audio/video call. On start it can
 * play the ring, registers a local broadcast receiver and six observers on the call SDK, the
 * timeout notifier and the phone-state manager, and marks the call manager as chatting. Three of
 * the observers check the event's chat id against the current call, and all of them forward to the
 * controller held by OneToOneAvChatManager. onDestroy undoes the registrations and resets the
 * manager, and it reports timings measured from the static startTimeMillis.
 */
package com.ixvivel.gangchang.ui.avchat.p2p.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import app.notification.RingPlayer;

import java.util.HashMap;
import java.util.Map;

import app.helper.Analytics;

import app.avchat3.AvChatStateAdapter;

import app.avchat.call.OneToOneAvChatManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.timeout.TimeoutNotifier;

import app.phone.CallStateManager;

/**
 * 类描述：语音/视频服务类
 *
 */
public class OneToOneAvChatService extends Service {

    /**
     * Read from the start intent. When true, a ring is played, and the value is passed to
     * onBeCancelCall when a hang-up arrives before the call is established.
     */
    private boolean isNotify;
    /**
     * Read from the start intent and passed to the timeout notifier each time timeoutObserver is
     * registered or unregistered.
     */
    private boolean isCallIn;

    /**
     * Reference time for the timing reports in onCreate and onDestroy; being public static, it can
     * be read and written without a service instance.
     */
    public static long startTimeMillis;
    /**
     * Created only when a timing threshold is crossed; while it stays null, onDestroy sends no
     * analytics event.
     */
    private Map<String, String> timings;


    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.getAction().equals("intent_action_avchat_broadcast"))
                return;
            String type = intent.getStringExtra("type");
            // Both the unLogIn and close types end the session through the controller's unLogIn;
            // other types are ignored.
            if ("unLogIn".equals(type) || "close".equals(type)) {
                OneToOneAvChatManager.getInstance().getController().unLogIn();
            }
        }
    };

    // 状态监听
    private AvChatStateAdapter avChatStateObserver = new AvChatStateAdapter() {
        @Override
        public void onUserJoined(String s) {
            // Once the remote user joins, the call timeout is no longer observed, so
            // timeoutObserver is unregistered before the join is forwarded to the controller.
            TimeoutNotifier.getInstance(OneToOneAvChatService.this)
                    .observeTimeoutNotification(timeoutObserver, false, isCallIn);
            OneToOneAvChatManager.getInstance().getController().onUserJoined(s);
        }
    };

    /**
     * The lambdas are kept in fields so that the same instances passed on registration can be
     * passed again to unregister them.
     */
    private Observer<AVChatCommonEvent> hangUpObserver = (event) ->handleHangUp(event);

    private Observer<AVChatCalleeAckEvent> calleeAckObserver = (event) ->handleCalleeAck(event);

    private Observer<AVChatControlEvent> controlObserver = (event)->handleControl(event);

    private Observer<Integer> timeoutObserver = (code->handleTimeout(code));

    private Observer<CallStateManager.CallState>localPhoneObserver = (callState)->handleLocalPhoneState(callState);

    private void registerCloseReceiver() {
        IntentFilter ift = new IntentFilter();
        ift.addAction("intent_action_avchat_broadcast");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the app's local
        // manager reach closeReceiver; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, ift);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes binding unusable; the service works only as a started service.
        return null;
    }

    private void handleHangUp(AVChatCommonEvent event) {
        // 对方挂断
        AVChatData avChatData = OneToOneAvChatManager.getInstance().getAvChatData();
        // Events for any other chat id are ignored. An established call gets a normal hang-up,
        // otherwise the call is treated as cancelled and isNotify is passed along.
        if (avChatData != null && avChatData.getChatId() == event.getChatId()) {
            if (OneToOneAvChatManager.getInstance().isCallEstablish()) {
                OneToOneAvChatManager.getInstance().getController().onHungUp();
            } else {
                OneToOneAvChatManager.getInstance().getController().onBeCancelCall(isNotify);
            }
        }
    }

    private static void handleLocalPhoneState(CallStateManager.CallState state) {
        // An ordinary phone call, incoming or outgoing, during the chat is reported as a conflict;
        // other phone states are ignored.
        if (state == CallStateManager.CallState.DIALING_IN
                || state == CallStateManager.CallState.DIALING_OUT) {
            OneToOneAvChatManager.getInstance().getController().onLocalPhoneMutex();
        }
    }

    private static void handleCalleeAck(AVChatCalleeAckEvent event) {
        // 对方忙线或拒绝
        AVChatData avChatData = OneToOneAvChatManager.getInstance().getAvChatData();
        if (avChatData != null && avChatData.getChatId() == event.getChatId()) {
            // Ack events other than busy and reject are ignored here.
            if (event.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                OneToOneAvChatManager.getInstance().getController().onBusy();
            } else if (event.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                OneToOneAvChatManager.getInstance().getController().onRejectCall();
            }
        }
    }

    private static void handleControl(AVChatControlEvent event) {
        // 在线时控制command处理
        AVChatData avChatData = OneToOneAvChatManager.getInstance().getAvChatData();
        if (avChatData != null && avChatData.getChatId() == event.getChatId()) {
            // Control commands other than 6 and 7 are ignored.
            if (event.getControlCommand() == 6) {
                // 同意切换到视频
                OneToOneAvChatManager.getInstance().getController().onAgreeSwitchToVideo();
            } else if (event.getControlCommand() == 7) {
                // 拒绝切换到视频
                OneToOneAvChatManager.getInstance().getController().onRejectSwitchToVideo();
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Example: if startTimeMillis was 7200 ms earlier, cost is 7200, which is above 5000, so
        // timings gets create = "7" (whole seconds) and an error with message create7200 is
        // logged.
        long cost = System.currentTimeMillis() - startTimeMillis;
        if (cost > 5000) {
            if (timings == null) {
                timings = new HashMap<>();
                timings.put("create", String.valueOf(cost / 1000));
            }
            Analytics.INSTANCE.error("create"+cost,"AvChatServiceTimeout");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long cost = System.currentTimeMillis() - startTimeMillis;
        // The check here is the reverse of onCreate: a lifetime under 5000 ms is reported, e.g.
        // 3400 ms gives destroy = "3". If onCreate already created timings, no destroy entry is
        // added.
        if (cost < 5000) {
            if (timings == null) {
                timings = new HashMap<>();
                timings.put("destroy", String.valueOf(cost / 1000));
            }
            Analytics.INSTANCE.error("destroy"+cost,"AvChatServiceTimeout");
        }
        if (timings != null)
            Analytics.INSTANCE.event("avchat-service-time", timings);
        // If any step throws, the remaining steps are skipped and the exception is discarded.
        try {
            unRegisterObserves();
            OneToOneAvChatManager.getInstance().reset();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, skips all setup, including
        // observer registration.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        isCallIn   = intent.getBooleanExtra("isCallIn", false);
        isNotify = intent.getBooleanExtra("isNotify", false);
        if (isNotify) {
            // Any ring already playing is stopped first, so the RING type starts from the
            // beginning.
            if (RingPlayer.instance(this).isPlay()) {
                RingPlayer.instance(this).stop();
            }
            RingPlayer.instance(this).play(RingPlayer.RingType.RING);
        }
        registerCloseReceiver();
        registerObserves();
        OneToOneAvChatManager.getInstance().setOneToOneAVChatting(true);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onStartCommand calls this with true for every observer, and unRegisterObserves repeats the
     * same calls with false. isCallIn must already be set from the intent, since it goes to the
     * timeout notifier.
     */
    public void registerObserves() {
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, true);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, true);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, true);
        AVChatManager.getInstance().observeControlNotification(controlObserver, true);
        TimeoutNotifier.getInstance(this).observeTimeoutNotification(timeoutObserver, true, isCallIn);
        CallStateManager.getInstance().observeLocalPhone(localPhoneObserver, true);
    }

    public void unRegisterObserves() {
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, false);
        AVChatManager.getInstance().observeHangUpNotification(hangUpObserver, false);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, false);
        AVChatManager.getInstance().observeControlNotification(controlObserver, false);
        TimeoutNotifier.getInstance(this).observeTimeoutNotification(timeoutObserver, false, isCallIn);
        CallStateManager.getInstance().observeLocalPhone(localPhoneObserver, false);
    }

    /**
     * The timeout code is not inspected; any value ends the call through onTimeOut.
     */
    private static void handleTimeout(Integer integer) {
        OneToOneAvChatManager.getInstance().getController().onTimeOut();
    }
}
