/*
 * Holds the state of a single one-to-one audio or video call in a process-wide singleton and sends
 * calls to the call screen. After init registers an incoming-call observer, each incoming call is
 * checked against the stored call and the busy states. Its extra JSON becomes the caller's
 * account, and the call is shown either through a full-screen notification plus a service or
 * through a delayed activity launch. Outgoing calls go through a mobile-data check or a permission
 * request first. The call screen and the float windows read and write the shared fields, and reset
 * restores most of them between calls.
 */
package app.avchat.call;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.ui.avchat.CheckNetworkActivity;
import com.ixvivel.gangchang.ui.avchat.p2p.OneToOneAvChatActivity;
import com.ixvivel.gangchang.ui.avchat.p2p.service.OneToOneAvChatService;
import com.ixvivel.gangchang.ui.avchat.receiver.AvChatMessageReceiver;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

import app.account.AccountInfo;

import app.floatwindow.FloatWindowManager;

import app.helper.ServiceStarter;

import app.notification.HandlerThreads;

import app.notify.NotifyBuilder;

import app.permission.PermissionRequester;

import app.session.ActivityStack;

import app.session.AppHolder;

import app.util.ToastUtils;

import avchat.AvChatSession;

import net.ellazo.NetworkUtils;

import app.phone.CallStateManager;

public class OneToOneAvChatManager {

    /**
     * Lazy holder: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs once, so concurrent first calls still get one instance.
     */
    private static class InstanceHolder {
        private static final OneToOneAvChatManager INSTANCE = new OneToOneAvChatManager();
    }

    public static OneToOneAvChatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set by init and used to launch the incoming call screen and to inflate float windows. The
     * observer casts it to JkyApp, so init must be given that application object.
     */
    private Context context;
    private boolean oneToOneAvChatting;
    /**
     * Chronometer base for an established call, read by updateAudioFloatWindow; reset sets it back
     * to 0.
     */
    private long timeBase = 0;
    private boolean floatWindow;
    private AVChatData avChatData;
    private boolean frontCamera = true;
    private boolean localPreviewIsShowSmall = true;
    private boolean callEstablish;
    /**
     * Sent to the call service as isCallIn. Only setCallIn changes it, and reset leaves it as it
     * is.
     */
    private boolean callIn;
    /**
     * Account used when a float window is tapped. Only setChatBean assigns it, and reset does not
     * clear it.
     */
    private AccountInfo chatBean;
    private AvChatSession controller;

    public void init(Context context) {
        this.context = context;
        observeIncomingCalls(true);
    }

    /**
     * Kept as one final instance so that scheduleLaunchTimeout and removeLaunchActivityTimeOut
     * remove exactly the callback that was posted; a new lambda on each call would never match in
     * removeCallbacks.
     */
    private final Runnable launchTimeoutRunnable = this::resetChatting;

