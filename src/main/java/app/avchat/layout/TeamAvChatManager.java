/*
 * Runs team audio and video calls on top of the NIM SDK through one process-wide instance that
 * holds the call's state flags. A custom-notification observer receives call signals: an invite
 * either opens TeamAvChatActivity, or posts a full-screen notification and starts
 * TeamAvChatService, or answers "busy". Other signals are forwarded as local broadcasts. The same
 * instance builds the audio and video float windows, and tapping either one reopens the call
 * screen. init must run first with the application Context, because the observer and the float
 * windows use that stored context and the observer casts it to JkyApp.
 */
package app.avchat.layout;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.ui.avchat.CheckNetworkActivity;
import com.ixvivel.gangchang.ui.avchat.receiver.AvChatMessageReceiver;
import com.ixvivel.gangchang.ui.avchat.team.TeamAvChatActivity;
import com.ixvivel.gangchang.ui.avchat.team.service.TeamAvChatService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.HashMap;

import app.avchat.TeamAvChatController;
import app.floatwindow.FloatWindowManager;
import app.helper.ServiceStarter;
import net.ellazo.NetworkUtils;
import app.notification.HandlerThreads;
import app.notify.NotifyBuilder;
import app.phone.CallStateManager;
import app.session.AppHolder;
import app.team.TeamSessionInfo;
import app.util.EmptyChecks;
import app.util.TimeUtil;
import app.util.ToastUtils;
import timer.TimerListener;

public class TeamAvChatManager {
    /**
     * Holder idiom: the JVM creates the instance only when getInstance first loads this class, and
     * class initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final TeamAvChatManager instance = new TeamAvChatManager();
    }

    public static TeamAvChatManager getInstance() {
        return SingletonHolder.instance;
    }



    public boolean isCallIn() {
        return callIn;
    }

    public void setCallIn(boolean callIn) {
        this.callIn = callIn;
    }

    /**
     * Only read and written through its accessor pair here; reset leaves it unchanged.
     */
    private boolean callIn;

    private Context context;



    public TeamAvChatController getController() {
        return controller;
    }

    public void setController(TeamAvChatController controller) {
        this.controller = controller;
    }

    private TeamAvChatController controller;

    public AvChatCallLayout getUi() {
        return ui;
    }
    private AvChatCallLayout ui;
    public void setUi(AvChatCallLayout ui) {
        this.ui = ui;
    }

    private TeamSessionInfo teamAvChatBean;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    private boolean frontCamera = true;

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    private long timeBase = 0;

    public boolean isFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(boolean floatWindow) {
        this.floatWindow = floatWindow;
    }

    private boolean floatWindow;



    public boolean isLocalPreviewIsShowSmall() {
        return localPreviewIsShowSmall;
    }

    public void setLocalPreviewIsShowSmall(boolean localPreviewIsShowSmall) {
        this.localPreviewIsShowSmall = localPreviewIsShowSmall;
    }

    private boolean localPreviewIsShowSmall = true;

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    private AVChatData avChatData;

    /**
     * Set true when a "cancel" signal arrives and cleared on each new invite or outgoing call, so
     * the call screen can tell a caller hang-up apart from other endings.
     */
    private boolean cancelCall = false;

    public boolean isCancelCall() {
        return cancelCall;
    }

    public void setCancelCall(boolean cancelCall) {
        this.cancelCall = cancelCall;
    }

    /**
     * Registers the notification observer, so calling this twice registers the same observer
     * again; pair it with registerObserver(false) when tearing down.
     */
    public void init(Context context) {
        this.context = context;
        registerObserver(true);
    }

    /**
     * Restores the per-call defaults: front camera, small local preview and a zero chronometer
     * base. It does not touch callIn, cancelCall, the session bean or restrictTimes, so those
     * carry over into the next call.
     */
    public void reset() {
        setTeamAVChatting(false);
        setFloatWindow(false);
        setAvChatData(null);
        setLocalPreviewIsShowSmall(true);
        setController(null);
        setCallEstablish(false);
        setTimeBase(0);
        setFrontCamera(true);
    }

    /**
     * Removing any pending run before posting restarts the 3000 ms window instead of queueing a
     * second run. If removeLaunchActivityTimeOut is not called within that window, teamAVChatting
     * is set back to false.
     */
    private void scheduleLaunchTimeout(Context context) {
        Handler mainHandler = app.notification.HandlerThreads.sharedHandler(context);
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(timeoutRunnable, 3000);
    }

    // Resets the chatting flag once the launch timeout elapses
    private final Runnable timeoutRunnable = () -> clearTeamAVChatting();
    private void clearTeamAVChatting() {
        setTeamAVChatting(false);
    }

    public Context getContext() {
        return context;
    }

    public boolean isTeamAVChatting() {
        return teamAVChatting;
    }

