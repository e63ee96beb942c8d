/*
 * Runs the screen for one team audio or video consultation call. It reads a serialized session
 * bundle from the launching intent, picks the peer user, and then, depending on an integer source
 * code, places an outgoing call, shows an incoming invitation, or reattaches to a call already
 * held by the TeamAvChatManager singleton. A TeamAvChatController carries out the call actions,
 * while AvChatCallLayout draws each state and reports taps back through the CallEventListener
 * methods. Peer joins and ending events arrive as local broadcasts, and the controller's countdown
 * reaches the layout through the TimerListener callbacks. Home or recent-apps presses move the
 * call into a floating window and hand the controller back to the manager.
 */
package com.ixvivel.gangchang.ui.avchat.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.avchat.team.service.TeamAvChatService;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import java.util.List;

import net.ellazo.AvChatRequester;
import app.avchat.TeamAvChatController;
import app.avchat.layout.AvChatCallLayout;
import app.avchat.layout.TeamAvChatManager;
import app.call.CallEventListener;
import app.call.ResultCallback;
import app.floatwindow.FloatPermissionManager;
import app.helper.DialogUtil;
import app.helper.ServiceStarter;
import net.ellazo.NetworkUtils;
import app.notification.CallNotifier;
import app.notification.HomeKeyListener;
import app.notification.RingPlayer;
import app.notification.ServiceUtils;
import app.session.AppHolder;
import app.team.TeamSessionInfo;
import timer.TimerListener;
import app.util.DeviceUtil;
import app.util.EmptyChecks;

/**
 * 音视频会诊界面
 **/
public class TeamAvChatActivity extends BaseActivity implements CallEventListener, TimerListener {

    /**
     * Built in initController only for the known source values; the event handlers below use it
     * without a null check.
     */
    private AvChatCallLayout callLayout;//音视频通话ui封装

    private TeamAvChatController avChatController;//音视频通话控制器

    /**
     * Whole session bundle from the "chatBean" extra; it is stored in the manager and attached to
     * the calling notification.
     */
    private TeamSessionInfo chatBean;

    private TeamSessionInfo.TeamInfo teamInfo;
    /**
     * The user in the bundle whose account differs from the logged-in account; when several
     * differ, the loop in initData keeps the last one.
     */
    private TeamSessionInfo.TeamUser peerUser;
    private TeamSessionInfo.SessionOptions chatOptions;
    /**
     * Integer value of AVChatType, first taken from the options; the reattach sources replace it
     * with the controller's type, and onSwitchAudio overwrites it with the audio value.
     */
    private int chatType;

    /**
     * Launch mode read from the "source" extra and matched against the FROM_AVCHAT_ constants; a
     * missing extra gives -1, which falls into the default branch of initViews.
     */
    private int source = -1;//页面来源


