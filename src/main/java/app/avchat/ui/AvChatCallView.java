/*
 * Drives the screen of a one-to-one audio or video call built on the NIM AVChatManager. Each
 * sub-layout (caller info, incoming, outgoing, loading, audio-connected, video-connected, big and
 * small video) comes from a ViewStub that is inflated on first use and later only shown or hidden.
 * The owner calls the public show methods as the call changes state, and each one shows its own
 * layout and hides the layouts of the other states. Video binding attaches either the local camera
 * preview or a remote account's stream to the big or small texture renderer, and localInSmall
 * records which renderer holds the local side. Button taps go through onClick: mute and speaker
 * are toggled on the SDK directly, and the other actions are forwarded to the CallActionListener.
 */
package app.avchat.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.ui.avchat.views.DragFloatLayout;
import com.ixvivel.jkyimage.JImageView;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

import app.account.AccountInfo;
import app.avchat.call.OneToOneAvChatManager;
import app.call.listener.CallActionListener;
import app.permission.PermissionRequester;
import app.session.AppHolder;
import app.util.CommonUtils;
import app.util.LogUtils;
import app.util.TimeUtil;

/**
 * Acts as the click listener for every button it wires up, so onClick tells the buttons apart only
 * by view id.
 */
public class AvChatCallView implements View.OnClickListener {
    //基础view
    private final View rootView;
    //被呼叫者信息布局
    private ViewGroup calleeInfoLayout;
    /**
     * The caller-info views, like most view fields here, stay null until their ViewStub is
     * inflated, so code that runs before the matching show method must null-check them.
     */
    private JImageView calleeAvatarView;
    private TextView calleeNameView;
    private TextView calleeDeptView;
    private TextView calleeReminderView;
    private TextView callTipsView;
    //小窗口
    private ImageView floatingWindowButton;
    //加载loading关闭布局
    private ViewGroup loadingLayout;
    //渲染view
    //渲染大布局
    private ViewGroup bigRenderLayout;
    /**
     * Shows the local preview or a remote stream, depending on the account last passed to
     * bindBigRender.
     */
    private AVChatTextureViewRenderer bigRenderer;
    //渲染小布局
    private ViewGroup smallRenderLayout;
    /**
     * Holds whichever stream the big renderer does not hold, which is decided by localInSmall.
     */
    private AVChatTextureViewRenderer smallRenderer;
    private TextView smallCloseCameraTipView;
    /**
     * Shown in place of bigRenderer while the local camera is muted and the local side is in the
     * big window.
     */
    private TextView closeCameraTipView;
    //拖动布局
    private DragFloatLayout dragLayout;
    //本地预览画面是否在小窗口显示
    private boolean localInSmall = true;
    //被叫
    private ViewGroup callInLayout;
    private TextView callInHangUpView;
    private TextView callInAnswerView;
    //主叫
    private ViewGroup callOutLayout;
    private TextView callOutHangUpView;
    //语音通话成功
    private ViewGroup audioSuccessLayout;
    private TextView audioMuteView;
    private TextView audioHangUpView;
    private TextView handsFreeView;
    private Chronometer audioTimeView;
    /**
     * Stays hidden unless isCountdown is true, and it shows text only after showCountDownTime
     * writes into it.
     */
    private TextView audioCountdownView;
    private TextView audioSwitchVideoView;
    //视频通话成功
    private ViewGroup videoSuccessLayout;
    private TextView cameraToggleView;
    private TextView videoHangUpView;
    private TextView switchCameraView;
    /**
     * Looked up with an id from the audio-success group, and onClick sends that id to
     * onSwitchAudio.
     */
    private TextView videoSwitchAudioView;
    private Chronometer videoTimeView;
    private TextView videoCountdownView;
    //当前通话类型
    private int callType;
    //呼叫时初始化参数数据
    private final AccountInfo callData;
    //按钮事件监听
    private final CallActionListener callListener;

    /**
     * Only the floating-window button is looked up here; everything else waits for its show
     * method. rootView must contain that button, because setOnClickListener on a missing view
     * throws a NullPointerException.
     */
    public AvChatCallView(View rootView, int callType, AccountInfo callData, CallActionListener callListener) {
        this.rootView = rootView;
        this.callType = callType;
        this.callData = callData;
        this.callListener = callListener;
        initFloatingButton();
    }