    public void setTeamAVChatting(boolean teamAVChatting) {
        this.teamAVChatting = teamAVChatting;
    }

    /**
     * Cleared by reset and by the launch timeout; it is set true only through the public setter.
     */
    private boolean teamAVChatting;


    /**
     * Call this once the launched activity is up, so the pending timeout cannot clear
     * teamAVChatting afterwards.
     */
    public void removeLaunchActivityTimeOut(Context context) {
        Handler mainHandler =  app.notification.HandlerThreads.sharedHandler(context);
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Clears the flag even when no window exists, so isFloatWindow is false after this call either
     * way.
     */
    public void destroyFloatWindow() {
        setFloatWindow(false);
        if (FloatWindowManager.getInstance().getFloatWindow() != null) {
            FloatWindowManager.getInstance().getFloatWindow().remove();
        }
    }





    public boolean isCallEstablish() {
        return callEstablish;
    }

    public void setCallEstablish(boolean callEstablish) {
        this.callEstablish = callEstablish;
    }

    /**
     * Decides which float-window layout is shown, and reset clears it.
     */
    private boolean callEstablish;



    /**
     * While the main task is still launching, this hands the call back to callInTeamAvChat. When
     * show is true or the device is older than Android 10, that re-posts through launchActivity,
     * so the launch is retried every 200 ms until the main task is ready.
     */
    private void startTeamAvChat(Context context, TeamSessionInfo bean, boolean show) {
        if (!AppHolder.isMainTaskLaunching()) {
            scheduleLaunchTimeout(context);
            Intent intent = new Intent();
            // NEW_TASK is required because context may be a non-Activity context; SINGLE_TOP
            // reuses a TeamAvChatActivity already on top instead of stacking a second one. The
            // source extra 2 marks an incoming call, 3 an outgoing call and 4 a return from the
            // float window.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(context, TeamAvChatActivity.class);
            intent.putExtra("source", 2);
            intent.putExtra("chatBean", bean);
            context.startActivity(intent);
        } else {
            callInTeamAvChat(context, bean, show);
        }
    }

    /**
     * Both float-window click handlers remove the window first, then reopen the call screen with
     * the stored session bean, which can be null if it was never set.
     */
    private void onAudioFloatClick(View view) {
        destroyFloatWindow();
        intoTeamAvChatFromFloatWindows(context, getTeamAvChatBean());
    }

    private void onVideoFloatClick(View view) {
        destroyFloatWindow();
        intoTeamAvChatFromFloatWindows(context, getTeamAvChatBean());
    }



    public TeamSessionInfo getTeamAvChatBean() {
        return teamAvChatBean;
    }

    public void setTeamAvChatBean(TeamSessionInfo teamAvChatBean) {
        this.teamAvChatBean = teamAvChatBean;
    }

    /**
     * Rejects a missing bean, a missing team info or an empty user list before any UI work, and
     * shows an error toast whose code matches the notification id used below.
     */
    public void callInTeamAvChat(Context context, TeamSessionInfo bean, boolean show) {
        if (bean == null || bean.getTeaminfo() == null || EmptyChecks.isEmptyList(bean.getUsers())) {
            ToastUtils.showToastShort(context, "通话连接异常，请联系客服，异常码：" + 6021);
            return;
        }
        String message = "数字肛肠";
        // The title becomes the name of the last user in the list whose account differs from the
        // current one, plus a suffix. If every user is the current account, the default title
        // stays.
        for (TeamSessionInfo.TeamUser user : bean.getUsers()) {
            if (!AppHolder.getAccount().equals(user.getAccount())) {
                message = user.getName() + "医生";
            }
        }
        String finalMessage = message;
        // Android 10 and later restrict activity starts from the background. When the app is not
        // in the foreground there (show false), the call is surfaced as a full-screen notification
        // whose broadcast carries the bean to AvChatMessageReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !show) {
            Intent intent = new Intent(context, AvChatMessageReceiver.class);
            intent.putExtra("type", "teamAvChat");
            intent.putExtra("chatData", bean);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            new NotifyBuilder(context, 6021)
                    .setIntentType(1)
                    .setTitle(finalMessage)
                    .setFullScreenIntent(true)
                    .setContent(bean.getOptions().getChattype() == AVChatType.VIDEO.getValue() ? "邀请您进行视频接诊" : "邀请您进行语音接诊")
                    .setChannelId("com.ixvivel.gangchang.avchat")
                    .setChannelName("音视频接诊邀请通知")
                    .setPendingIntent(pendingIntent)
                    .send();

            // The service is started alongside the notification and flagged as both an incoming
            // call and a notification-driven one.
            Intent serviceIntent = new Intent(context, TeamAvChatService.class);
            serviceIntent.putExtra("isCallIn", true);
            serviceIntent.putExtra("teamInfo", bean.getTeaminfo());
            serviceIntent.putExtra("isNotify", true);
            ServiceStarter.startService(context, serviceIntent);
        } else {
            launchActivity(context, bean, show);
        }
    }