    /**
     * 刷新界面
     */
    private final BroadcastReceiver observeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with action "intent_action_team_observe" and code 200 are acted on:
            // "onUserJoined" switches the layout to its connected state, and any of the listed
            // ending types closes the screen. For example, type "busy" with code 200 finishes the
            // activity, while the same type with code -1 is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("intent_action_team_observe".equals(action)) {
                String result = intent.getStringExtra("type");
                int code = intent.getIntExtra("code", -1);
                String account = intent.getStringExtra("account");
                if (code == 200) {
                    if ("onUserJoined".equals(result)) {//对方成功接听
                        if (chatType == AVChatType.VIDEO.getValue()) {//视频
                            // The literal true sits in the position that the reattach path fills
                            // from isLocalPreviewIsShowSmall. The last flag is true only when
                            // restrict is "open" and restricttime is above zero, so "open" with a
                            // time of 0 gives false.
                            callLayout.showCallVideoSuccessLayout(account,
                                    true, "open".equals(chatOptions.getRestrict()) && chatOptions.getRestricttime() > 0L);
                        } else {//音频
                            callLayout.showCallAudioSuccess("open".equals(chatOptions.getRestrict()) && chatOptions.getRestricttime() > 0L);
                        }
                    } else if ("onUserLeave".equals(result)
                            || "busy".equals(result) || "timeout".equals(result)
                            || "reject".equals(result) || "cancel".equals(result)
                            || "noServiceTime".equals(result) || "unLogIn".equals(result)
                            || "localPhoneMutex".equals(result) || "serviceException".equals(result)
                            || "serviceChanged".equals(result)) {
                        closeActivity();
                    }
                }
            }
        }
    };


    /**
     * shouldSkipTitle always returns true here, so the translucent branch is the one taken. Dark
     * status-bar text is applied except on Oppo or Vivo at API level 22 or below.
     */
    @Override
    protected void setStatusBarColor() {
        // 判断 statusbar 是否需要为透明样式
        if (shouldSkipTitle()) {
            StatusBarUtil.setTranslucentForImageView(TeamAvChatActivity.this,0,null);
            if((DeviceUtil.isOppo() || DeviceUtil.isVivo())&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
                //旧版本 Oppo/Vivo 不设置浅色状态栏
            }else{
                StatusBarUtil.setLightMode(this);//状态栏深色字体
            }
        } else {
            super.setStatusBarColor();
        }
    }



    /**
     * Keeps the screen on for the whole call. Except on Meizu-branded devices, it also lets the
     * window show over the lock screen and wake the display: API 27 and above use the Activity
     * methods, and older levels use the matching window flags.
     */
    private void setupWindowFlags() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if ("meizu".equalsIgnoreCase(Build.BRAND)) {
            //魅族手机不设置锁屏显示
        } else {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O_MR1){
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }else{
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
    }

    /**
     * Outgoing and incoming sources create a fresh controller and register it with the manager,
     * and the call-in flag set here later decides the notification text and the layout to show.
     * Launch sources reuse the manager's controller and adopt its type. An unknown source leaves
     * both fields unset, hence the null check before the countdown listener is attached.
     */
    private void initController() {
        switch (source) {
            case TeamAvChatActivity.FROM_AVCHAT_CALLOUT://主动邀请
                TeamAvChatManager.getInstance().setCallIn(false);
                // Any stored type not equal to AUDIO's value, including an unexpected one, maps to
                // VIDEO.
                AVChatType chatType = AVChatType.AUDIO;
                if (this.chatType != chatType.getValue()) {
                    chatType = AVChatType.VIDEO;
                }
                avChatController = new TeamAvChatController(peerUser, teamInfo, chatOptions, chatType);
                callLayout = new AvChatCallLayout(rootLayout, this.chatType, peerUser, this);
                TeamAvChatManager.getInstance().setController(avChatController);
                break;
            case TeamAvChatActivity.FROM_AVCHAT_INVITED://被呼叫
            case TeamAvChatActivity.FROM_AVCHAT_LAUNCH_INVITED:
                TeamAvChatManager.getInstance().setCallIn(true);
                chatType = AVChatType.AUDIO;
                if (this.chatType != chatType.getValue()) {
                    chatType = AVChatType.VIDEO;
                }
                avChatController = new TeamAvChatController(peerUser, teamInfo, chatOptions, chatType);
                callLayout = new AvChatCallLayout(rootLayout, this.chatType, peerUser, this);
                TeamAvChatManager.getInstance().setController(avChatController);
                break;
            case TeamAvChatActivity.FROM_AVCHAT_LAUNCH://开始
            case TeamAvChatActivity.FROM_AVCHAT_VIDEO:
                // Depends on the manager already holding a controller, stored by enterFloatWindow
                // or by an earlier call-out or call-in.
                avChatController = TeamAvChatManager.getInstance().getController();
                this.chatType = avChatController.getAvChatType().getValue();
                callLayout = new AvChatCallLayout(rootLayout, this.chatType, peerUser, this);
                break;
        }
        if (avChatController != null) {
            avChatController.setOnCountDownTimerListener(this);
        }

    }

    /**
     * Without overlay permission, a dialog is shown whose confirm button starts the permission
     * request, and the screen stays open. With permission, the call moves to a floating window and
     * the screen finishes. The peer account is passed only once the call is established; otherwise
     * an empty string is passed. The controller is stored back into the manager before finish so a
     * later launch with a reattach source can pick it up.
     */
    private void enterFloatWindow(String errConten) {
        if (!FloatPermissionManager.getInstance().checkPermission(this)) {
            DialogUtil.showDialog(this, "浮窗权限未获取", errConten, "去开启", "取消",
                    view -> onPermissionDialogClick(view));
        } else {
            boolean isRestrictOpen = "open".equals(chatOptions.getRestrict()) && chatOptions.getRestricttime() > 0L;
            if (TeamAvChatManager.getInstance().isCallEstablish()) {
                TeamAvChatManager.getInstance().intoFloatWindows(chatType, peerUser.getAccount(), isRestrictOpen);
            } else {
                TeamAvChatManager.getInstance().intoFloatWindows(chatType, "", isRestrictOpen);
            }
            TeamAvChatManager.getInstance().setController(avChatController);
            finish();
        }
    }

    /**
     * 修改浮窗权限
     */
    private void onPermissionDialogClick(View v) {
        // Only the confirm button acts; any other button leaves the dialog to DialogUtil.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            FloatPermissionManager.getInstance().applyPermission(this);
            DialogUtil.cancelDialog();
        }
    }

    /**
     * Home键监听
     */
    private HomeKeyListener homeKeyWatcher = null;


    /**
     * Home键监听：最小化浮窗
     */
    private void startHomeKeyListening() {
        // The home and recent callbacks share the same logic. Each builds notification text for
        // one of three states (established, incoming, or outgoing), posts a calling notification
        // carrying the session bundle, then tries the floating window. Nothing happens while
        // peerUser is null, and a long press on home is ignored.
        homeKeyWatcher = new HomeKeyListener(this);
        homeKeyWatcher.setInterface(new HomeKeyListener.HomeKeyCallback() {
            @Override
            public void home() {
                if (peerUser != null) {
                    String errConten = "";
                    if (TeamAvChatManager.getInstance().isCallEstablish()) {//接通
                        if (chatType == AVChatType.AUDIO.getValue()) {//音频
                            errConten = "正在与" + peerUser.getName() + "医生进行音频咨询，点击继续";
                        } else {//视频
                            errConten = "正在与" + peerUser.getName() + "医生进行视频咨询，点击继续";
                        }
                    } else if (TeamAvChatManager.getInstance().isCallIn()) {//被呼叫
                        if (chatType == AVChatType.AUDIO.getValue()) {//音频
                            errConten = peerUser.getName() + "医生邀请您进行音频咨询，点击接听";
                        } else {//视频
                            errConten = peerUser.getName() + "医生邀请您进行视频咨询，点击接听";
                        }
                    } else {
                        if (chatType == AVChatType.AUDIO.getValue()) {//音频
                            errConten = "正在邀请" + peerUser.getName() + "医生进行音频咨询，点击继续";
                        } else {//视频
                            errConten = "正在邀请" + peerUser.getName() + "医生进行视频咨询，点击继续";
                        }
                    }
                    // The notification is posted before the permission check, so it appears even
                    // when the permission dialog is shown instead of the floating window.
                    CallNotifier.instance(TeamAvChatActivity.this).showTeamCallingNotifity(errConten, chatBean);
                    String tips = "您的手机没有授权获得浮窗权限，" + (chatType == AVChatType.AUDIO.getValue() ? "音频通话" : "视频通话") + "最小化不能正常使用";
                    enterFloatWindow(tips);
                }
            }

            // Same handling as home, triggered by the recent-apps key.
            @Override
            public void recent() {
                if (peerUser != null) {
                    String errConten = "";
                    if (TeamAvChatManager.getInstance().isCallEstablish()) {//接通
                        if (chatType == AVChatType.AUDIO.getValue()) {//音频
                            errConten = "正在与" + peerUser.getName() + "医生进行音频咨询，点击继续";
                        } else {//视频
                            errConten = "正在与" + peerUser.getName() + "医生进行视频咨询，点击继续";
                        }
                    } else if (TeamAvChatManager.getInstance().isCallIn()) {//被呼叫
                        if (chatType == AVChatType.AUDIO.getValue()) {//音频
                            errConten = peerUser.getName() + "医生邀请您进行音频咨询，点击接听";
                        } else {//视频
                            errConten = peerUser.getName() + "医生邀请您进行视频咨询，点击接听";
                        }
                    } else {
                        if (chatType == AVChatType.AUDIO.getValue()) {//音频
                            errConten = "正在邀请" + peerUser.getName() + "医生进行音频咨询，点击继续";
                        } else {//视频
                            errConten = "正在邀请" + peerUser.getName() + "医生进行视频咨询，点击继续";
                        }
                    }
                    CallNotifier.instance(TeamAvChatActivity.this).showTeamCallingNotifity(errConten, chatBean);
                    String tips = "您的手机没有授权获得浮窗权限，" + (chatType == AVChatType.AUDIO.getValue() ? "音频通话" : "视频通话") + "最小化不能正常使用";
                    enterFloatWindow(tips);
                }
            }

            @Override
            public void longHome() {


            }
        });
        // Listening is stopped in onDestroy.
        homeKeyWatcher.startListen();

    }

    private void startTeamService(boolean isCallIn) {
        // A running service with this class name is left untouched and receives none of the extras
        // below; only a fresh start gets the call direction, team, peer and options.
        boolean isAlive = ServiceUtils.isServiceRunning(this, "com.ixvivel.gangchang.ui.avchat.team.service.TeamAvChatService");
        if (!isAlive) {
            Intent intent = new Intent(this, TeamAvChatService.class);
            intent.putExtra("isCallIn", isCallIn);
            intent.putExtra("teamInfo", teamInfo);
            intent.putExtra("docInfo", peerUser);
            intent.putExtra("optionInfo", chatOptions);
            ServiceStarter.startService(getApplicationContext(), intent);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While callStarted is true, back presses are swallowed here, in onKeyDown and in
        // onBackPressed, so back cannot leave the call screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && callStarted) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && callStarted) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the manager reports the call as cancelled before this screen appeared, the controller
        // is told and the activity finishes without setting window flags. Otherwise, the launch
        // timeout the manager holds for this activity is removed.
        if (TeamAvChatManager.getInstance().isCancelCall()) {//通话已被取消
            TeamAvChatManager.getInstance().getController().onBeCancelCall();
            finish();
        } else {
            setupWindowFlags();
            TeamAvChatManager.getInstance().removeLaunchActivityTimeOut(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the calling notification with id 1004 each time the screen returns to the
        // foreground, since the screen itself now shows the call.
        CallNotifier.instance(this).cancelAVChatNotifity(1004);
    }

    @Override
    protected void initData() {
        // The receiver is registered before the bundle is validated and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_team_observe");
        LocalBroadcastManager.getInstance(this).registerReceiver(observeReceiver, filter);
        Intent intent = getIntent();
        source = intent.getIntExtra("source", -1);
        chatBean = (TeamSessionInfo) intent.getSerializableExtra("chatBean");
        // The bundle must carry options, team info and a non-empty user list; otherwise error
        // 10001 is shown and the screen finishes.
        if (chatBean == null || chatBean.getOptions() == null || chatBean.getTeaminfo() == null || !EmptyChecks.noEmptyList(chatBean.getUsers())) {
            showToast("音视频通话启动异常，请重试或联系客服。错误码：10001");
            finish();
            return;
        }
        TeamAvChatManager.getInstance().setTeamAvChatBean(chatBean);
        teamInfo = chatBean.getTeaminfo();
        chatOptions = chatBean.getOptions();
        chatType = chatOptions.getChattype();
        // Example: users [self, A, B] gives peerUser B, because each non-matching user overwrites
        // the previous one.
        if (!TextUtils.isEmpty(AppHolder.getAccount())) {
            List<TeamSessionInfo.TeamUser> users = chatBean.getUsers();
            for (TeamSessionInfo.TeamUser c : users) {
                if (!AppHolder.getAccount().equals(c.getAccount())) {//取非当前账号的用户
                    peerUser = c;
                }
            }
        } else {
            // With no current account, the same 10001 message is shown and peerUser stays null.
            showToast("音视频通话启动异常，请重试或联系客服。错误码：10001");
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Uses source, chatType and peerUser as set in initData.
        initController();
        TeamAvChatManager.getInstance().setFloatWindow(false);
        switch (source) {
            case FROM_AVCHAT_INVITED:
            case FROM_AVCHAT_LAUNCH_INVITED://接收邀请
                // Incoming path: the service is started as call-in, and the controller is told
                // whether this came from the launch-invited source. The layout shows the answer
                // screen, the back key becomes blocked, and a toast warns when mobile data is in
                // use.
                startTeamService(true);
                avChatController.onCallIn(source == FROM_AVCHAT_LAUNCH_INVITED);
                callLayout.showCallInLayout();
                startHomeKeyListening();
                callStarted = true;
                if (NetworkUtils.isMobileConnected(this)) {
                    showToast("您当前正在使用移动网络，请注意流量消耗");
                }
                break;
            case FROM_AVCHAT_CALLOUT://主动呼叫
                callLayout.showLoadingLayout();
                // Room name is the team id with the current millisecond time appended; for
                // example, team "t9" at time 123456 gives "t9123456". It is written into teamInfo
                // so that cancel, answer and hang-up later use the same name.
                teamInfo.setRoomname(teamInfo.getTeamid() + System.currentTimeMillis());
                // The options are serialized to JSON and sent along with the call-out request.
                String jsonStr = JSON.toJSONString(chatOptions);
                avChatController.onCallOut(teamInfo.getRoomname(), jsonStr, new ResultCallback<AVChatData>() {
                    @Override
                    public void onFailed(int code, String msg) {
                        // On failure, a "failure" message is sent through the controller before
                        // the screen closes, and the error code is shown to the user.
                        showToast("建立通话异常，请重试或联系客服。错误码：" + code);
                        avChatController.sendAvChatMessage("failure", 0L);
                        closeActivity();
                    }

                    @Override
                    public void onSuccess(AVChatData data) {
                        // The result is asynchronous; if the screen is already finishing, nothing
                        // more is done.
                        if (isFinishing()) {
                            return;
                        }
                        callLayout.hideLoadingLayout();
                        //拨打出去启动service
                        startTeamService(false);
                        TeamAvChatManager.getInstance().setAvChatData(data);
                        avChatController.sendCustomNotification(peerUser.getAccount(), "invite", chatBean, null);
                        callLayout.showCallOutLayout();
                        //播放等待铃音
                        avChatController.openSoundPlayer(RingPlayer.RingType.CONNECTING);
                        startHomeKeyListening();
                        callStarted = true;
                        // For the services "p_urgent" and "p_cazjzx" with team info present, a
                        // status request marked "send" is also made for the team.
                        if (null != chatOptions && (TextUtils.equals("p_urgent", chatOptions.getService()) || TextUtils.equals("p_cazjzx", chatOptions.getService())) && teamInfo != null) {
                            new AvChatRequester(app, TeamAvChatActivity.this).sendRequestAvChatStatus(teamInfo.getTeamid(),"send");
                        }
                    }
                });
                break;
            case FROM_AVCHAT_LAUNCH://已启动
            case FROM_AVCHAT_VIDEO://已启动
                startHomeKeyListening();
                callStarted = true;
                // The reattach layout follows the manager's state: established shows the connected
                // layout of the current type, keeping the stored preview size; incoming shows the
                // answer screen; anything else shows the outgoing screen.
                if (TeamAvChatManager.getInstance().isCallEstablish()) {//接通
                    if (chatType == AVChatType.VIDEO.getValue()) {//视频
                        callLayout.showCallVideoSuccessLayout(peerUser.getAccount(),
                                TeamAvChatManager.getInstance().isLocalPreviewIsShowSmall(), "open".equals(chatOptions.getRestrict()) && chatOptions.getRestricttime() > 0L);
                    } else {//音频
                        callLayout.showCallAudioSuccess("open".equals(chatOptions.getRestrict()) && chatOptions.getRestricttime() > 0L);
                    }
                } else if (TeamAvChatManager.getInstance().isCallIn()) {//被呼叫
                    callLayout.showCallInLayout();
                } else {//主动呼叫
                    callLayout.showCallOutLayout();
                }
                break;
            default:
                // The default branch sends a failure message when a controller exists and shows
                // error code 10002.
                if (avChatController != null) {
                    avChatController.sendAvChatMessage("failure", 0L);
                }
                showToast("音视频通话启动异常，请重试或联系客服。错误码：10002");
                break;
        }
        // Runs for every source, so any floating window is removed once this screen holds the
        // call.
        TeamAvChatManager.getInstance().destroyFloatWindow();

    }

    @Override
    protected void setupTitle() {

    }

    @Override
    protected boolean shouldSkipTitle() {
        // Always true, which makes setStatusBarColor take the translucent path.
        return true;
    }

    /**
     * 接通后手动关闭，或超时关闭，或对方挂断或拒绝调用
     */
    private void closeActivity() {
        // Every ending path comes through here, and callers finish their controller action before
        // calling it.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!callStarted) {// 如果当前已处于通话链接状态， 按back键不能退出界面
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_team_avchat_layout;
    }

    @Override
    public void onCallInAgree() {//同意接听
        // The answering flag turns a second tap into a toast, so CallInAnswer runs at most once
        // per activity instance.
        if (answering) {
            showToast("通话正在连接中，请稍后");
            return;
        }
        answering = true;
        //接听
        if (chatType == AVChatType.VIDEO.getValue()) {//视频
            avChatController.CallInAnswer(teamInfo.getRoomname(), new ResultCallback<AVChatData>() {
                @Override
                public void onFailed(int code, String msg) {
                    showToast("建立通话异常，请重试或联系客服。错误码：" + code);
                    avChatController.onCallInReject(peerUser.getAccount());//挂断通话
                    closeActivity();
                }

                @Override
                public void onSuccess(AVChatData data) {
                    TeamAvChatManager.getInstance().setAvChatData(data);
                }
            });
        } else {//音频
            avChatController.CallInAnswer(teamInfo.getRoomname(), new ResultCallback<AVChatData>() {
                @Override
                public void onFailed(int code, String msg) {
                    showToast("建立通话异常，请重试或联系客服。错误码：" + code);
                    avChatController.onCallInReject(peerUser.getAccount());//挂断通话
                    closeActivity();
                }

                @Override
                public void onSuccess(AVChatData data) {
                    TeamAvChatManager.getInstance().setAvChatData(data);
                }
            });
        }
    }

    @Override
    public void onCallInReject() {//拒绝
        // Rejects the call using the peer's account, then closes the screen.
        avChatController.onCallInReject(peerUser.getAccount());
        closeActivity();
    }


    @Override
    public void onCancel() {//主动结束
        // Cancels the outgoing call using the room name built in initViews and the peer's account.
        avChatController.onCancel(teamInfo.getRoomname(), peerUser.getAccount(), null);//取消
        closeActivity();
    }

    @Override
    public void onIntoFloatingWindow() {//去后台
        // This message differs from the one the Home key path passes.
        String errConten = "您的手机没有授予悬浮窗权限，请开启后重试";
        enterFloatWindow(errConten);
    }


    @Override
    public void onSwitchVideo() {
    }

    @Override
    public void onSwitchAudio() {//切换到音频
        // The field is changed first so the layout switch and any later notification or
        // floating-window text use audio.
        chatType = AVChatType.AUDIO.getValue();
        avChatController.videoToAudio(peerUser.getAccount());
        callLayout.changeToAudio("open".equals(chatOptions.getRestrict()) && chatOptions.getRestricttime() > 0L, chatType);
    }

    @Override
    public void onCallSuccessSwitchCamera() {//视频通话切换方向
        // Only with more than one camera is the camera switched; the manager's front-camera flag
        // is then toggled to match.
        if (AVChatCameraCapturer.hasMultipleCameras()) {
            avChatController.switchCamera();
            TeamAvChatManager.getInstance().setFrontCamera(!TeamAvChatManager.getInstance().isFrontCamera());
        }
    }

    @Override
    public void onCallSuccessCameraCloseOrOPen(boolean isOpen) {
        // Passes the open or closed state to the controller together with the peer's account.
        avChatController.muteLocalVideo(peerUser.getAccount(), isOpen);
    }

    @Override
    public void onCallSuccessHangUp() {//挂断通话
        // Hangs up using the room name, then closes the screen.
        avChatController.hangUpCall(teamInfo.getRoomname(), null);
        closeActivity();
    }


    @Override
    protected void onDestroy() {
        // Stops the Home key listener, clears keep-screen-on and unregisters the receiver; an
        // exception from unregistering is only printed.
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopListen();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //注销监听
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(observeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {//倒计时结束
        // Shows zero when the countdown ends.
        callLayout.showCountDownTime(0L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Passes the remaining milliseconds straight to the layout.
        callLayout.showCountDownTime(millisUntilFinished);
    }


    /**
     * Values of the "source" extra: 2 and 5 are incoming, 3 is outgoing, and 4 and 6 reattach to
     * an existing controller.
     */
    private static final int FROM_AVCHAT_INVITED = 2;//接受邀请（不管音频还是视频）
    private static final int FROM_AVCHAT_CALLOUT = 3;//主动邀请（不管音频还是视频）
    private static final int FROM_AVCHAT_LAUNCH = 4;//开始
    private static final int FROM_AVCHAT_LAUNCH_INVITED = 5;//开始（用于接受邀请）
    private static final int FROM_AVCHAT_VIDEO = 6;//开始

    /**
     * Set in initViews for incoming calls, for a successful call-out and for reattach; the default
     * branch and a failed call-out leave it false.
     */
    private boolean callStarted = false;//通话界面已启动，屏蔽返回键
    private boolean answering = false;  //正在接听，防止重复接听

}
