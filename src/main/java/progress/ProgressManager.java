package progress;

import app.util.KeyValueStore;

/**
 * Remembers where a video was left, per key (the callers use the video id, prefixed with the
 * user id when signed in), so playing it again continues from there.
 */
public class ProgressManager {
    private static final String PREFIX = "video_progress_";

    public void saveProgress(String key, long progress) {
        if (key == null) {
            return;
        }
        KeyValueStore.make().setLongData(PREFIX + key, progress);
    }

    /**
     * 0 when nothing was saved for the key.
     */
    public long getSavedProgress(String key) {
        if (key == null) {
            return 0;
        }
        return KeyValueStore.make().getLongData(PREFIX + key, 0);
    }
}
