/*
 * Drives the screens of a one-to-one audio or video call: incoming, outgoing, audio connected,
 * video connected, and a loading overlay. Each screen's views sit in a ViewStub that is inflated
 * the first time the screen is shown and only toggled visible after that, and each show method
 * hides the other screen layouts it knows about. Taps come back through onClick, which either
 * forwards to the CallEventListener or flips microphone and speaker state on the AVChatManager
 * singleton directly. In video calls a big and a small renderer are each bound to the remote
 * account or to the local preview, and localPreviewSmall records which window holds the local
 * preview.
 */
package app.avchat.layout;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.call.CallEventListener;

import app.permission.PermissionRequester;

import app.team.TeamSessionInfo;

import app.util.CommonUtils;

import app.util.TimeUtil;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.ui.avchat.views.DragFloatLayout;
import com.ixvivel.jkyimage.JImageView;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Keeps only callType and localPreviewSmall as its own call state; mute, speaker, camera and
 * elapsed-time state are read from AVChatManager or TeamAvChatManager each time a view is
 * refreshed, so icons stay in step with the SDK even when a layout is reshown later.
 */
public class AvChatCallLayout implements View.OnClickListener {
    /**
     * Every ViewStub is looked up from this view, and its context is cast to FragmentActivity when
     * permissions are requested, so it must belong to such an activity.
     */
    private final View rootView;
    private ViewGroup baseInfoLayout;
    private JImageView avatarImage;
    private TextView nameText;
    private TextView tipsText;
    private TextView deptText;
    private TextView reminderText;
    /**
     * Compared against AVChatType values to choose the permission request and the countdown text
     * that showCountDownTime writes; changeToAudio is the only place that changes it after
     * construction.
     */
    private int callType;
    private TextView callInHangUpButton;
    private TextView callInAnswerButton;

    private ImageView floatingWindowButton;

    private ViewGroup callInLayout;

    private ViewGroup callOutLayout;
    private TextView callOutHangUpButton;

    private ViewGroup audioSuccessLayout;
    private TextView muteButton;
    private TextView audioHangUpButton;
    private TextView handsFreeButton;
    private TextView audioSwitchVideoButton;
    private Chronometer audioChronometer;
    private TextView audioCountdownText;

    private ViewGroup videoSuccessLayout;
    private TextView cameraToggleButton;
    private TextView videoHangUpButton;
    private TextView switchCameraButton;
    private TextView switchAudioButton;
    private Chronometer videoChronometer;
    private TextView videoCountdownText;


    /**
     * The big and small window fields stay null until showRenderBigLayout or showSmallRender
     * inflates their stubs, which is why the bind and refresh methods null-check them.
     */
    private ViewGroup bigRenderLayout;
    private AVChatTextureViewRenderer bigRenderer;
    private TextView closeCameraTip;

    private ViewGroup smallRenderLayout;
    private AVChatTextureViewRenderer smallRenderer;
    private TextView smallTipsText;
    private DragFloatLayout dragLayout;

    // loading
    private ViewGroup loadingLayout;

    /**
     * May be null; every branch in onClick that calls it checks first.
     */
    private final CallEventListener listener;

    // whether the local preview is shown in the small window (default: yes)
    private boolean localPreviewSmall = true;

    /**
     * Its account is what the bind methods compare against to decide between the remote stream and
     * the local preview.
     */
    private final TeamSessionInfo.TeamUser callInfo;

    /**
     * Only the floating-window button is wired here; every other view is created lazily by the
     * show methods.
     */
    public AvChatCallLayout(View view, int callType, TeamSessionInfo.TeamUser callInfo, CallEventListener listener) {
        this.rootView = view;
        this.callType = callType;
        this.callInfo = callInfo;
        this.listener = listener;
        initFloatingButton();

    }

    /**
     * This button is looked up directly from the root rather than from a stub, so it exists at
     * construction time.
     */
    private void initFloatingButton() {
        floatingWindowButton = rootView.findViewById(R.id.view_avchat_into_ivFloatingWindow);
        floatingWindowButton.setOnClickListener(this);
    }

