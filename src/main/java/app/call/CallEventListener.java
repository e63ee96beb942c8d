/*
 * Callbacks a call screen fires for user actions: moving to a floating window, switching between
 * audio and video, answering or rejecting, toggling or switching the camera, hanging up, and
 * cancelling an outgoing call.
 */
package app.call;

public interface CallEventListener {

    /**
     * 通话切换到小窗口
     */
    void onIntoFloatingWindow();

    /**
     * 通话切换音频
     */
    void onSwitchAudio();

    /**
     * 通话切换视频
     */
    void onSwitchVideo();

    /**
     * 接听
     */
    void onCallInAgree();

    /**
     * 通话中开关摄像头
     */
    void onCallSuccessCameraCloseOrOPen(boolean b);

    /**
     * 通话中挂断
     */
    void onCallSuccessHangUp();

    /**
     * 通话中切换摄像头
     */
    void onCallSuccessSwitchCamera();

    /**
     * 取消呼叫（主动取消呼叫的监听）
     */
    void onCancel();

    /**
     * 拒接
     */
    void onCallInReject();
}
