/*
 * Keeps a team audio/video call running in the background. onStartCommand reads the call
 * parameters from the intent and may restart the ring. On the first start it registers a local
 * broadcast receiver and three observers: call state, call timeout and local phone state. Almost
 * every event ends up as a call on the controller of the TeamAvChatManager singleton, most of them
 * passing the room name from teamInfo, and heartbeat broadcasts are answered with a status
 * broadcast of elapsed seconds. onDestroy unregisters all of it and resets the manager, and both
 * lifecycle ends report their timing against the static startTime to analytics.
 */
package com.ixvivel.gangchang.ui.avchat.team.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;

import app.notification.RingPlayer;

import java.util.HashMap;
import java.util.Map;

import app.helper.Analytics;

import app.util.ToastUtils;

import app.phone.CallStateManager;

import app.call.timeout.CallTimeoutNotifier;

import app.avchat3.AvChatStateAdapter;

import app.avchat.layout.TeamAvChatManager;

import app.team.TeamSessionInfo.SessionOptions;
import app.team.TeamSessionInfo.TeamInfo;

public class TeamAvChatService extends Service {

    /**
     * Session options from the latest start intent, forwarded unchanged in every status broadcast.
     */
    private SessionOptions optionInfo;

    /**
     * Set by each onStartCommand; the room name handed to most controller callbacks is read from
     * it.
     */
    private TeamInfo teamInfo;
    /**
     * Whether the call was received rather than placed; passed to the timeout notifier both when
     * registering and when unregistering.
     */
    private boolean isCallIn;

    /**
     * When true, starting the service plays the ring, and a "cancel" broadcast passes this flag on
     * to onBeCancelCall.
     */
    private boolean isNotify;

    /**
     * Ensures repeated onStartCommand calls on a running service register the receiver and
     * observers only once.
     */
    private boolean isRegistered;

    /**
     * Millisecond reference compared with System.currentTimeMillis in onCreate and onDestroy; this
     * class only reads it.
     */
    public static long startTime;


    /**
     * 广播接收
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The team and generic av-chat actions carry the same "type" extra; the third
            // registered action, team observe, reaches here but matches neither and is ignored.
            if ((TextUtils.equals("intent_action_team_broadcast", intent.getAction())) ||
                    TextUtils.equals("intent_action_avchat_broadcast", intent.getAction())) {
                String type = intent.getStringExtra("type");
                if ("reject".equals(type)) {
                    TeamAvChatManager.getInstance().getController().onRejectCall(teamInfo.getRoomname());
                } else if ("busy".equals(type)) {
                    TeamAvChatManager.getInstance().getController().onBusy(teamInfo.getRoomname());
                } else if ("cancel".equals(type)) {
                    TeamAvChatManager.getInstance().getController().onBeCancelCall(isNotify);
                } else if ("unLogIn".equals(type)) {
                    TeamAvChatManager.getInstance().getController().unLogIn();
                } else if ("heartbeat".equals(type)) {
                    //心跳检测
                    long useTime = (SystemClock.elapsedRealtime() - TeamAvChatManager.getInstance().getTimeBase()) / 1000;
                    sendStatusBroadcast(optionInfo, "heartbeat", useTime);
                } else if ("finish".equals(type)) {
                    TeamAvChatManager.getInstance().getController().onNoServiceTime(teamInfo.getRoomname());
                } else if ("serviceChanged".equals(type)) {
                    TeamAvChatManager.getInstance().getController().onServiceChanged(teamInfo.getRoomname());
                } else if ("serviceException".equals(type)) {
                    TeamAvChatManager.getInstance().getController().onServiceException(teamInfo.getRoomname());
                }
            }
        }
    };

    /**
     * Hands every local phone state change to the static mutex check.
     */
    private Observer<CallStateManager.CallState> localPhoneObserver = state -> {
        checkLocalPhoneMutex(state);
    };

