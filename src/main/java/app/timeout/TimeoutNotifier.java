/*
 * Shared notifier that, after a 40 or 45 second delay, calls every registered observer on the main
 * thread, always passing 0. Registering an observer also schedules a new timeout task on a Handler
 * bound to the main looper. Unregistering removes that observer and cancels every pending task,
 * not only the one it started. Only getInstance gives access to the instance, and the holder class
 * builds it from the context stored by the first getInstance call.
 */
package app.timeout;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeoutNotifier {

    private final int shortTimeoutMs = 40 * 1000;
    private final int longTimeoutMs = 45 * 1000;
    private List<TimeoutTask> pendingTasks = new ArrayList<>(); // 待处理的任务
    /**
     * A plain list, so registering the same observer twice adds it twice, and one unregister
     * removes only one copy.
     */
    private List<Observer<Integer>> observers = new ArrayList<>(1); // 响应者
    private Handler mainHandler;
    /**
     * Static so the holder class can read it while building the instance; later getInstance calls
     * overwrite it, but the Handler keeps the first context's looper.
     */
    private static Context appContext;

    // 将任务加入待处理队列, 并提交执行
    private void postLongTimeout() {
        TimeoutTask task = new TimeoutTask();
        // Each task is tracked so cancelPendingTasks can take it back off the handler later.
        pendingTasks.add(task);
        mainHandler.postDelayed(task, longTimeoutMs);
    }

    private void postShortTimeout() {
        TimeoutTask task = new TimeoutTask();
        pendingTasks.add(task);
        mainHandler.postDelayed(task, shortTimeoutMs);
    }

    private <T> void notifyObservers(List<Observer<T>> observers, T t) {
        if (observers == null || observers.isEmpty()) {
            return;
        }

        List<Observer<T>> current;
        // Iterates over a copy, so an observer that registers or unregisters inside onEvent does
        // not cause a ConcurrentModificationException.
        current = new ArrayList<>(observers.size());
        current.addAll(observers);

        for (Observer<T> observer : current) {
            observer.onEvent(t);
        }
    }

    private <T> void updateObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observers == null || observer == null) {
            return;
        }

        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public static TimeoutNotifier getInstance(Context context) {
        appContext = context;
        return TimeoutNotifier.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final TimeoutNotifier INSTANCE = new TimeoutNotifier(TimeoutNotifier.appContext);
    }

    private void cancelPendingTasks() {
        Iterator iterator = this.pendingTasks.iterator();

        while(iterator.hasNext()) {
            TimeoutTask task =(TimeoutTask) iterator.next();
            this.mainHandler.removeCallbacks(task);
        }

        // Cleared after removal, so a later cancel only touches tasks posted since then.
        this.pendingTasks.clear();
    }

    public  void observeTimeoutNotification(Observer<Integer> observer, boolean register, boolean longTimeout) {
        updateObservers(this.observers, observer, register);
        if (register) {
            if (longTimeout) {
                postLongTimeout();
            } else {
                this.postShortTimeout();
            }
        } else {
            this.cancelPendingTasks();
        }

    }

    private class TimeoutTask implements Runnable {

        @Override
        public void run() {
            notifyObservers(observers, 0);
        }
    }

    private TimeoutNotifier(Context context) {
        // The context's main looper makes every timeout callback run on the main thread, whatever
        // thread registered the observer.
        this.mainHandler = new Handler(context.getMainLooper());
    }
}