    /**
     * Always defers by 200 ms on the shared handler rather than starting immediately, which gives
     * the polling in startTeamAvChat its interval.
     */
    public void launchActivity(Context context, TeamSessionInfo bean, boolean show) {
        Runnable launchCallable = () -> startTeamAvChat(context, bean, show);
        HandlerThreads.sharedHandler(context).postDelayed(launchCallable, 200);
    }

    /**
     * Checks run in this order: input validity, an existing call, the restricted time budget, then
     * network type. Any failed check shows a toast and stops.
     */
    public void callOutTeamAvChat(FragmentActivity activity, TeamSessionInfo data) {
        if (data == null || data.getOptions() == null || data.getTeaminfo() == null) {
            ToastUtils.showToastShort(activity, "通话启动失败，请稍后重试");
            return;
        }
        if (AppHolder.isAvChating()) {
            ToastUtils.showToastShort(activity, "正在通话中，结束当前通话后再重试");
            return;
        }
        // A value cached in restrictTimes for this team id overrides the one carried in the
        // options. Example: a cached 45 replaces the options value, passes the 2 limit, triggers
        // the under-60 warning, and the call still proceeds.
        if("open".equals(data.getOptions().getRestrict())){
            HashMap<String, Long> restrictTimes = getInstance().restrictTimes;
            if(restrictTimes.containsKey(data.getTeaminfo().getTeamid())){
                long time = restrictTimes.get(data.getTeaminfo().getTeamid());
                data.getOptions().setRestricttime(time);
            }

            // A remaining value of 2 or less blocks the call entirely.
            if (data.getOptions().getRestricttime() <= 2) {
                ToastUtils.showToastShort(activity, "服务可用时间为0，如需咨询请重新购买服务");
                return;
            }
            // Values from 3 to 60 only warn, and execution continues into the network check.
            if (data.getOptions().getRestricttime() <= 60) {
                ToastUtils.showToastShort(activity, "当前剩余服务时长不足1分钟\n服务结束后可继续使用图文咨询");
            }
        }
        // Off mobile data the call screen opens directly. On a mobile connection
        // CheckNetworkActivity takes over with the same data.
        if (!NetworkUtils.isMobileConnected(activity)) {
            if (data.getOptions().getChattype() == 1) {
                intoTeamAvchatActivity(activity, data);
            } else {
                intoTeamAvchatActivity(activity, data);
            }
        } else {
            CheckNetworkActivity.checkNetWork4Team(activity, data);
        }
    }
    /**
     * Clears any earlier cancel flag so the new outgoing call does not start out marked as
     * cancelled.
     */
    public void intoTeamAvchatActivity(Activity activity, TeamSessionInfo bean) {
        setCancelCall(false);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(activity, TeamAvChatActivity.class);
        intent.putExtra("source", 3);
        intent.putExtra("chatBean", bean);
        activity.startActivity(intent);
    }

