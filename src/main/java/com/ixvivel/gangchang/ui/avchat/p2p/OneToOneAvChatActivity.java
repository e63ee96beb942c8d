/*
 * Runs the screen for a one-to-one audio or video call. initData reads the launch source, peer
 * account and call type from the intent. initViews then builds or reuses an AvChatSession, shares
 * it through the OneToOneAvChatManager singleton and shows the incoming, outgoing or resumed
 * layout. Peer events arrive as local broadcasts that update the layout or close the screen.
 * Button actions from AvChatCallView come back through the CallActionListener methods and are
 * passed on to the session. Home and recent-apps presses post a call notification and move the
 * call into a floating window. chatType and inCall are mutable state shared by the receiver, the
 * key handling and the home callbacks.
 */
package com.ixvivel.gangchang.ui.avchat.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.avchat.p2p.service.OneToOneAvChatService;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import app.account.AccountInfo;
import avchat.AvChatSession;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.call.ResultCallback;
import app.avchat.call.OneToOneAvChatManager;
import app.avchat.ui.AvChatCallView;
import app.floatwindow.FloatPermissionManager;
import app.helper.DialogUtil;
import app.helper.ServiceStarter;
import app.call.listener.CallActionListener;
import net.ellazo.NetworkUtils;
import app.notification.CallNotifier;
import app.notification.HomeKeyListener;
import app.notification.RingPlayer;
import app.notification.ServiceUtils;

/**
 *  网易云音视频聊天
 */

public class OneToOneAvChatActivity extends BaseActivity implements CallActionListener {

    /**
     * Peer account read from the intent. initData finishes the activity when it or its info is
     * null, and the home callbacks check both again before building text.
     */
    private AccountInfo chatBean;
    /**
     * Holds an AVChatType integer value, or -1 when the intent lacks it. It is overwritten from
     * the stored session on resume and after a successful switch in either direction.
     */
    private  int chatType;
    /**
     * Session that drives the call. It is created here for new calls and taken from the manager
     * when a call is resumed.
     */
    private AvChatSession avChatController;
    private AvChatCallView avChatLayout;
    /**
     * Launch reason from the intent: 2 and 5 are incoming, 3 is outgoing, and 4 and 6 resume an
     * existing call. Any other value, including the -1 default, makes initViews close the screen.
     */
    private int source = -1; // 区分启动来源