    // Shows or hides the other party's avatar, name and status tip
    private void showCallerInfo(boolean needLoadCallInfo, boolean requestPermissionSuccess) {

        // The floating-window button is made visible on every call, including the branch that
        // hides the caller panel.
        floatingWindowButton.setVisibility(View.VISIBLE);

        // With needLoadCallInfo false the panel is only hidden, and only if it was inflated
        // before.
        if (needLoadCallInfo) {
            // A ViewStub can be inflated once and then leaves the hierarchy, so a second
            // findViewById for it would return null; the inflated panel and its children are
            // cached in fields and reused.
            if (baseInfoLayout == null) {
                ViewStub baseInfoLayoutStub = rootView.findViewById(R.id.view_team_avchat_base_info_layout);
                baseInfoLayout = (ViewGroup) baseInfoLayoutStub.inflate();
                avatarImage = baseInfoLayout.findViewById(R.id.view_team_avchat_call_ivAvatar);
                nameText = baseInfoLayout.findViewById(R.id.view_team_avchat_call_tvName);
                tipsText = baseInfoLayout.findViewById(R.id.view_team_avchat_call_tvTips);
                deptText = baseInfoLayout.findViewById(R.id.view_team_avchat_call_tvDept);
                reminderText = baseInfoLayout.findViewById(R.id.view_team_avchat_call_tvSpecialReminder);
            } else {
                baseInfoLayout.setVisibility(View.VISIBLE);
            }

            // The focus point sits horizontally centred and 20% down from the top, so a crop of a
            // tall avatar keeps its upper part.
            avatarImage.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                    .setImageFocusPoint(new PointF(0.5f, 0.2f));
            avatarImage.display(callInfo.getAvatar());
            nameText.setText(callInfo.getName());
            deptText.setText(callInfo.getClinicname());
            reminderText.setText(callInfo.getTips());

            // Connected screens pass true and get no tip; the incoming and outgoing screens pass
            // false and get a tip chosen by call direction and, for incoming calls, by call type.
            if (requestPermissionSuccess) {
                tipsText.setVisibility(View.GONE);
            } else {
                tipsText.setVisibility(View.VISIBLE);
                // Direction comes from TeamAvChatManager.isCallIn, not from which show method was
                // called.
                if (TeamAvChatManager.getInstance().isCallIn()) {
                    if (callType == AVChatType.VIDEO.getValue()) {
                        tipsText.setText("\u9080\u8bf7\u60a8\u8fdb\u884c\u89c6\u9891\u63a5\u8bca");
                    } else {
                        tipsText.setText("\u9080\u8bf7\u60a8\u8fdb\u884c\u8bed\u97f3\u63a5\u8bca");
                    }
                } else {
                    tipsText.setText("\u6b63\u5728\u7b49\u5f85\u5bf9\u65b9\u63a5\u53d7\u9080\u8bf7...");
                }
            }
        } else {
            if (baseInfoLayout != null) {
                baseInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the remote stream when the account is non-empty and equals callInfo's account; any
     * other value, including the empty string, binds the local preview. For example,
     * bindBigRender("") shows the local camera, or the close-camera tip instead if local video is
     * muted. It does nothing until showRenderBigLayout has inflated the window.
     */
    private void bindBigRender(String account) {

        if (bigRenderer != null) {
            if (!TextUtils.isEmpty(account) && TextUtils.equals(callInfo.getAccount(), account)) {
                bigRenderer.setVisibility(View.VISIBLE);
                closeCameraTip.setVisibility(View.GONE);

                AVChatManager.getInstance().setupRemoteVideoRender(account, bigRenderer, false, 2);
            } else {// local preview
                if (AVChatManager.getInstance().isLocalVideoMuted()) {
                    bigRenderer.setVisibility(View.GONE);
                    closeCameraTip.setVisibility(View.VISIBLE);
                } else {
                    bigRenderer.setVisibility(View.VISIBLE);
                    closeCameraTip.setVisibility(View.GONE);
                }
                // Each local bind also calls startVideoPreview, so rebinding the local preview to
                // the other window restarts preview on it.
                AVChatManager.getInstance().setupLocalVideoRender(bigRenderer, false, 2);
                AVChatManager.getInstance().startVideoPreview();
            }
        }
    }

    /**
     * Chronometer counts from a base in the SystemClock.elapsedRealtime clock, so the elapsed time
     * shown is only right if the time base passed in uses that clock; a null chronometer is
     * skipped.
     */
    private void startChronometer(Chronometer chronometer, long timebase) {
        if (chronometer != null) {
            chronometer.setBase(timebase);
            chronometer.start();
        }
    }

    /**
     * Inflates the small window once and hooks its drag layout's click to the swap; both branches
     * then bind the given account the same way as bindSmallRender.
     */
    private void showSmallRender(String account) {

        if (smallRenderLayout == null) {
            ViewStub smallViewStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_render_small_layout);
            smallRenderLayout = (ViewGroup) smallViewStub.inflate();
            smallRenderer = smallRenderLayout.findViewById(R.id.view_team_avchat_video_rendererSmall);
            smallTipsText = smallRenderLayout.findViewById(R.id.view_team_avchat_fw_video_tvTips);
            dragLayout = smallRenderLayout.findViewById(R.id.view_team_avchat_video_dragLayout);
            dragLayout.setOnViewClickListener(view -> onSmallRenderClick(view));

            bindSmallRender(account);
        } else {
            smallRenderLayout.setVisibility(View.VISIBLE);

            bindSmallRender(account);

        }
    }

    /**
     * Same remote-or-local rule as bindBigRender, applied to the small window's renderer and tip.
     */
    private void bindSmallRender(String account) {
        if (smallRenderer != null) {
            if (!TextUtils.isEmpty(account) && TextUtils.equals(callInfo.getAccount(), account)) {
                smallRenderer.setVisibility(View.VISIBLE);
                smallTipsText.setVisibility(View.GONE);

                AVChatManager.getInstance().setupRemoteVideoRender(account, smallRenderer, false, 2);
            } else {// local preview
                if (AVChatManager.getInstance().isLocalVideoMuted()) {
                    smallRenderer.setVisibility(View.GONE);
                    smallTipsText.setVisibility(View.VISIBLE);
                } else {
                    smallRenderer.setVisibility(View.VISIBLE);
                    smallTipsText.setVisibility(View.GONE);
                }
                AVChatManager.getInstance().setupLocalVideoRender(smallRenderer, false, 2);
                AVChatManager.getInstance().startVideoPreview();
            }
        }
    }

    // Swaps the local and remote video between the big and the small window
    private void swapRenderViews() {
        // Unbinds both streams by passing null renderers before rebinding them to the swapped
        // windows.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
        AVChatManager.getInstance().setupRemoteVideoRender(callInfo.getAccount(), null, false, 2);

        // Trace: with localPreviewSmall true the flag becomes false, the remote account goes to
        // the small window, and the empty account puts the local preview in the big window; the
        // other branch reverses this.
        if (localPreviewSmall) {
            localPreviewSmall = false;
            bindSmallRender(callInfo.getAccount());
            bindBigRender(""); // empty account means local preview
        } else {
            localPreviewSmall = true;
            bindSmallRender("");
            bindBigRender(callInfo.getAccount());
        }

        // save preview state
        TeamAvChatManager.getInstance().setLocalPreviewIsShowSmall(localPreviewSmall);
    }

    // Shows the camera-off tip in whichever window holds the local preview
    private void refreshCameraMuteView() {
        // Acts only on whichever window localPreviewSmall says holds the local preview; the remote
        // window is left as it is, and nothing changes if that window is not inflated yet.
        if (AVChatManager.getInstance().isLocalVideoMuted()) {

            if (localPreviewSmall) {
                if (smallRenderer != null && smallTipsText != null) {
                    smallRenderer.setVisibility(View.GONE);
                    smallTipsText.setVisibility(View.VISIBLE);
                }
            } else {
                if (bigRenderer != null && closeCameraTip != null) {
                    bigRenderer.setVisibility(View.GONE);
                    closeCameraTip.setVisibility(View.VISIBLE);
                }
            }
        } else {

            if (localPreviewSmall) {
                if (smallRenderer != null && smallTipsText != null) {
                    smallRenderer.setVisibility(View.VISIBLE);
                    smallTipsText.setVisibility(View.GONE);
                }
            } else {
                if (bigRenderer != null && closeCameraTip != null) {
                    bigRenderer.setVisibility(View.VISIBLE);
                    closeCameraTip.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * callType is updated before the audio screen is shown so later showCountDownTime calls write
     * to the audio countdown text; isInFloatWindow is passed as showCallAudioSuccess's
     * phoneCallComing flag, so true shows the countdown instead of the chronometer.
     */
    public void changeToAudio(boolean isInFloatWindow, int callType) {
        this.callType = callType;
        showCallAudioSuccess(isInFloatWindow);
    }

    /**
     * Safe to call before showLoadingLayout; it does nothing if the overlay was never inflated or
     * is already hidden.
     */
    public void hideLoadingLayout() {
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps for which CommonUtils.isFastClick returns true are dropped before any branch runs.
        if (CommonUtils.isFastClick()) return;

        int id = v.getId();
        if (id == R.id.view_team_avchat_call_in_tvHangUp) {
            if (listener != null) {
                listener.onCallInReject();
            }
        } else if (id == R.id.view_team_avchat_call_in_tvAnswer) {
            if (listener != null) {
                listener.onCallInAgree();
            }
        } else if (id == R.id.view_team_avchat_call_out_tvHangUp) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.view_team_avchat_audio_success_tvMute) {
            // Flips the SDK microphone state and shows the _select icon while muted.
            if (AVChatManager.getInstance().isMicrophoneMute()) {
                AVChatManager.getInstance().setMicrophoneMute(false);
                muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute, 0, 0);
            } else {
                AVChatManager.getInstance().setMicrophoneMute(true);
                muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute_select, 0, 0);
            }
        } else if (id == R.id.view_team_avchat_audio_success_tvHangUp) {
            if (listener != null) {
                listener.onCallSuccessHangUp();
            }
        } else if (id == R.id.view_team_avchat_audio_success_tvHandsFree) {
            // Flips the speaker state the same way; the _select icon marks the speaker as on.
            if (AVChatManager.getInstance().speakerEnabled()) {
                AVChatManager.getInstance().setSpeaker(false);
                handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free, 0, 0);
            } else {
                AVChatManager.getInstance().setSpeaker(true);
                handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free_select, 0, 0);
            }
        } else if (id == R.id.view_team_avchat_video_success_tvCameraOpenAndClose) {
            // The variable holds whether local video was muted before the tap. The label and icon
            // follow that earlier value: muted before the tap leads to the open-camera icon and
            // its label. refreshCameraMuteView then reads the SDK state again after the listener
            // has acted. None of this runs if the listener is null.
            boolean currentIsOpen = AVChatManager.getInstance().isLocalVideoMuted();
            if (listener != null) {
                listener.onCallSuccessCameraCloseOrOPen(currentIsOpen);
                if (currentIsOpen) {
                    cameraToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_open_camera, 0, 0);
                    cameraToggleButton.setText("\u5173\u95ed\u6444\u50cf\u5934");
                } else {
                    cameraToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_close_camera, 0, 0);
                    cameraToggleButton.setText("\u6253\u5f00\u6444\u50cf\u5934");
                }
                refreshCameraMuteView();
            }
        } else if (id == R.id.view_team_avchat_video_success_tvHangUp) {
            if (listener != null) {
                listener.onCallSuccessHangUp();
            }
        } else if (id == R.id.view_team_avchat_video_success_tvSwitchCamera) {
            if (listener != null) {
                listener.onCallSuccessSwitchCamera();
            }
            // The icon is chosen after the listener call, from TeamAvChatManager.isFrontCamera;
            // front camera gets the plain icon and back camera the _select one.
            if (TeamAvChatManager.getInstance().isFrontCamera()) {
                switchCameraButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera, 0, 0);
            } else {
                switchCameraButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera_select, 0, 0);
            }
        } else if (id == R.id.view_avchat_into_ivFloatingWindow) {
            if (listener != null) {
                listener.onIntoFloatingWindow();
            }
        } else if (id == R.id.view_team_avchat_audio_success_switchVideo) {
            // switching from audio to video is not handled
        } else if (id == R.id.view_team_avchat_audio_success_switchAudio) {
            if (listener != null) {
                listener.onSwitchAudio();
            }
        }
    }

    /**
     * Stops preview, then video, then the RTC session. Any exception is printed and swallowed, so
     * a later step is skipped but the caller is not interrupted.
     */
    public void onDestroy() {
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doNothing() {

    }

    /**
     * Shows the caller panel without a tip, then the audio controls, then hides the other screens,
     * including both video windows.
     */
    public void showCallAudioSuccess(boolean phoneCallComing) {
        showCallerInfo(true, true);

        if (audioSuccessLayout == null) {
            ViewStub audioSuccessLayoutStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_audio_success_layout);
            audioSuccessLayout = (ViewGroup) audioSuccessLayoutStub.inflate();

            muteButton = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvMute);
            audioHangUpButton = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvHangUp);
            handsFreeButton = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvHandsFree);
            audioChronometer = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_chronometerTime);
            audioCountdownText = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_tvCountdown);
            audioSwitchVideoButton = audioSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_switchVideo);
            muteButton.setOnClickListener(this);
            audioHangUpButton.setOnClickListener(this);
            handsFreeButton.setOnClickListener(this);
            audioSwitchVideoButton.setOnClickListener(this);
        } else {
            audioSuccessLayout.setVisibility(View.VISIBLE);
        }
        {
            // The switch-to-video button is hidden on every show, both after first inflation and
            // when the layout is reshown.
            audioSwitchVideoButton.setVisibility(View.GONE);
        }
        // Icons are resynced from the SDK on every show because mute or speaker may have changed
        // while this layout was hidden.
        if (AVChatManager.getInstance().isMicrophoneMute()) {
            muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute_select, 0, 0);
        } else {
            muteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_mute, 0, 0);
        }
        if (AVChatManager.getInstance().speakerEnabled()) {
            handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free_select, 0, 0);
        } else {
            handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_hands_free, 0, 0);
        }
        // show either the countdown or the elapsed time
        if (phoneCallComing) {
            audioChronometer.setVisibility(View.GONE);
            audioCountdownText.setVisibility(View.VISIBLE);
        } else {
            audioChronometer.setVisibility(View.VISIBLE);
            audioCountdownText.setVisibility(View.GONE);
        }
        startChronometer(audioChronometer, TeamAvChatManager.getInstance().getTimeBase());

        // hide the other layouts
        if (callInLayout != null && callInLayout.getVisibility() == View.VISIBLE) {
            callInLayout.setVisibility(View.GONE);
        }
        if (callOutLayout != null && callOutLayout.getVisibility() == View.VISIBLE) {
            callOutLayout.setVisibility(View.GONE);
        }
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
     * The permission requests return through callbacks, and the call-in layout below is inflated
     * and shown at once whatever the outcome. For video, a granted callback puts the local preview
     * in the big window; the audio callback does nothing.
     */
    public void showCallInLayout() {
        showCallerInfo(true, false);

        if (callType == AVChatType.VIDEO.getValue()) {
            PermissionRequester.requestPermission2Video((FragmentActivity) rootView.getContext(), new PermissionRequester.Callback() {
                @Override
                public void callback() {
                    showRenderBigLayout("");
                }
            });
        } else if (callType == AVChatType.AUDIO.getValue()) {
            PermissionRequester.requestPermission2Audio((FragmentActivity) rootView.getContext(), new PermissionRequester.Callback() {
                @Override
                public void callback() {

                }
            });
        }

        if (callInLayout == null) {
            ViewStub callInLayoutStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_call_in_layout);
            callInLayout = (ViewGroup) callInLayoutStub.inflate();

            callInHangUpButton = callInLayout.findViewById(R.id.view_team_avchat_call_in_tvHangUp);
            callInAnswerButton = callInLayout.findViewById(R.id.view_team_avchat_call_in_tvAnswer);
            callInHangUpButton.setOnClickListener(this);
            callInAnswerButton.setOnClickListener(this);
        } else {
            callInLayout.setVisibility(View.VISIBLE);
        }

        // The render windows are not hidden here, so a local preview opened by the video callback
        // stays visible behind the answer and hang-up buttons.
        if (callOutLayout != null && callOutLayout.getVisibility() == View.VISIBLE) {
            callOutLayout.setVisibility(View.GONE);
        }
        if (audioSuccessLayout != null && audioSuccessLayout.getVisibility() == View.VISIBLE) {
            audioSuccessLayout.setVisibility(View.GONE);
        }
        if (videoSuccessLayout != null && videoSuccessLayout.getVisibility() == View.VISIBLE) {
            videoSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as showCallInLayout, with only a hang-up button; showBigRenderDefault is
     * equivalent to showRenderBigLayout("").
     */
    public void showCallOutLayout() {
        showCallerInfo(true, false);
        if (callType == AVChatType.VIDEO.getValue()) {
            PermissionRequester.requestPermission2Video((FragmentActivity) rootView.getContext(), () -> showBigRenderDefault());
        } else if (callType == AVChatType.AUDIO.getValue()) {
            PermissionRequester.requestPermission2Audio((FragmentActivity) rootView.getContext(), () -> doNothing());
        }

        {
            if (callOutLayout == null) {
                ViewStub callOutLayoutStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_call_out_layout);
                callOutLayout = (ViewGroup) callOutLayoutStub.inflate();

                callOutHangUpButton = callOutLayout.findViewById(R.id.view_team_avchat_call_out_tvHangUp);
                callOutHangUpButton.setOnClickListener(this);
            } else {
                callOutLayout.setVisibility(View.VISIBLE);
            }
        }

        // hide the other layouts
        if (callInLayout != null && callInLayout.getVisibility() == View.VISIBLE) {
            callInLayout.setVisibility(View.GONE);
        }
        if (audioSuccessLayout != null && audioSuccessLayout.getVisibility() == View.VISIBLE) {
            audioSuccessLayout.setVisibility(View.GONE);
        }
        if (videoSuccessLayout != null && videoSuccessLayout.getVisibility() == View.VISIBLE) {
            videoSuccessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is stored first because swapRenderViews and refreshCameraMuteView read the field
     * later. The caller panel is hidden, since the video fills the screen.
     */
    public void showCallVideoSuccessLayout(String currentAccount, boolean localPreviewSmall, boolean phoneCallComing) {

        this.localPreviewSmall = localPreviewSmall;

        showCallerInfo(false, true);

        // Detaches the local stream before both windows are bound again below.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
        // remote video goes to the big window when the local preview is small
        if (localPreviewSmall) {
            showRenderBigLayout(currentAccount);
            showSmallRender("");
        } else {
            showRenderBigLayout("");
            showSmallRender(currentAccount);
        }

        if (videoSuccessLayout == null) {
            ViewStub videoSuccessLayoutStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_video_success_layout);
            videoSuccessLayout = (ViewGroup) videoSuccessLayoutStub.inflate();

            cameraToggleButton = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvCameraOpenAndClose);
            videoHangUpButton = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvHangUp);
            switchCameraButton = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvSwitchCamera);
            switchAudioButton = videoSuccessLayout.findViewById(R.id.view_team_avchat_audio_success_switchAudio);
            videoChronometer = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_chronometerTime);
            videoCountdownText = videoSuccessLayout.findViewById(R.id.view_team_avchat_video_success_tvCountdown);

            cameraToggleButton.setOnClickListener(this);
            videoHangUpButton.setOnClickListener(this);
            switchCameraButton.setOnClickListener(this);
            switchAudioButton.setOnClickListener(this);
        } else {
            videoSuccessLayout.setVisibility(View.VISIBLE);
        }

        // Uses the same muted-to-icon mapping as the camera branch in onClick: muted shows the
        // close-camera icon with its label.
        if (AVChatManager.getInstance().isLocalVideoMuted()) {
            cameraToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_close_camera, 0, 0);
            cameraToggleButton.setText("\u6253\u5f00\u6444\u50cf\u5934");
        } else {
            cameraToggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_open_camera, 0, 0);
            cameraToggleButton.setText("\u5173\u95ed\u6444\u50cf\u5934");
        }
        if (TeamAvChatManager.getInstance().isFrontCamera()) {
            switchCameraButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera, 0, 0);
        } else {
            switchCameraButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_avchat_switch_camera_select, 0, 0);
        }
        // show either the countdown or the elapsed time
        if (phoneCallComing) {
            videoChronometer.setVisibility(View.GONE);
            videoCountdownText.setVisibility(View.VISIBLE);
        } else {
            videoCountdownText.setVisibility(View.GONE);
            videoChronometer.setVisibility(View.VISIBLE);
        }
        startChronometer(videoChronometer, TeamAvChatManager.getInstance().getTimeBase());

        // hide the other layouts
        if (callInLayout != null && callInLayout.getVisibility() == View.VISIBLE) {
            callInLayout.setVisibility(View.GONE);
        }
        if (callOutLayout != null && callOutLayout.getVisibility() == View.VISIBLE) {
            callOutLayout.setVisibility(View.GONE);
        }
        if (audioSuccessLayout != null && audioSuccessLayout.getVisibility() == View.VISIBLE) {
            audioSuccessLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Writes to the video or audio countdown according to callType and silently does nothing if
     * that screen was never inflated. A value of 0 gets a fixed 00:00 suffix; any other value is
     * formatted by TimeUtil.converLongTimeToStr.
     */
    public void showCountDownTime(long mil) {
        if (callType == AVChatType.VIDEO.getValue()) {
            if (videoCountdownText != null) {
                if (0 == mil) {
                    videoCountdownText.setText("\u901a\u8bdd\u65f6\u957f\u8fd8\u5269\u4f59\uff1a" + "00:00");
                } else {
                    videoCountdownText.setText("\u901a\u8bdd\u65f6\u957f\u8fd8\u5269\u4f59\uff1a" + TimeUtil.converLongTimeToStr(mil));
                }
            }
        } else {
            if (audioCountdownText != null) {
                if (0 == mil) {
                    audioCountdownText.setText("\u901a\u8bdd\u65f6\u957f\u8fd8\u5269\u4f59\uff1a" + "00:00");
                } else {
                    audioCountdownText.setText("\u901a\u8bdd\u65f6\u957f\u8fd8\u5269\u4f59\uff1a" + TimeUtil.converLongTimeToStr(mil));
                }
            }
        }
    }

    /**
     * Inflates the overlay on first use and only makes it visible after that; hideLoadingLayout
     * reverses it.
     */
    public void showLoadingLayout() {
        if (loadingLayout == null) {
            ViewStub loadingViewStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_loading_layout);
            loadingLayout = (ViewGroup) loadingViewStub.inflate();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the big window once, then binds the account by bindBigRender's rule: empty means
     * local preview, callInfo's account means the remote stream.
     */
    public void showRenderBigLayout(String account) {

        if (bigRenderLayout == null) {
            ViewStub bigViewStub = (ViewStub) rootView.findViewById(R.id.view_team_avchat_big_render_layout);
            bigRenderLayout = (ViewGroup) bigViewStub.inflate();

            bigRenderer = bigRenderLayout.findViewById(R.id.view_team_avchat_video_rendererBig);
            closeCameraTip = bigRenderLayout.findViewById(R.id.view_team_avchat_video_tvCloseCamera);

            bindBigRender(account);
        } else {
            bigRenderLayout.setVisibility(View.VISIBLE);

            bindBigRender(account);
        }
    }

    /**
     * Used as the outgoing video permission callback, so the caller sees their own camera while
     * waiting.
     */
    private void showBigRenderDefault() {
        // show the local preview in the big window
        showRenderBigLayout("");

    }

    /**
     * Reached through the drag layout's click listener set in showSmallRender; each tap swaps the
     * two windows.
     */
    private void onSmallRenderClick(View view) {
        swapRenderViews();
    }
}