    public void intoTeamAvChatFromFloatWindows(Context context, TeamSessionInfo bean) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAvChatActivity.class);
        intent.putExtra("source", 4);
        intent.putExtra("chatBean", bean);
        context.startActivity(intent);
    }



    /**
     * Only the VIDEO and AUDIO type values build a window. fromAccount matters only for video and
     * isAudio only for audio.
     */
    public void intoFloatWindows(int type, String fromAccount, boolean isAudio) {
        if (type == AVChatType.VIDEO.getValue()) {
            updateVideoFloatWindow(fromAccount);
        } else if (type == AVChatType.AUDIO.getValue()) {
            updateAudioFloatWindow(isAudio);
        }
        setFloatWindow(true);
    }

    // Remaining restricted call time per team id
    public HashMap<String, Long> restrictTimes = new HashMap<>();

    /**
     * Shows one of three states. Before the call is established, only the waiting hint shows. Once
     * established with isAudio, it shows the controller's countdown. Once established otherwise,
     * it shows a chronometer running from the stored timeBase.
     */
    public void updateAudioFloatWindow(boolean isAudio) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_team_avchat_fw_audio_layout, null);
        TextView tvWaitHintText = (TextView) view.findViewById(R.id.view_team_avchat_fw_audio_wait);
        Chronometer tvTime = (Chronometer) view.findViewById(R.id.view_team_avchat_fw_audio_time);
        TextView tvCountDownTime = (TextView) view.findViewById(R.id.view_team_avchat_fw_audio_tvCountdownTime);
        // The countdown view is left to its layout default in the not-established branch, because
        // only the hint and chronometer are toggled there.
        if (isCallEstablish()) {
            if(isAudio){
                tvCountDownTime.setVisibility(View.VISIBLE);
                tvWaitHintText.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                TeamAvChatController chatController = getController();
                if(chatController != null) {
                    // Replaces the controller's countdown listener with one bound to this window's
                    // views, so each tick rewrites the text and finishing shows "00:00".
                    chatController.setOnCountDownTimerListener(new TimerListener() {
                        @Override
                        public void onTick(long time) {
                            tvCountDownTime.setText(TimeUtil.converLongTimeToStr(time));
                        }

                        @Override
                        public void onFinish() {
                            tvCountDownTime.setText("00:00");
                        }
                    });
                }else{
                    // With no controller to report ticks, a fixed in-call label replaces the
                    // countdown.
                    tvCountDownTime.setVisibility(View.GONE);
                    tvWaitHintText.setVisibility(View.VISIBLE);
                    tvWaitHintText.setText("通话中");
                }

            }else {
                tvCountDownTime.setVisibility(View.GONE);
                tvWaitHintText.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                // Chronometer counts from its base, so timeBase must hold the call start on the
                // clock Chronometer uses; with the default 0 the shown time is not measured from
                // the call start.
                tvTime.setBase(TeamAvChatManager.getInstance().getTimeBase());
                tvTime.start();
            }
        } else {
            tvWaitHintText.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
        }
        FloatWindowManager.getInstance().showFloatWindow(context, view, view1 -> onAudioFloatClick(view1));
    }

    /**
     * An empty or null fromAccount shows the local camera preview; otherwise it shows that remote
     * account's stream.
     */
    public void updateVideoFloatWindow(String fromAccount) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_team_avchat_fw_video_layout, null);
        AVChatTextureViewRenderer surface = view.findViewById(R.id.view_team_avchat_fw_video_rendererFloatWindow);
        // Detaches any existing local render target before attaching the float-window surface.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
        if (TextUtils.isEmpty(fromAccount)) {
            AVChatManager.getInstance().setupLocalVideoRender(surface, false, 2);
            AVChatManager.getInstance().startVideoPreview();
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(fromAccount, surface, false, 2);
        }
        FloatWindowManager.getInstance().showFloatWindow(context, view, view1 -> onVideoFloatClick(view1));

    }

    /**
     * Pass false to stop receiving call notifications; init always passes true.
     */
    public void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, register);
    }

    /**
     * 监听收到的组 自定义通知消息
     */
    private final Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // The content is parsed as JSON twice, once for "type" and once for "result". Any
            // exception, such as non-JSON content, ends handling of that notification with no
            // effect.
            try {
                String content = message.getContent();
                String type = JSON.parseObject(content).getString("type");
                String result = JSON.parseObject(content).getString("result");
                if ("invite".equals(type)) {
                    setCancelCall(false);
                    TeamSessionInfo bean = JSON.parseObject(result, TeamSessionInfo.class);
                    // An invite is only accepted when the phone has no call and no other audio or
                    // video chat is active; show is the app's foreground flag.
                    if (CallStateManager.getInstance().getPhoneCallState() == CallStateManager.CallState.IDLE && !AppHolder.isAvChating()) {
                        callInTeamAvChat(context, bean, ((JkyApp) context).inForeground);
                    } else {
                        // While busy, each other user in the invite gets a P2P "busy" signal, and
                        // nothing is shown locally.
                        if (bean != null && EmptyChecks.noEmptyList(bean.getUsers())) {
                            for (TeamSessionInfo.TeamUser user : bean.getUsers()) {
                                if (!AppHolder.getAccount().equals(user.getAccount())) {
                                    sendBusyCustomNotification(user.getAccount(), "busy");
                                }
                            }
                        }
                    }
                } else {

                    // Every non-invite type, "cancel" included, is rebroadcast so the service and
                    // activity receive it; "cancel" also sets the flag first.
                    if (TextUtils.equals("cancel", type)) {
                        setCancelCall(true);
                    }
                    sendCallServiceBroadcast(type);
                }

            } catch (Exception e) {

            }


        }


    };

    /**
     * Delivered only inside this process through LocalBroadcastManager with the action
     * "intent_action_team_broadcast", using the stored context, so init must have run.
     */
    public void sendCallServiceBroadcast(String type) {
        Intent intent = new Intent();
        intent.setAction("intent_action_team_broadcast");
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends a P2P custom notification whose content is a JSON object holding only the type.
     * Exceptions during send setup are swallowed.
     */
    public void sendBusyCustomNotification(final String account, String type) {
        try {
            CustomNotification notification = new CustomNotification();
            notification.setSessionId(account);
            notification.setSessionType(SessionTypeEnum.P2P);
            // Not limited to users currently online.
            notification.setSendToOnlineUserOnly(false);
            JSONObject json = new JSONObject();
            json.put("type", type);
            notification.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        } catch (Exception e) {

        }

    }


}