    private View rootView;
    /**
     * Reacts only to "intent_action_one_to_one_observe" broadcasts. The "type" extra picks the UI
     * change and "account" names the peer.
     */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("intent_action_one_to_one_observe".equals(action)) {
                String type = intent.getStringExtra("type");
                int code = intent.getIntExtra("code", -1);
                String who = intent.getStringExtra("account");
                // Any code other than 200, including the -1 default when the extra is missing,
                // drops the event without touching the UI.
                if (code != 200) {
                    return;
                }
                if ("userJoined".equals(type)) {  //对方接电话
                    // When the peer answers, a video call shows the remote view for the broadcast
                    // account; every other chat type shows the audio success layout.
                    if (chatType == AVChatType.VIDEO.getValue()) {
                        avChatLayout.showCallVideoSuccessLayout(who, true, false);
                    } else {
                        avChatLayout.showCallAudioSuccess(false);
                    }
                } else if ("rejectSwitchToVideo".equals(type)) { // 对方拒绝切换到视频
                    // Both answers to a switch request dismiss the waiting dialog opened by
                    // onSwitchVideo's success callback.
                    DialogUtil.cancelDialog();
                    avChatLayout.showCallAudioSuccess(false);
                } else if ("agreeSwitchToVideo".equals(type)) { // 对方同意切换到视频
                    DialogUtil.cancelDialog();
                    // chatType is updated before the layout so that later home notifications and
                    // float windows describe the call as video.
                    chatType = AVChatType.VIDEO.getValue();
                    avChatLayout.onSwitchVideo(who, false);

                } else if ("reject".equals(type) ||
                        "busy".equals(type) ||
                        "hungUp".equals(type) ||
                        "beCancelCall".equals(type) ||
                        "timeOut".equals(type) ||     //超时未接听
                        "localPhoneMutex".equals(type)
                    ) {
                    // Each of these end events only finishes the screen; no hang-up is sent to the
                    // session from here.
                    closeActivity();
                }
            }
        }
    };


    /**
     * Created by startHomeKeyListener once a call layout is shown, and stopped in onDestroy only
     * if it was set.
     */
    private HomeKeyListener homeKeyListener = null;
    /**
     * 是否正在通话中
     */
    private boolean inCall = false;

    /**
     * Set on the first onCallInAgree and never cleared in this class, so further taps while
     * connecting only show a toast.
     */
    private boolean answering = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_team_avchat_layout;
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    protected boolean shouldSkipTitle() {
        return true;
    }

    /**
     * 保持屏幕常亮，并允许在锁屏上显示和点亮屏幕
     */
    private void setupWindowFlags() {
        // Keeps the screen on for as long as the call screen exists; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Devices whose brand matches the compared value skip the lock-screen and wake behaviour
        // and only get keep-screen-on.
        if (!"meizu".equalsIgnoreCase(android.os.Build.BRAND)) {
            // From API 27 the activity methods replace the window flags. Older releases also set
            // the flag that dismisses the keyguard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }
    }

    private void registerCallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_one_to_one_observe");
        // Registered through LocalBroadcastManager, so only in-process broadcasts reach the
        // receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, filter);
    }


    private void initAvChatController(){
        // rootLayout comes from BaseActivity and is passed to AvChatCallView as the view that
        // hosts the call UI.
        rootView = rootLayout;
        switch (source) {
            case 2: // 来电
            case 5:
                // Stores the call direction on the manager. The home callbacks and the resume path
                // read it to pick text and layout.
                OneToOneAvChatManager.getInstance().setCallIn(true);
                // Only an exact AUDIO value selects audio. For example, a missing chatType of -1
                // yields a VIDEO session.
                avChatController = new AvChatSession(chatBean, chatType == AVChatType.AUDIO.getValue() ?
                        AVChatType.AUDIO : AVChatType.VIDEO);
                avChatLayout = new AvChatCallView(rootView, chatType,chatBean, this);
                // Publishes the session so that a later resume (source 4 or 6) can fetch the same
                // instance.
                OneToOneAvChatManager.getInstance().setController(avChatController);
                break;
            case 3: // 去电
                OneToOneAvChatManager.getInstance().setCallIn(false);
                avChatController = new AvChatSession(chatBean, chatType == AVChatType.AUDIO.getValue() ?
                        AVChatType.AUDIO : AVChatType.VIDEO);
                avChatLayout = new AvChatCallView(rootView, chatType,chatBean, this);
                OneToOneAvChatManager.getInstance().setController(avChatController);
                break;
            case 4: // 恢复已有通话
            case 6:
                // Resume reuses the manager's stored session and takes the call type from it
                // rather than from the intent.
                avChatController = OneToOneAvChatManager.getInstance().getController();
                chatType = avChatController.getAvChatType().getValue();
                avChatLayout = new AvChatCallView(rootView, chatType,chatBean, this);
                break;
        }

    }

    private void enterFloatWindow(String text) {
        // Without overlay permission, a dialog offers to request it and the activity stays open.
        if (!FloatPermissionManager.getInstance().checkPermission(this)) {
            DialogUtil.showDialog(this, "浮窗权限未获取",
                    text, "去开启", null,
                    this::onOverlayPermissionClick);
            return;
        }

        // An established call needs the peer account from the stored AVChatData. If that is
        // missing, a toast is shown and the screen stays. A call that is not yet established
        // passes an empty account.
        if (OneToOneAvChatManager.getInstance().isCallEstablish()) {
            if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
                OneToOneAvChatManager.getInstance().intoFloatWindows(chatType,
                        OneToOneAvChatManager.getInstance().getAvChatData().getAccount());
            } else {
                showToast("小窗口显示失败，请稍候重试");
                return;
            }
        } else {
            OneToOneAvChatManager.getInstance().intoFloatWindows(chatType,
                    "");
        }
        // The session is handed back to the manager before finishing so it can be fetched again on
        // resume.
        OneToOneAvChatManager.getInstance().setController(avChatController);
        finish();
    }

    private void onOverlayPermissionClick(View view) {
        // Only the OK button requests the permission and closes the dialog; other clicks do
        // nothing here.
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            FloatPermissionManager.getInstance().applyPermission(this);
            DialogUtil.cancelDialog();
        }
    }

    private void startHomeKeyListener(){
        homeKeyListener = new HomeKeyListener(this);
        homeKeyListener.setInterface(new HomeKeyListener.HomeKeyCallback() {
            @Override
            public void home() {
                // Picks the notification text from three states: established call (tap to
                // continue), incoming call not yet answered (tap to answer), or outgoing invite
                // (tap to continue). Each state has an audio and a video variant, and all include
                // the peer's name.
                if(chatBean != null && chatBean.getInfo() != null) {
                    String timeString = OneToOneAvChatManager.getInstance().isCallEstablish() ?
                            (
                                    chatType== AVChatType.AUDIO.getValue() ?
                                            "正在与" + chatBean.getInfo().getName() + "医生进行音频咨询，点击继续" :
                                            "正在与" + chatBean.getInfo().getName() + "医生进行视频咨询，点击继续"
                            )
                            :
                            ( OneToOneAvChatManager.getInstance().isCallIn() ?
                                    (
                                            chatType== AVChatType.AUDIO.getValue() ?
                                                    chatBean.getInfo().getName() + "医生邀请您进行音频咨询，点击接听" :
                                                    chatBean.getInfo().getName() + "医生邀请您进行视频咨询，点击接听"
                                    )
                                    :
                                    (
                                            chatType== AVChatType.AUDIO.getValue() ?
                                                    "正在邀请" + chatBean.getInfo().getName() + "医生进行音频咨询，点击继续" :
                                                    "正在邀请" + chatBean.getInfo().getName() + "医生进行视频咨询，点击继续"
                                    )

                            );
                    // The notification is posted before the float window attempt, so it appears
                    // even when overlay permission is missing.
                    CallNotifier.instance(OneToOneAvChatActivity.this).showOneToOneCallingNotifity(timeString, chatBean, chatType);

                    // This message is shown only in the permission dialog that appears when
                    // overlay permission is missing.
                    enterFloatWindow("您的手机没有授权获得浮窗权限，" + (chatType== AVChatType.AUDIO.getValue() ? "音频通话" : "视频通话") + "最小化不能正常使用");
                }
            }

            @Override
            public void recent() {
                // The recent-apps key repeats the home-key behaviour exactly: same text selection,
                // notification and float window attempt.
                if(chatBean != null && chatBean.getInfo() != null) {
                    String timeString = OneToOneAvChatManager.getInstance().isCallEstablish() ?
                            (
                                    chatType== AVChatType.AUDIO.getValue() ?
                                            "正在与" + chatBean.getInfo().getName() + "医生进行音频咨询，点击继续" :
                                            "正在与" + chatBean.getInfo().getName() + "医生进行视频咨询，点击继续"
                            )
                            : ( OneToOneAvChatManager.getInstance().isCallIn() ?
                            (
                                    chatType== AVChatType.AUDIO.getValue() ?
                                            chatBean.getInfo().getName() + "医生邀请您进行音频咨询，点击接听" :
                                            chatBean.getInfo().getName() + "医生邀请您进行视频咨询，点击接听"
                            )
                            :
                            (
                                    chatType== AVChatType.AUDIO.getValue() ?
                                            "正在邀请" + chatBean.getInfo().getName() + "医生进行音频咨询，点击继续" :
                                            "正在邀请" + chatBean.getInfo().getName() + "医生进行视频咨询，点击继续"
                            )

                    );

                    CallNotifier.instance(OneToOneAvChatActivity.this).showOneToOneCallingNotifity(timeString, chatBean, chatType);

                    enterFloatWindow("您的手机没有授权获得浮窗权限，" + (chatType== AVChatType.AUDIO.getValue() ? "音频通话" : "视频通话") + "最小化不能正常使用");

                }

            }

            // A long press on home does nothing.
            @Override
            public void longHome() {
            }
        });

        // Listening continues until onDestroy calls stopListen.
        homeKeyListener.startListen();
    }

    private void startAvChatService(boolean beCalling) {
        // Checks by class-name string. If the service is already running, nothing is started, so
        // an earlier isCallIn extra and startTimeMillis stay in effect.
        boolean isRunning = ServiceUtils.isServiceRunning(this,"com.ixvivel.gangchang.ui.avchat.p2p.service.OneToOneAvChatService");
        if(!isRunning) {
            Intent callServiceIntent = new Intent(this, OneToOneAvChatService.class);
            callServiceIntent.putExtra("isCallIn",beCalling);
            // The static start time is set just before the start request so the service can read
            // it.
            OneToOneAvChatService.startTimeMillis = System.currentTimeMillis();
            ServiceStarter.startService(getApplicationContext(), callServiceIntent);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // During a call, back-key presses are consumed by returning true; releases and other keys
        // pass through normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return inCall || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void initData() {
        // The receiver is registered before the intent is checked, so it is registered even when
        // the activity finishes immediately below; onDestroy unregisters it either way.
        registerCallReceiver();
        Intent intent = getIntent();
        source = intent.getIntExtra("source", -1);
        chatBean = (AccountInfo)intent.getSerializableExtra("chatBean");
        chatType = intent.getIntExtra("chatType", -1);
        // A missing account or account info aborts with an error toast. Otherwise the account is
        // stored on the manager for later use.
        if (chatBean==null || chatBean.getInfo()==null){
            showToast("音视频通话启动异常，请重试或联系客服。错误码：1005");
            finish();
        }else {
            OneToOneAvChatManager.getInstance().setChatBean(chatBean);
        }
    }

    @Override
    protected void initViews() {
        // Relies on initData having already set source, chatBean and chatType.
        initAvChatController();
        // The full screen is showing, so the manager's float flag is cleared; destroyFloatWindow
        // at the end removes any existing floating window.
        OneToOneAvChatManager.getInstance().setFloatWindow(false);
        switch (source) {
            case 2: //来电
            case 5:
                startAvChatService(true);
                // Source 5 passes true to onCallIn and source 2 passes false.
                avChatController.onCallIn(source == 5 ? true : false);
                avChatLayout.showCallInLayout();
                startHomeKeyListener();
                inCall = true;

                // The mobile-data warning is shown only on this incoming path.
                if(NetworkUtils.isMobileConnected(this)) {
                    showToast("您当前正在使用移动网络，请注意流量消耗");
                }
                break;
            case 3: //去电
                avChatLayout.showLoadingLayout();
                // Outgoing calls show loading until the session reports back. The service, ringing
                // tone, home listener and inCall all start only after success.
                avChatController.onCallOut(new ResultCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData avChatData) {
                        // The callback can arrive after the screen started finishing; returning
                        // early avoids updating views or starting the service for a closed screen.
                        if (isFinishing()) {
                            return;
                        }
                        avChatLayout.hideLoadingLayout();
                        startAvChatService(false);
                        // Stored so enterFloatWindow and a later resume can read the peer account.
                        OneToOneAvChatManager.getInstance().setAvChatData(avChatData);
                        avChatLayout.showCallOutLayout();
                        avChatController.openSoundPlayer(RingPlayer.RingType.CONNECTING);
                        startHomeKeyListener();
                        inCall = true;
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        showToast("通话建立失败，请重试或联系客服。错误码：" + code);
                        closeActivity();
                    }

                });
                break;
            case 4: //恢复已有通话
            case 6:
                startHomeKeyListener();
                inCall = true;
                // For a resume, an established call shows the video or audio layout; a pending
                // call shows the incoming or outgoing layout according to isCallIn.
                if (OneToOneAvChatManager.getInstance().isCallEstablish()) {
                    if(chatType == AVChatType.VIDEO.getValue()) {
                        if (OneToOneAvChatManager.getInstance().getAvChatData() != null) {
                            // Restores the local preview size that the manager recorded, so the
                            // resumed video layout matches the earlier one.
                            avChatLayout.showCallVideoSuccessLayout(OneToOneAvChatManager.getInstance().getAvChatData().getAccount(),
                                    OneToOneAvChatManager.getInstance().isLocalPreviewIsShowSmall(),false);
                        }else {
                            showToast("通话建立失败，请重试或联系客服。错误码：1215");
                            closeActivity();
                        }
                    }else {
                        avChatLayout.showCallAudioSuccess(false);
                    }
                }else {
                    if (OneToOneAvChatManager.getInstance().isCallIn()) {
                        avChatLayout.showCallInLayout();
                    } else {
                        avChatLayout.showCallOutLayout();
                    }
                }
                break;
            default:
                showToast("通话建立失败，请重试或联系客服。错误码：1214");
                closeActivity();
                break;
        }
        // Runs for every source, including the error paths that close the screen.
        OneToOneAvChatManager.getInstance().destroyFloatWindow();
    }

    /**
     * 通话中屏蔽返回键
     */
    @Override
    public void onBackPressed() {
        // Back navigation is allowed only while no call layout is active.
        if (!inCall) {
            super.onBackPressed();
        }
    }

    /*
    ***************************************
            通话
     */
    @Override
    public void onCallInAgree() {
        // Ignores repeated taps while an answer is already in progress.
        if (answering) {
            showToast("通话正在连接中，请稍后");
            return;
        }
        answering = true;
        // Both branches register the same callbacks. Success changes nothing here, while a failure
        // rejects the call through the session and then closes the screen.
        if (chatType == AVChatType.VIDEO.getValue()) {
            avChatController.onCallInAgree(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailed(int code, String error) {
                    showToast("通话建立失败，请重试或联系客服。错误码：" + code);
                    avChatController.onCallInReject(null);
                    closeActivity();
                }
            });
        } else {
            avChatController.onCallInAgree(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailed(int code, String error) {
                    showToast("通话建立失败，请重试或联系客服。错误码：" + code);
                    avChatController.onCallInReject(null);
                    closeActivity();
                }
            });
        }
    }

    @Override
    public void onCallInReject() {
        // The reject is sent with a null callback, and the screen closes without waiting for a
        // result.
        avChatController.onCallInReject(null);
        closeActivity();
    }

    @Override
    public void onCallSuccessHangUp() {
        // The hang-up is sent with a null callback, and the screen closes right away.
        avChatController.onHangUp(null);
        closeActivity();

    }

    @Override
    public void onCallCameraCloseOrOPen(boolean isClose) {
        // When isClose is true, the local video is muted; when false, it is sent again.
        avChatController.muteLocalVideo(isClose);
    }

    @Override
    public void onCallSwitchCamera() {
        // Switching happens only on devices with more than one camera. The manager's front-camera
        // flag is toggled to match the session's camera.
        if (AVChatCameraCapturer.hasMultipleCameras()) {
            avChatController.switchCamera();
            OneToOneAvChatManager.getInstance().setFrontCamera(!OneToOneAvChatManager.getInstance().isFrontCamera());
        }
    }

    @Override
    public void onIntoFloatingWindow() {
        // The message is shown only if overlay permission is missing.
        enterFloatWindow("您的手机没有授予悬浮窗权限，请开启后重试");
    }

    @Override
    public void onSwitchAudio() {
        avChatController.onSwitchAudio(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // chatType changes only after a successful switch; on failure the call keeps its
                // previous type.
                chatType = AVChatType.AUDIO.getValue();
                avChatLayout.onSwitchAudio(false);

            }

            @Override
            public void onFailed(int code, String error) {
                showToast("通话建立失败，请重试或联系客服。错误码：" + code);
            }
        });
    }

    @Override
    public void onSwitchVideo() {
        avChatController.onSwitchVideo(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
               // The request was sent, so a waiting dialog stays until OK is pressed or the
               // receiver gets the peer's agree or reject answer.
               DialogUtil.showDialog(OneToOneAvChatActivity.this, "等待对方接受邀请",
                       "正在等待对方接受邀请", "确定", null,
                       OneToOneAvChatActivity.this::dismissOnOkClick);
            }

            @Override
            public void onFailed(int code, String error) {
                showToast("通话建立失败，请重试或联系客服。错误码：" + code);
            }
        });
    }

    private void dismissOnOkClick(View view) {
        int i = view.getId();
        // Only the OK button closes the dialog.
        if (i == R.id.dialog_prompt_btn_ok) {
            DialogUtil.cancelDialog();
        }
    }


     @Override
    public void onCancel() {
         // Cancels the outgoing invite with a null callback, then closes the screen.
         avChatController.onCancel(null);
         closeActivity();
    }


    /*
   *****************************生命周期相关*******************************
    */
    @Override
    protected void onCreate(Bundle intent) {
        super.onCreate(intent);
        // Clears the manager's launch timeout for this activity, then sets the window flags for
        // showing a call.
        OneToOneAvChatManager.getInstance().removeLaunchActivityTimeOut(this);
        setupWindowFlags();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the screen set up: the home-key listener, the keep-screen-on flag and the
        // broadcast receiver.
        if (homeKeyListener != null) {
            homeKeyListener.stopListen();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A failure to unregister is only printed, so the rest of destruction is unaffected.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Also consumes the back key during a call, alongside dispatchKeyEvent and onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                inCall) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels the call notification with id 1004 whenever the screen comes back to the front.
        CallNotifier.instance(this).cancelAVChatNotifity(1004);
    }

    /**
     * 状态栏颜色
     */
    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
        // Makes the status bar transparent and switches it to light mode.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);

    }

    private void closeActivity() {
        // Single exit point for the receiver and the action handlers. It only finishes the screen;
        // any call signalling is done by the caller first.
        finish();
    }
}
