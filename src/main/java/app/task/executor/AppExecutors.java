/*
 * Creates thread pools sized from the CPU count and exposes a shared executor that posts work to
 * the Android main thread. Both pool factories build the same ThreadPoolExecutor configuration,
 * differing only in the thread factory, and enable core-thread timeout so idle pools shrink to
 * zero threads.
 */
package app.task.executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the core size is 5 and the maximum 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;

    private final Executor uiExecutor;

    private AppExecutors() {
        this.uiExecutor = new MainThreadExecutor();
    }

    /**
     * 线程池，核心线程数为 CPU+1，最大线程数为 2*CPU+1，核心线程空闲 1 秒后可回收
     */
    public static ExecutorService newCachedThreadPool() {
        // The queue is unbounded, so once core threads are busy new tasks wait in it;
        // ThreadPoolExecutor adds threads beyond the core size only when the queue rejects a task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()
        );
        allowCoreThreadTimeout(executor, true);
        return executor;
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory
        );
        allowCoreThreadTimeout(executor, true);
        return executor;
    }

    @SuppressLint("NewApi")
    public static void allowCoreThreadTimeout(ThreadPoolExecutor executor, boolean value) {
        executor.allowCoreThreadTimeOut(value);
    }

    /**
     * Executes on the UI thread.
     */
    public static Executor uiThread() {
        return INSTANCE.uiExecutor;
    }

    private static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            // A new Handler on the main looper is made per call, and the command runs later on the
            // main thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
