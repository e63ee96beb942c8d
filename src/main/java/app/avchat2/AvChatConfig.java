/*
 * Builds one NIM AVChatParameters object for audio/video calls and fills it with fixed defaults
 * inside the constructor, before anyone can read it. Callers then fetch it through the getter, and
 * no other setup call is needed.
 */
package app.avchat2;

import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

public class AvChatConfig {
    private AVChatParameters avChatParams;

    public AvChatConfig() {
        avChatParams = new AVChatParameters();
        applyDefaultParams();
    }

    private void applyDefaultParams() {
        avChatParams.setBoolean(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, true);
        // 设置固定裁剪尺寸比例
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_FIXED_CROP_RATIO, 0);
        avChatParams.setBoolean(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        // 是否开启音频录制
        avChatParams.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);
        // 是否开启视频录制
        avChatParams.setBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true);
        // 设置服务器端录制模式
        avChatParams.setInteger(AVChatParameters.KEY_SERVER_RECORD_MODE, 0);
        // 设置视频通话画面质量
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_QUALITY, 4);
        // 设置是否选择上报真实的视频帧率
        avChatParams.setBoolean(AVChatParameters.KEY_VIDEO_FPS_REPORTED, true);
        avChatParams.setBoolean(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, false);
        // 设置多人会话中的用户角色
        avChatParams.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        // 设置视频帧滤镜格式
        avChatParams.setInteger(AVChatParameters.KEY_VIDEO_FRAME_FILTER_FORMAT, 1);

    }

    /**
     * Returns the same instance each time, not a copy, so a caller's changes to it stay visible to
     * every later caller of this config.
     */
    public AVChatParameters getAvChatParameters() {
        return avChatParams;
    }
}