    private void initFloatingButton() {
        floatingWindowButton = rootView.findViewById(R.id.view_avchat_into_ivFloatingWindow);
        floatingWindowButton.setOnClickListener(this);
    }

    /**
     * 显示主被叫信息
     * show 是否显示
     * hideTips 是否隐藏提示信息
     */
    private void showCallerInfo(boolean show, boolean hideTips) {
        // Runs on both the show and the hide path, so the floating-window button stays visible
        // even after the video layout hides the caller info.
        floatingWindowButton.setVisibility(View.VISIBLE);
        if (show) {
            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
            // inflated layout is cached and later calls only make it visible again.
            if (calleeInfoLayout == null) {
                ViewStub ret = rootView.findViewById(R.id.view_team_avchat_base_info_layout);
                calleeInfoLayout = (ViewGroup) ret.inflate();
                calleeAvatarView = calleeInfoLayout.findViewById(R.id.view_team_avchat_call_ivAvatar);
                calleeNameView = calleeInfoLayout.findViewById(R.id.view_team_avchat_call_tvName);
                callTipsView = calleeInfoLayout.findViewById(R.id.view_team_avchat_call_tvTips);
                calleeDeptView = calleeInfoLayout.findViewById(R.id.view_team_avchat_call_tvDept);
                calleeReminderView = calleeInfoLayout.findViewById(R.id.view_team_avchat_call_tvSpecialReminder);
            } else {
                calleeInfoLayout.setVisibility(View.VISIBLE);
            }
            // An incoming call reads face and name from callData, while an outgoing call reads
            // photo and nickname from the same info object.
            if (OneToOneAvChatManager.getInstance().isCallIn()) {
                calleeAvatarView.display(callData.getInfo().getFace());
                calleeNameView.setText(callData.getInfo().getName());
            } else {
                calleeAvatarView.display(callData.getInfo().getPhoto());
                calleeNameView.setText(callData.getInfo().getNickname());
            }
            calleeDeptView.setText(callData.getInfo().getClinic_name());
            if (!TextUtils.isEmpty(callData.getInfo().getUser_tips())) {
                calleeReminderView.setVisibility(View.VISIBLE);
                // Turns literal backslash-n pairs into real line breaks, so a tip stored as
                // "a\\nb" shows as two lines.
                calleeReminderView.setText(callData.getInfo().getUser_tips().replace("\\n", "\n"));
            } else {
                calleeReminderView.setVisibility(View.GONE);
            }

            // The connected audio screen passes true to drop the ringing text, and the incoming
            // and outgoing screens pass false to show it.
            if (hideTips) {
                callTipsView.setVisibility(View.GONE);
            } else {
                callTipsView.setVisibility(View.VISIBLE);
                // An incoming call picks its invitation text from callType; an outgoing call
                // always shows the waiting text.
                if (OneToOneAvChatManager.getInstance().isCallIn()) {
                    if (callType == AVChatType.VIDEO.getValue()) {
                        callTipsView.setText("邀请您进行视频接诊");
                    } else {
                        callTipsView.setText("邀请您进行语音接诊");
                    }
                } else {
                    callTipsView.setText("正在等待对方接受邀请...");
                }
            }
        } else {
            if (calleeInfoLayout != null) {
                calleeInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示大窗口
     */
    private void bindBigRender(String account) {
        // Does nothing until showRenderBigLayout has inflated the big layout and set bigRenderer.
        if (bigRenderer != null) {
            // An empty account or the user's own account means the local side. The local path
            // hides the renderer and shows the tip while the camera is muted, then starts the
            // preview; any other account is bound as a remote stream and always shown.
            if (TextUtils.isEmpty(account) || TextUtils.equals(AppHolder.getAccount(), account)) {
                if (AVChatManager.getInstance().isLocalVideoMuted()) {
                    bigRenderer.setVisibility(View.GONE);
                    closeCameraTipView.setVisibility(View.VISIBLE);
                } else {
                    bigRenderer.setVisibility(View.VISIBLE);
                    closeCameraTipView.setVisibility(View.GONE);
                }
                AVChatManager.getInstance().setupLocalVideoRender(bigRenderer, false, 2);
                AVChatManager.getInstance().startVideoPreview();
            } else {
                bigRenderer.setVisibility(View.VISIBLE);
                closeCameraTipView.setVisibility(View.GONE);
                AVChatManager.getInstance().setupRemoteVideoRender(account, bigRenderer, false, 2);
            }
        }
    }

    /**
     * 开启计时器
     */
    private void startTimer(Chronometer chronometer, long base) {
        if (chronometer != null) {
            // Chronometer reads the base against SystemClock.elapsedRealtime(), so passing the
            // shared base from OneToOneAvChatManager keeps the shown elapsed time the same each
            // time a screen is shown again.
            chronometer.setBase(base);
            chronometer.start();
        }
    }

    /**
     * 显示小窗口
     */
    private void showSmallRenderLayout(String account) {
        // The first call inflates the layout and hooks the drag layout's tap handler; both
        // branches then bind the given account, so a call with the layout already shown still
        // rebinds.
        if (smallRenderLayout == null) {
            ViewStub ret = rootView.findViewById(R.id.view_team_avchat_render_small_layout);
            smallRenderLayout = (ViewGroup) ret.inflate();
            smallRenderer = smallRenderLayout.findViewById(R.id.view_team_avchat_video_rendererSmall);
            smallCloseCameraTipView = smallRenderLayout.findViewById(R.id.view_team_avchat_fw_video_tvTips);
            dragLayout = smallRenderLayout.findViewById(R.id.view_team_avchat_video_dragLayout);
            // A tap on the draggable small window, passed on by DragFloatLayout, swaps the two
            // renderers.
            dragLayout.setOnViewClickListener(view -> onSmallRenderClick(view));
            bindSmallRender(account);
        } else {
            smallRenderLayout.setVisibility(View.VISIBLE);
            bindSmallRender(account);
        }
    }

    /**
     * 绑定小窗口
     */
    private void bindSmallRender(String account) {
        if (smallRenderer != null) {
            // Same rule as bindBigRender: an empty or own account binds the local preview together
            // with the muted-camera tip, and any other account binds that remote stream.
            if (TextUtils.isEmpty(account) || TextUtils.equals(AppHolder.getAccount(), account)) {
                if (AVChatManager.getInstance().isLocalVideoMuted()) {
                    smallRenderer.setVisibility(View.GONE);
                    smallCloseCameraTipView.setVisibility(View.VISIBLE);
                } else {
                    smallRenderer.setVisibility(View.VISIBLE);
                    smallCloseCameraTipView.setVisibility(View.GONE);
                }
                AVChatManager.getInstance().setupLocalVideoRender(smallRenderer, false, 2);
                AVChatManager.getInstance().startVideoPreview();
            } else {
                smallRenderer.setVisibility(View.VISIBLE);
                smallCloseCameraTipView.setVisibility(View.GONE);
                AVChatManager.getInstance().setupRemoteVideoRender(account, smallRenderer, false, 2);
            }
        }
    }

    //大小窗切换
    private void switchRenders() {
        // Swapping needs the remote account, so without call data the swap is only logged and
        // skipped.
        if (OneToOneAvChatManager.getInstance().getAvChatData() == null) {
            LogUtils.d("小窗口切换异常");
            return;
        }
        String account = OneToOneAvChatManager.getInstance().getAvChatData().getAccount();
        // Both streams are detached from their renderers before being bound again the other way
        // round.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 2);
        // Example: with localInSmall true, the remote account goes to the small renderer, the
        // local preview goes to the big one, and the flag becomes false; the next tap reverses
        // this.
        if (localInSmall) {
            localInSmall = false;
            bindSmallRender(account);
            bindBigRender("");
        } else {
            localInSmall = true;
            bindSmallRender("");
            bindBigRender(account);
        }
        // Stores the new placement in the shared manager so that state outside this view knows
        // where the local preview is.
        OneToOneAvChatManager.getInstance().setLocalPreviewIsShowSmall(localInSmall);
    }

    /**
     * 刷新视频关闭状态
     */
    private void refreshLocalVideoMuteState() {
        // Only the renderer that currently holds the local preview is changed; the remote renderer
        // is left as it is. The null checks cover layouts that have not been inflated yet.
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            if (localInSmall) {
                if (smallRenderer != null && smallCloseCameraTipView != null) {
                    smallRenderer.setVisibility(View.GONE);
                    smallCloseCameraTipView.setVisibility(View.VISIBLE);
                }
            } else {
                if (bigRenderer != null && closeCameraTipView != null) {
                    bigRenderer.setVisibility(View.GONE);
                    closeCameraTipView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (localInSmall) {
                if (smallRenderer != null && smallCloseCameraTipView != null) {
                    smallRenderer.setVisibility(View.VISIBLE);
                    smallCloseCameraTipView.setVisibility(View.GONE);
                }
            } else {
                if (bigRenderer != null && closeCameraTipView != null) {
                    bigRenderer.setVisibility(View.VISIBLE);
                    closeCameraTipView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void hideLoadingLayout() {
        // Safe to call before showLoadingLayout, because a layout that was never inflated is
        // simply skipped.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 控件事件监听类
     */
    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped, so a double tap cannot,
        // for example, answer and then reject.
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.view_team_avchat_call_in_tvHangUp) {
            //拒绝呼叫
            if (callListener != null) {
                callListener.onCallInReject();
            }
        } else if (view.getId() == R.id.view_team_avchat_call_in_tvAnswer) {
            //同意通话
            if (callListener != null) {
                callListener.onCallInAgree();
            }
        } else if (view.getId() == R.id.view_team_avchat_call_out_tvHangUp) {
            //挂断
            if (callListener != null) {
                callListener.onCancel();
            }
        } else if (view.getId() == R.id.view_team_avchat_audio_success_tvMute) {
            //音频静音
            if (AVChatManager.getInstance().isMicrophoneMute()) {
                AVChatManager.getInstance().setMicrophoneMute(false);
                audioMuteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute, 0, 0);
            } else {
                AVChatManager.getInstance().setMicrophoneMute(true);
                audioMuteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute_select, 0, 0);
            }
        } else if (view.getId() == R.id.view_team_avchat_audio_success_tvHangUp) {
            //挂断
            if (callListener != null) {
                callListener.onCallSuccessHangUp();
            }
        } else if (view.getId() == R.id.view_team_avchat_audio_success_tvHandsFree) {
            //音频免提
            if (AVChatManager.getInstance().speakerEnabled()) {
                AVChatManager.getInstance().setSpeaker(false);
                handsFreeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free, 0, 0);
            } else {
                AVChatManager.getInstance().setSpeaker(true);
                handsFreeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free_select, 0, 0);
            }
        } else if (view.getId() == R.id.view_team_avchat_video_success_tvCameraOpenAndClose) {
            //关闭开启摄像头
            boolean isCameraClose = AVChatManager.getInstance().isLocalVideoMuted();
            if (callListener != null) {
                callListener.onCallCameraCloseOrOPen(isCameraClose);
                if (isCameraClose) {
                    cameraToggleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_open_camera, 0, 0);
                    cameraToggleView.setText("关闭摄像头");
                } else {
                    cameraToggleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_close_camera, 0, 0);
                    cameraToggleView.setText("打开摄像头");
                }
                refreshLocalVideoMuteState();
            }
        } else if (view.getId() == R.id.view_team_avchat_video_success_tvHangUp) {
            //视频挂断
            if (callListener != null) {
                callListener.onCallSuccessHangUp();
            }
        } else if (view.getId() == R.id.view_team_avchat_video_success_tvSwitchCamera) {
            //切换摄像头
            if (callListener != null) {
                callListener.onCallSwitchCamera();
            }
            // Reads the facing after the listener call, so the icon reflects the camera the
            // listener switched to, assuming the switch has already finished.
            if (OneToOneAvChatManager.getInstance().isFrontCamera()) {
                switchCameraView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera, 0, 0);
            } else {
                switchCameraView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera_select, 0, 0);
            }
        } else if (view.getId() == R.id.view_avchat_into_ivFloatingWindow) {
            //启动小窗口
            if (callListener != null) {
                callListener.onIntoFloatingWindow();
            }
        } else if (view.getId() == R.id.view_team_avchat_audio_success_switchVideo) {
            //语音切换视频
            if (callListener != null) {
                callListener.onSwitchVideo();
            }
        } else if (view.getId() == R.id.view_team_avchat_audio_success_switchAudio) {
            //视频切换语音通话
            if (callListener != null) {
                callListener.onSwitchAudio();
            }
        }
    }

    public void onDestroy() {
        // The first exception skips the remaining teardown steps and is only printed, so whatever
        // calls onDestroy continues.
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换语音通话
     */
    public void onSwitchAudio(boolean isCountdown) {
        // Changing callType also decides which countdown view showCountDownTime updates
        // afterwards.
        callType = AVChatType.AUDIO.getValue();
        //显示通话界面
        showCallAudioSuccess(isCountdown);
    }

    /**
     * 切换视频通话
     */
    public void onSwitchVideo(String videoAcount, boolean isCountdown) {
        // The local preview is placed in the small window (true) whenever the call is switched to
        // video.
        callType = AVChatType.VIDEO.getValue();
        //显示通话界面
        showCallVideoSuccessLayout(videoAcount, true, isCountdown);
    }

    /**
     * 显示语音通话界面
     */
    public void showCallAudioSuccess(boolean isCountdown) {
        // Keeps the caller info on screen but without the ringing text, because the audio screen
        // has no video to cover it.
        showCallerInfo(true, true);
        if (audioSuccessLayout == null) {
            ViewStub ret = rootView.findViewById(R.id.view_team_avchat_audio_success_layout);
            audioSuccessLayout = (ViewGroup) ret.inflate();
            audioMuteView = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvMute);
            audioHangUpView = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvHangUp);
            handsFreeView = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvHandsFree);
            audioTimeView = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_chronometerTime);
            audioCountdownView = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvCountdown);
            audioSwitchVideoView = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_switchVideo);

            audioMuteView.setOnClickListener(this);
            audioHangUpView.setOnClickListener(this);
            handsFreeView.setOnClickListener(this);
            audioSwitchVideoView.setOnClickListener(this);
        } else {
            audioSuccessLayout.setVisibility(View.VISIBLE);
        }
        // Made visible again on every call, even when the layout already existed.
        audioSwitchVideoView.setVisibility(View.VISIBLE);
        //根据状态显示
        //是否静音
        if (AVChatManager.getInstance().isMicrophoneMute()) {
            audioMuteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute_select, 0, 0);
        } else {
            audioMuteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute, 0, 0);
        }
        //是否听筒
        if (AVChatManager.getInstance().speakerEnabled()) {
            handsFreeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free_select, 0, 0);
        } else {
            handsFreeView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free, 0, 0);
        }
        //是否倒计时
        if (isCountdown) {
            // In countdown mode the elapsed-time chronometer is hidden but still started below, so
            // switching back to it shows the correct running time.
            audioTimeView.setVisibility(View.GONE);
            audioCountdownView.setVisibility(View.VISIBLE);
        } else {
            audioTimeView.setVisibility(View.VISIBLE);
            audioCountdownView.setVisibility(View.GONE);
        }
        //打开计时器
        startTimer(audioTimeView, OneToOneAvChatManager.getInstance().getTimeBase());
        //清除被呼叫/呼叫页面
        if (callInLayout != null && callInLayout.getVisibility() == View.VISIBLE) {
            // Hiding the ringing, video and render layouts makes sure only the audio screen stays
            // visible, whatever state came before.
            callInLayout.setVisibility(View.GONE);
        }
        if (callOutLayout != null && callOutLayout.getVisibility() == View.VISIBLE) {
            callOutLayout.setVisibility(View.GONE);
        }
        //清除视频(如果存在)
        if (videoSuccessLayout != null && videoSuccessLayout.getVisibility() == View.VISIBLE) {
            videoSuccessLayout.setVisibility(View.GONE);
        }
        if (bigRenderLayout != null && bigRenderLayout.getVisibility() == View.VISIBLE) {
            bigRenderLayout.setVisibility(View.GONE);
        }
        if (smallRenderLayout != null && smallRenderLayout.getVisibility() == View.VISIBLE) {
            smallRenderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示呼入页面
     */
    public void showCallInLayout() {
        // Requests permission for the current call type. For video, the callback puts the local
        // preview in the big window (an empty account means local); the audio callback does
        // nothing.
        showCallerInfo(true, false);
        if (callType == AVChatType.VIDEO.getValue()) {
            // The cast requires rootView to belong to a FragmentActivity, otherwise it throws a
            // ClassCastException.
            PermissionRequester.requestPermission2Video(((FragmentActivity) rootView.getContext()), new PermissionRequester.Callback() {
                @Override
                public void callback() {
                    showRenderBigLayout("");
                }
            });
        } else if (callType == AVChatType.AUDIO.getValue()) {
            PermissionRequester.requestPermission2Audio(((FragmentActivity) rootView.getContext()), new PermissionRequester.Callback() {
                @Override
                public void callback() {

                }
            });
        }
        // The hang-up and answer buttons are wired once at inflation; later calls only make the
        // layout visible again.
        if (callInLayout == null) {
            ViewStub ret = rootView.findViewById(R.id.view_team_avchat_call_in_layout);
            callInLayout = (ViewGroup) ret.inflate();
            callInHangUpView = callInLayout.findViewById(R.id.view_team_avchat_call_in_tvHangUp);
            callInAnswerView = callInLayout.findViewById(R.id.view_team_avchat_call_in_tvAnswer);
            callInHangUpView.setOnClickListener(this);
            callInAnswerView.setOnClickListener(this);
        } else {
            callInLayout.setVisibility(View.VISIBLE);
        }

        //清除呼出页面
        if (callOutLayout != null && callOutLayout.getVisibility() == View.VISIBLE) {
            callOutLayout.setVisibility(View.GONE);
        }

        //清除语音通话界面(如果存在)
        if (audioSuccessLayout != null && audioSuccessLayout.getVisibility() == View.VISIBLE) {
            audioSuccessLayout.setVisibility(View.GONE);
        }

        //清除视频通话界面
        if (videoSuccessLayout != null && videoSuccessLayout.getVisibility() == View.VISIBLE) {
            videoSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示呼出页面
     */
    public void showCallOutLayout() {
        // Same permission and preview flow as the incoming screen, but with a single hang-up
        // button that onClick maps to onCancel.
        showCallerInfo(true, false);
        if (callType == AVChatType.VIDEO.getValue()) {
            PermissionRequester.requestPermission2Video(((FragmentActivity) rootView.getContext()), new PermissionRequester.Callback() {
                @Override
                public void callback() {
                    showRenderBigLayout("");
                }
            });
        } else if (callType == AVChatType.AUDIO.getValue()) {
            PermissionRequester.requestPermission2Audio(((FragmentActivity) rootView.getContext()), new PermissionRequester.Callback() {
                @Override
                public void callback() {

                }
            });
        }
        if (callOutLayout == null) {
            ViewStub ret = rootView.findViewById(R.id.view_team_avchat_call_out_layout);
            callOutLayout = (ViewGroup) ret.inflate();
            callOutHangUpView = callOutLayout.findViewById(R.id.view_team_avchat_call_out_tvHangUp);
            callOutHangUpView.setOnClickListener(this);
        } else {
            callOutLayout.setVisibility(View.VISIBLE);
        }
        //清除呼入页面
        if (callInLayout != null && callInLayout.getVisibility() == View.VISIBLE) {
            callInLayout.setVisibility(View.GONE);
        }
        //清除语音通话界面(如果存在)
        if (audioSuccessLayout != null && audioSuccessLayout.getVisibility() == View.VISIBLE) {
            audioSuccessLayout.setVisibility(View.GONE);
        }
        //清除视频通话界面
        if (videoSuccessLayout != null && videoSuccessLayout.getVisibility() == View.VISIBLE) {
            videoSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 视频通话切换
     *
     * @param localInSmall 本地预览画面是否在小窗口
     */
    public void showCallVideoSuccessLayout(String account, boolean localInSmall, boolean isCountdown) {
        // The flag is stored before binding, so a later switchRenders starts from this placement.
        // showCallerInfo(false, ...) hides the info block, but the floating button stays.
        this.localInSmall = localInSmall;
        showCallerInfo(false, true);
        //解除本地预览渲染
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
        // true puts the remote account in the big window and the local preview (empty account) in
        // the small one; false does the reverse.
        if (localInSmall) {
            //控制大小窗口显示
            showRenderBigLayout(account);
            showSmallRenderLayout("");
        } else {
            showRenderBigLayout("");
            showSmallRenderLayout(account);
        }
        // The four buttons are wired only at first inflation; a layout shown again keeps its
        // listeners.
        if (videoSuccessLayout == null) {
            ViewStub ret = rootView.findViewById(R.id.view_team_avchat_video_success_layout);
            videoSuccessLayout = (ViewGroup) ret.inflate();
            cameraToggleView = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvCameraOpenAndClose);
            videoHangUpView = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvHangUp);
            switchCameraView = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvSwitchCamera);
            videoSwitchAudioView = videoSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_switchAudio);
            videoTimeView = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_chronometerTime);
            videoCountdownView = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvCountdown);

            cameraToggleView.setOnClickListener(this);
            videoHangUpView.setOnClickListener(this);
            switchCameraView.setOnClickListener(this);
            videoSwitchAudioView.setOnClickListener(this);
        } else {
            videoSuccessLayout.setVisibility(View.VISIBLE);
        }

        //视频通话界面控件显示
        //摄像头开关状态显示
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            // A muted camera shows the open-camera label, which matches the old-state labels that
            // onClick sets.
            cameraToggleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_close_camera, 0, 0);
            cameraToggleView.setText("打开摄像头");
        } else {
            cameraToggleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_open_camera, 0, 0);
            cameraToggleView.setText("关闭摄像头");
        }
        //摄像头正反状态显示
        if (OneToOneAvChatManager.getInstance().isFrontCamera()) {
            switchCameraView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera, 0, 0);
        } else {
            switchCameraView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera_select, 0, 0);
        }

        // Started with the shared base, so the video timer continues from the time shown on the
        // audio screen when the call type changes.
        startTimer(videoTimeView, OneToOneAvChatManager.getInstance().getTimeBase());

        if (isCountdown) {
            videoTimeView.setVisibility(View.GONE);
            videoCountdownView.setVisibility(View.VISIBLE);
        } else {
            videoCountdownView.setVisibility(View.GONE);
            videoTimeView.setVisibility(View.VISIBLE);
        }

        //清除被呼叫/呼叫页面
        if (callInLayout != null && callInLayout.getVisibility() == View.VISIBLE) {
            callInLayout.setVisibility(View.GONE);
        }
        if (callOutLayout != null && callOutLayout.getVisibility() == View.VISIBLE) {
            callOutLayout.setVisibility(View.GONE);
        }
        //清除语音通话界面(如果存在)
        if (audioSuccessLayout != null && audioSuccessLayout.getVisibility() == View.VISIBLE) {
            audioSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示并更新剩余倒计时时间
     */
    public void showCountDownTime(long timerLength) {
        // callType picks the countdown view. A view that has not been inflated is skipped, so
        // updates sent before the matching screen appears are lost.
        if (callType == AVChatType.VIDEO.getValue()) {
            if (videoCountdownView != null) {
                // Zero is written as a fixed 00:00 instead of being converted by TimeUtil.
                if (timerLength == 0) {
                    videoCountdownView.setText("通话时长还剩余：" + "00:00");
                } else {
                    videoCountdownView.setText("通话时长还剩余：" + TimeUtil.converLongTimeToStr(timerLength));
                }
            }
        } else {
            if (audioCountdownView != null) {
                if (timerLength == 0) {
                    audioCountdownView.setText("通话时长还剩余：" + "00:00");
                } else {
                    audioCountdownView.setText("通话时长还剩余：" + TimeUtil.converLongTimeToStr(timerLength));
                }
            }
        }
    }

    /**
     * 显示loading
     */
    public void showLoadingLayout() {
        // Inflated on first use; after that it is shown again until hideLoadingLayout hides it.
        if (loadingLayout == null) {
            ViewStub stub = rootView.findViewById(R.id.view_team_avchat_loading_layout);
            loadingLayout = (ViewGroup) stub.inflate();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示大视频窗口
     *
     * @param account 播放账号
     */
    public void showRenderBigLayout(String account) {
        // Both branches bind the account, so calling this again with a different account moves the
        // big window to that stream.
        if (bigRenderLayout == null) {
            ViewStub stub = rootView.findViewById(R.id.view_team_avchat_big_render_layout);
            bigRenderLayout = (ViewGroup) stub.inflate();
            bigRenderer = bigRenderLayout.findViewById(R.id.view_team_avchat_video_rendererBig);
            closeCameraTipView = bigRenderLayout.findViewById(R.id.view_team_avchat_video_tvCloseCamera);
            bindBigRender(account);
        } else {
            bigRenderLayout.setVisibility(View.VISIBLE);
            bindBigRender(account);
        }
    }

    /**
     * 包含小窗口View点击事件
     */
    private void onSmallRenderClick(View view) {
        //切换大小窗口
        switchRenders();
    }
}
