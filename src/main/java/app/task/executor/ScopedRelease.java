/*
 * Ties a release action to an owner: runAndRelease runs the action once and then closes, and close
 * unregisters from the owner only once, all under one lock.
 */
package app.task.executor;

import java.io.Closeable;

/**
 * Runs a release action once and unregisters itself from its owner when closed.
 */

public class ScopedRelease implements Closeable {

    private final Object lock = new Object();
    private TaskOwner owner;
    private Runnable releaseAction;
    private boolean closed;

    ScopedRelease(final TaskOwner owner, final Runnable releaseAction) {
        this.owner = owner;
        this.releaseAction = releaseAction;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }

    void runAndRelease() {
        synchronized (lock) {
            checkNotClosed();
            releaseAction.run();
            // close takes the same monitor again, which reentrant synchronized allows; a second
            // runAndRelease then throws.
            close();
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            if (!closed) {
                closed = true;
                owner.release(this);
                // Dropped references make later close calls no-ops.
                owner = null;
                releaseAction = null;
            }
        }
    }
}
