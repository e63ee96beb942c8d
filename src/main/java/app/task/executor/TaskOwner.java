package app.task.executor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the release actions registered with it until each one runs or is closed; releaseAll runs
 * every action still registered.
 */
public class TaskOwner {

    private final Object lock = new Object();
    private final List<ScopedRelease> releases = new ArrayList<>();

    public ScopedRelease register(Runnable releaseAction) {
        ScopedRelease release = new ScopedRelease(this, releaseAction);
        synchronized (lock) {
            releases.add(release);
        }
        return release;
    }

    public void releaseAll() {
        List<ScopedRelease> pending;
        synchronized (lock) {
            pending = new ArrayList<>(releases);
        }
        for (ScopedRelease release : pending) {
            release.runAndRelease();
        }
    }

    /**
     * Called by a ScopedRelease when it closes.
     */
    void release(ScopedRelease release) {
        synchronized (lock) {
            releases.remove(release);
        }
    }
}