    private void observeIncomingCalls(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, register);
    }

    private void resetChatting() {
        setOneToOneAVChatting(false);
    }

    /**
     * Runs for each incoming call the SDK reports and decides, in this order, whether to ignore
     * it, turn it away, or show it.
     */
    private final Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData avChatData) {

            String extra = avChatData.getExtra();
            Log.e("Extra", "Extra Message->" + extra);

            // A chat id equal to the stored call's id is a repeated event for the current call, so
            // it is dropped.
            if (getAvChatData() != null && getAvChatData().getChatId() == avChatData.getChatId()) {
                return;
            }

            // If the call screen is already on top, the new call is not shown over it.
            if (ActivityStack.INSTANCE.getTopActivity() instanceof OneToOneAvChatActivity) {
                return;
            }

            // Busy means the phone is not idle, the app already reports a call, or the SDK has a
            // nonzero current chat id. In that case control command 9 is sent for the new chat id
            // and the call is not shown.
            if (CallStateManager.getInstance().getPhoneCallState() != CallStateManager.CallState.IDLE
                    || AppHolder.isAvChating() || AVChatManager.getInstance().getCurrentChatId() != 0) {
                AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), (byte) 9, null);
                return;
            }

            AccountInfo chatBean;
            // An empty extra is thrown into the catch block, so it gets the same fallback account
            // as a parse failure.
            try {
                if (TextUtils.isEmpty(extra)) {
                    // 无附加信息时改用默认来电信息
                    throw new NullPointerException();
                } else {
                    chatBean = JSON.parseObject(extra, AccountInfo.class);
                }
            } catch (Exception e) {
                // Fallback account: a fixed display name, an empty clinic name, and the caller's
                // SDK account as openid, so the screen still has a name to show.
                chatBean = new AccountInfo();
                AccountInfo.UserProfile userProfile = new AccountInfo.UserProfile();
                userProfile.setClinic_name("");
                userProfile.setName("数字肛肠");
                chatBean.setInfo(userProfile);
                chatBean.setOpenid(avChatData.getAccount());
            }

            // The last argument decides between the notification path and the direct launch on API
            // 29 and above.
            callInTeamAvChat(context, chatBean, avChatData, ((JkyApp) context).inForeground);
        }
    };

    public boolean isLocalPreviewIsShowSmall() {
        return localPreviewIsShowSmall;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    /**
     * Entry point for showing an incoming call. startOneToOneActivity also calls it again while
     * the main task is still launching.
     */
    public void callInTeamAvChat(Context ctx, AccountInfo bean, AVChatData data, boolean inForeground) {
        // If any part is missing, an error toast with code 6021 is shown and the call is dropped
        // without its data being stored.
        if (bean == null || bean.getInfo() == null || data == null) {
            ToastUtils.showToastShort(ctx, "通话连接异常，请联系客服，异常码：6021");
            return;
        }

        // Stored before branching, so later events for this chat id are ignored by the observer.
        setAvChatData(data);
        String name = bean.getInfo().getName();

        // Q 及以上且应用不在前台时，改用全屏通知
        if (Build.VERSION.SDK_INT >= 29 && !inForeground) {
            // Android 10 and later limit activity starts from the background. The caller is
            // therefore shown through a notification whose tap sends this broadcast with the
            // account and the chat type.
            Intent intentReceiver = new Intent(ctx, AvChatMessageReceiver.class);
            intentReceiver.putExtra("type", "OnToOneAvChat");
            intentReceiver.putExtra("chatData", bean);
            intentReceiver.putExtra("chatType", data.getChatType().getValue());
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses this PendingIntent
            // and replaces its extras instead of creating a second one.
            PendingIntent pendingIntentReceiver = PendingIntent.getBroadcast(ctx, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

            new NotifyBuilder(ctx, 6021).setIntentType(1)
                    .setTitle(name)
                    .setFullScreenIntent(true)
                    .setContent(data.getChatType() == AVChatType.VIDEO ? "邀请您进行视频接诊" : "邀请您进行语音接诊")
                    .setChannelId("com.ixvivel.gangchang.avchat")
                    .setChannelName("音视频接诊邀请通知")
                    .setPendingIntent(pendingIntentReceiver)
                    .send();

            // Also starts the call service with isNotify set; isCallIn is whatever the callIn
            // field holds at this moment.
            Intent intent = new Intent(ctx, OneToOneAvChatService.class);
            intent.putExtra("isCallIn", callIn);
            intent.putExtra("isNotify", true);
            ServiceStarter.startService(ctx, intent);
        } else {
            launchActivity(ctx, bean, data, inForeground);
        }
    }

    /**
     * Posts the launch 200 ms later on the shared handler. Each call posts its own launch, and
     * nothing here removes an earlier one.
     */
    public void launchActivity(Context ctx, AccountInfo info, AVChatData data, boolean inForeground) {
        Handler handler = HandlerThreads.sharedHandler(ctx);
        handler.postDelayed(() -> {
            startOneToOneActivity(ctx, info, data, inForeground);
        }, 200L);
    }

    private void startOneToOneActivity(Context ctx, AccountInfo info, AVChatData data, boolean inForeground) {
        // While the main task is launching, the call is passed back to callInTeamAvChat, which on
        // the direct path posts another 200 ms delay. On that path the launch is retried about
        // every 200 ms; for example, a 500 ms startup gives tries at 200, 400 and 600 ms, and the
        // third one launches.
        if (!AppHolder.isMainTaskLaunching()) {
            // The 3 s timeout is set before the activity starts, so oneToOneAvChatting is cleared
            // unless something cancels the timeout.
            scheduleLaunchTimeout(ctx);
            Intent intent = new Intent();
            // NEW_TASK is required when ctx is not an Activity, as with the application context
            // here. SINGLE_TOP reuses the call screen if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(ctx, OneToOneAvChatActivity.class);
            // Source 2 marks an incoming call; the outgoing path uses 3 and the float-window path
            // uses 4.
            intent.putExtra("source", 2);
            intent.putExtra("chatBean", info);
            intent.putExtra("chatType", data.getChatType().getValue());
            ctx.startActivity(intent);
        } else {
            callInTeamAvChat(ctx, info, data, inForeground);
        }
    }

    private void scheduleLaunchTimeout(Context ctx) {
        Handler handler = HandlerThreads.sharedHandler(ctx);
        // Removing first keeps at most one pending timeout, so a second launch restarts the 3000
        // ms window instead of adding another.
        handler.removeCallbacks(launchTimeoutRunnable);
        handler.postDelayed(launchTimeoutRunnable, 3000L);
    }

    /**
     * Cancels the pending reset. Without this call, resetChatting runs 3 s after the launch and
     * sets oneToOneAvChatting to false.
     */
    public void removeLaunchActivityTimeOut(Context ctx) {
        Handler handler = HandlerThreads.sharedHandler(ctx);
        handler.removeCallbacks(launchTimeoutRunnable);
    }

    /**
     * type 1 requests audio permission and any other value requests video. Off mobile data,
     * activity must be a FragmentActivity.
     */
    public void callOutOneToOneAvChat(Activity activity, AccountInfo bean, int type) {

        if (bean == null || bean.getInfo() == null) {
            ToastUtils.showToastShort(activity, "通话启动失败，请稍后重试");
            return;
        }

        // Only the app-wide flag is checked here; the phone state and the SDK chat id are checked
        // only for incoming calls.
        if (AppHolder.isAvChating()) {
            ToastUtils.showToastShort(activity, "正在通话中，结束当前通话后再重试");
            return;
        }

        // 是否流量提醒
        if (NetworkUtils.isMobileConnected(activity)) {
            // On mobile data, the next step and the later launch are left to CheckNetworkActivity,
            // and the permission requests below are skipped.
            CheckNetworkActivity.checkNetWork4OneToOne(activity, type, bean);
        } else if (type == 1) {
            PermissionRequester.requestPermission2Audio((FragmentActivity) activity, () -> onAudioPermissionGranted(activity, bean, type));
        } else {
            PermissionRequester.requestPermission2Video((FragmentActivity) activity, () -> onVideoPermissionGranted(activity, bean, type));
        }
    }

    private void onAudioPermissionGranted(Activity activity, AccountInfo bean, int type) {
        intoOneToOneAvChatActivity(activity, bean, type);
    }

    private void onVideoPermissionGranted(Activity activity, AccountInfo bean, int type) {
        intoOneToOneAvChatActivity(activity, bean, type);
    }

    /**
     * Opens the call screen as an outgoing call. Calling it directly skips the network and
     * permission steps in callOutOneToOneAvChat.
     */
    public void intoOneToOneAvChatActivity(Activity activity, AccountInfo bean, int type) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, OneToOneAvChatActivity.class);
        intent.putExtra("source", 3);
        intent.putExtra("chatBean", bean);
        intent.putExtra("chatType", type);
        activity.startActivity(intent);
    }

    /**
     * type is compared with the SDK's VIDEO and AUDIO values. Any other value shows no window, but
     * floatWindow is still set to true.
     */
    public void intoFloatWindows(int type, String account) {
        if (type == AVChatType.VIDEO.getValue()) {
            updateVideoFloatWindow(account);
        } else if (type == AVChatType.AUDIO.getValue()) {
            updateAudioFloatWindow();
        }
        setFloatWindow(true);
    }

    public void updateVideoFloatWindow(String account) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_team_avchat_fw_video_layout, null);

        AVChatTextureViewRenderer rendererFloatWindow = view
                .findViewById(R.id.view_team_avchat_fw_video_rendererFloatWindow);
        // Clears the local render target before choosing what the small window shows.
        AVChatManager.getInstance().setupLocalVideoRender(
                null, false, 2);

        // An empty account shows the local camera preview in the window; any other account draws
        // that account's remote stream.
        if (TextUtils.isEmpty(account)) {
            AVChatManager.getInstance().setupLocalVideoRender(
                    rendererFloatWindow, false, 2);
            AVChatManager.getInstance().startVideoPreview();
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(
                    account, rendererFloatWindow, false, 2);
        }

        FloatWindowManager.getInstance().showFloatWindow(context, view, this::onVideoFloatClick);
    }

    /**
     * A tap removes the window and reopens the call screen as a video call with the stored
     * chatBean.
     */
    private void onVideoFloatClick(View view) {
        destroyFloatWindow();
        intoOneToOneAvChatFromFloatWindows(context, getChatBean(), AVChatType.VIDEO.getValue());
    }

    public void updateAudioFloatWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_team_avchat_fw_audio_layout, null);

        TextView tvWait = view.findViewById(R.id.view_team_avchat_fw_audio_wait);
        Chronometer tvTime = view.findViewById(R.id.view_team_avchat_fw_audio_time);
        TextView tvCountdownTime = view.findViewById(R.id.view_team_avchat_fw_audio_tvCountdownTime);

        // An established call shows a running chronometer from the stored timeBase. Otherwise the
        // waiting text is shown, and the countdown view keeps the visibility from its layout.
        if (isCallEstablish()) {
            tvCountdownTime.setVisibility(View.GONE);
            tvWait.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setBase(getInstance().getTimeBase());
            tvTime.start();
        } else {
            tvWait.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
        }
        FloatWindowManager.getInstance().showFloatWindow(context, view, this::onAudioFloatClick);
    }

    private void onAudioFloatClick(View view) {
        destroyFloatWindow();
        intoOneToOneAvChatFromFloatWindows(context, getChatBean(), AVChatType.AUDIO.getValue());
    }

    /**
     * Source 4 tells the call screen it is returning from a float window. NEW_TASK is needed
     * because the stored context is used to start it.
     */
    public void intoOneToOneAvChatFromFloatWindows(Context activity, AccountInfo bean, int type) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(activity, OneToOneAvChatActivity.class);
        intent.putExtra("source", 4);
        intent.putExtra("chatBean", bean);
        intent.putExtra("chatType", type);
        activity.startActivity(intent);
    }

    /**
     * The flag is cleared even when no window is showing.
     */
    public void destroyFloatWindow() {
        setFloatWindow(false);
        if (FloatWindowManager.getInstance().getFloatWindow() != null) {
            FloatWindowManager.getInstance().getFloatWindow().remove();
        }
    }

    /**
     * Restores the defaults after a call; chatBean, callIn and context are left unchanged.
     */
    public void reset() {
        setOneToOneAVChatting(false);
        setFloatWindow(false);
        setAvChatData(null);
        setLocalPreviewIsShowSmall(true);
        setController(null);
        setCallEstablish(false);
        setTimeBase(0);
        setFrontCamera(true);
    }

    public boolean isOneToOneAVChatting() {
        return oneToOneAvChatting;
    }

    public void setOneToOneAVChatting(boolean oneToOneAvChatting) {
        this.oneToOneAvChatting = oneToOneAvChatting;
    }

    public long getTimeBase() {
        return timeBase;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    public boolean isFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(boolean floatWindow) {
        this.floatWindow = floatWindow;
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    public void setLocalPreviewIsShowSmall(boolean localPreviewIsShowSmall) {
        this.localPreviewIsShowSmall = localPreviewIsShowSmall;
    }

    public AccountInfo getChatBean() {
        return chatBean;
    }

    public void setChatBean(AccountInfo chatBean) {
        this.chatBean = chatBean;
    }

    public AvChatSession getController() {
        return controller;
    }

    public void setController(AvChatSession controller) {
        this.controller = controller;
    }

    public boolean isCallEstablish() {
        return callEstablish;
    }

    public void setCallEstablish(boolean callEstablish) {
        this.callEstablish = callEstablish;
    }

    public boolean isCallIn() {
        return callIn;
    }

    public void setCallIn(boolean callIn) {
        this.callIn = callIn;
    }

    public Context getContext() {
        return context;
    }

}
