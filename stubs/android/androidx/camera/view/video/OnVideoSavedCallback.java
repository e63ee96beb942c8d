// Stand-in for the old CameraX video callback (androidx.camera.view.video, absent from the served camera-view).
package androidx.camera.view.video;

public interface OnVideoSavedCallback {

    void onVideoSaved(OutputFileResults outputFileResults);

    void onError(int videoCaptureError, String message, Throwable cause);
}
