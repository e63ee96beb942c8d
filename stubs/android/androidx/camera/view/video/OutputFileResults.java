// Stand-in for the old CameraX video OutputFileResults (absent from the served camera-view): where a recording was saved.
package androidx.camera.view.video;

import android.net.Uri;

public final class OutputFileResults {

    private final Uri savedUri;

    public OutputFileResults(Uri savedUri) {
        this.savedUri = savedUri;
    }

    public Uri getSavedUri() {
        return savedUri;
    }
}
