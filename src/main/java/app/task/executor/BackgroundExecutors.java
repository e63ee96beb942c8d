/*
 * Holds the background, scheduled and immediate executors in one singleton created when the class
 * loads. The background pool depends on the runtime: a plain cached pool off Android, or the
 * AppExecutors pool on Android. The immediate executor runs work inline on the calling thread but
 * falls back to the background pool once nesting gets too deep.
 */
package app.task.executor;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class BackgroundExecutors {
    private static final BackgroundExecutors INSTANCE = new BackgroundExecutors();

    private final ExecutorService backgroundExecutor;
    private final ScheduledExecutorService scheduledExecutor;
    private final Executor immediateExecutor;

    private BackgroundExecutors() {

        // Android is detected from the java.runtime.name property; a missing property counts as
        // not Android.
        if (!isAndroidRuntime()) {
            backgroundExecutor = Executors.newCachedThreadPool();
        } else {
            backgroundExecutor = AppExecutors.newCachedThreadPool();
        }

        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        immediateExecutor = new ImmediateExecutor();
    }

    private static boolean isAndroidRuntime() {
        String javaRuntimeName = System.getProperty("java.runtime.name");
        if (javaRuntimeName == null) {
            return false;
        }
        return javaRuntimeName.toLowerCase(Locale.US).contains("android");
    }

    /**
     * Executes immediately on the current thread.
     */
    static Executor immediate() {
        return INSTANCE.immediateExecutor;
    }

    /**
     * Executes on a background thread.
     */
    public static ExecutorService background() {
        return INSTANCE.backgroundExecutor;
    }

    /**
     * Executes on a single background thread after a delay.
     */
    static ScheduledExecutorService scheduled() {
        return INSTANCE.scheduledExecutor;
    }

    /**
     * An {@link Executor} which executes immediately if the current depth of the call stack is at
     * most 15, otherwise offloads the runnable to a background thread.
     */
    private static class ImmediateExecutor implements Executor {
        private static final int MAX_DEPTH = 15;
        /**
         * Per-thread count of execute calls currently on the stack, absent when zero.
         */
        private ThreadLocal<Integer> depth = new ThreadLocal<>();

        private int incrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth + 1;
            depth.set(newDepth);
            return newDepth;
        }

        private int decrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth - 1;
            if (newDepth == 0) {
                // Removing at zero, rather than storing 0, leaves no entry for the thread once the
                // outermost call returns.
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;
        }

        @Override
        public void execute(Runnable command) {
            int depth = incrementDepth();
            try {
                // Nested calls on one thread at depths 1 to 15 run inline; the 16th is handed to
                // background(), whose thread keeps its own count.
                if (depth <= MAX_DEPTH) {
                    command.run();
                } else {
                    background().execute(command);
                }
            } finally {
                // Decremented in finally so a throwing command does not leave the count raised.
                decrementDepth();
            }
        }
    }
}
