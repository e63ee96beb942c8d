// Stand-in for NetEase NIM AVChat: makes the camera capturer of a video call.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {

    /** A capturer starting on the front camera (or the back one). */
    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean frontFacing) {
        return new AVChatCameraCapturer(frontFacing);
    }
}
