package app.call.listener;

/**
 * Callbacks for the call screen buttons. Every method returns void, so an implementer cannot
 * refuse an action through this interface.
 */
public interface CallActionListener {

    void onCancel(); //取消呼叫

    void onCallInAgree();//接听

    void onCallInReject();//通话邀请拒绝,挂断电话

    void onCallSwitchCamera();//切换摄像头

    void onCallCameraCloseOrOPen(boolean closeCamera); //切换摄像头开关

    void onCallSuccessHangUp();//通话中挂断

    void onSwitchVideo();//切换到视频通话

    void onSwitchAudio();//切换到语音通话

    void onIntoFloatingWindow();//进入悬浮窗模式
}
