// Stand-in for the old CameraX video OutputFileOptions (absent from the served camera-view): the file a recording goes to.
package androidx.camera.view.video;

import java.io.File;

public final class OutputFileOptions {

    private final File file;

    private OutputFileOptions(File file) {
        this.file = file;
    }

    public static Builder builder(File file) {
        return new Builder(file);
    }

    public File getFile() {
        return file;
    }

    public static final class Builder {

        private final File file;

        private Builder(File file) {
            this.file = file;
        }

        public OutputFileOptions build() {
            return new OutputFileOptions(file);
        }
    }
}