    /**
     * 注册广播
     */
    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_avchat_broadcast");
        filter.addAction("intent_action_team_broadcast");
        filter.addAction("intent_action_team_observe");
        // A local broadcast registration, so only intents sent through LocalBroadcastManager
        // inside this process arrive.
        LocalBroadcastManager.getInstance(TeamAvChatService.this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding yields no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Milliseconds from startTime to creation. For example 7,300 ms is over the 5 s limit, so
        // it stores "create" -> "7" and logs an error tagged "create7300".
        long time = System.currentTimeMillis() - startTime;

        if (time > 5000) {
            if (timeoutMap == null) {
                timeoutMap = new HashMap<>();
                timeoutMap.put("create", String.valueOf(time / 1000));
            }

            Analytics.INSTANCE.error("create" + time, "AvTeamServiceTimeout");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The check is reversed here: a lifetime under 5 s is reported. 3,200 ms adds "destroy" ->
        // "3" only if onCreate left the map null; otherwise only the error is logged.
        long time = System.currentTimeMillis() - startTime;

        if (time < 5000) {
            if (timeoutMap == null) {
                timeoutMap = new HashMap<>();
                timeoutMap.put("destroy", String.valueOf(time / 1000));
            }

            Analytics.INSTANCE.error("destroy" + time, "AvTeamServiceTimeout");
        }

        // The map is sent as one event only if one of the two checks created it.
        if (timeoutMap != null) {
            Analytics.INSTANCE.event("avteam-service-time", timeoutMap);
        }

        // Exceptions are swallowed, and a failure in an earlier step skips the steps after it.
        try {
            unRegisterObserves();
            TeamAvChatManager.getInstance().reset();
            LocalBroadcastManager.getInstance(TeamAvChatService.this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent leaves every field from the previous start as it was.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Each start overwrites the call fields that the callbacks read later.
        isCallIn = intent.getBooleanExtra("isCallIn", false);
        teamInfo = (TeamInfo) intent.getSerializableExtra("teamInfo");
        optionInfo = (SessionOptions) intent.getSerializableExtra("optionInfo");
        isNotify = intent.getBooleanExtra("isNotify", false);

        if (isNotify) {

            // Stops any ring already playing before starting the RING type.
            if (RingPlayer.instance(this).isPlay()) {
                RingPlayer.instance(this).stop();
            }
            RingPlayer.instance(this).play(RingPlayer.RingType.RING);
        }

        if (!isRegistered) {
            isRegistered = true;
            registerActions();
            registerObserves();
        }

        // Flags the manager as in a team call on every start, repeats included.
        TeamAvChatManager.getInstance().setTeamAVChatting(true);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Analytics payload created lazily; it stays null unless a lifetime check fires.
     */
    private Map<String, String> timeoutMap;

    /**
     * 通话超时
     */
    private Observer<String> timeoutObserver = new Observer<String>() {
        @Override
        public void onEvent(String event) {
            // "callTips" shows a short busy toast; any other event is treated as a call timeout
            // for the room.
            if ("callTips".equals(event)) {
                ToastUtils.showToastShort(TeamAvChatService.this, "患者正忙，请稍后再拨");
            } else {

                TeamAvChatManager.getInstance().getController().onTimeOut(teamInfo.getRoomname());
            }
        }
    };

    /**
     * Registers the same observer instances that unRegisterObserves removes; true adds them and
     * false removes them.
     */
    public void registerObserves() {
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, true);
        CallTimeoutNotifier.getInstance(this).observeTimeoutNotification(timeoutObserver, true, isCallIn);
        CallStateManager.getInstance().observeLocalPhone(localPhoneObserver, true);
    }

    public void unRegisterObserves() {
        AVChatManager.getInstance().observeAVChatState(avChatStateObserver, false);
        CallTimeoutNotifier.getInstance(this).observeTimeoutNotification(timeoutObserver, false, isCallIn);
        CallStateManager.getInstance().observeLocalPhone(localPhoneObserver, false);
    }

    //通话状态监听
    AvChatStateAdapter avChatStateObserver = new AvChatStateAdapter() {

        @Override
        public void onUserJoined(String account) {

            // Once any user joins, the timeout observer is removed so the call can no longer time
            // out, and then the join is forwarded.
            CallTimeoutNotifier.getInstance(TeamAvChatService.this).observeTimeoutNotification(timeoutObserver, false, isCallIn);
            TeamAvChatManager.getInstance().getController().onUserJoined(account);
        }

        @Override
        public void onUserLeave(String account, int event) {
            TeamAvChatManager.getInstance().getController().onUserLeave(account, teamInfo.getRoomname());
        }
    };

    /**
     * Only the two dialing states of the local phone trigger the mutex callback; every other state
     * is ignored.
     */
    private static void checkLocalPhoneMutex(CallStateManager.CallState state) {
        if (state == CallStateManager.CallState.DIALING_IN || state == CallStateManager.CallState.DIALING_OUT) {

            TeamAvChatManager.getInstance().getController().onLocalPhoneMutex();
        }
    }

    /**
     * teamId is added only when teamInfo is set; is_invite is 1 when the manager reports the call
     * was not received and 0 when it was.
     */
    private void sendStatusBroadcast(SessionOptions optionInfo, String type, long useTime) {
        Intent intent = new Intent();
        intent.setAction("intent_action_avchat_status_changed");
        intent.putExtra("optionInfo", optionInfo);
        if (teamInfo != null) {

            intent.putExtra("teamId", teamInfo.getTeamid());
        }

        intent.putExtra("restrict_type", type);
        intent.putExtra("use_seconds", useTime);
        intent.putExtra("is_invite", !TeamAvChatManager.getInstance().isCallIn() ? 1 : 0);

        LocalBroadcastManager.getInstance(TeamAvChatService.this).sendBroadcast(intent);
    }

}
