// Stand-in for NetEase NIM AVChat: the camera capturer (a plain stand-in: it keeps which camera is chosen).
package com.netease.nimlib.sdk.avchat.video;

import android.hardware.Camera;

public class AVChatCameraCapturer {

    private boolean frontFacing;

    AVChatCameraCapturer(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    /** Whether the device has more than one camera to switch between. */
    @SuppressWarnings("deprecation")
    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** Turns to the other camera. */
    public void switchCamera() {
        frontFacing = !frontFacing;
    }
}
