/*
 * Times out incoming and outgoing calls by posting delayed tasks on a main-looper Handler; each
 * task, when it runs, sends its tag ("callIn", "callOut" or "callTips") to every registered
 * observer. Registering an observer also schedules timeouts: one for an incoming call, or a tips
 * task plus an outgoing-call timeout. Unregistering any observer cancels every task still pending.
 * The one shared instance comes from getInstance.
 */
package app.call.timeout;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

public class CallTimeoutNotifier {

    /**
     * Read only when SingletonHolder first builds the instance, so only the context given to the
     * first getInstance call is used to create the handler.
     */
    private static Context appContext;

    private List<Observer<String>> timeoutObservers = new ArrayList<>();

    /**
     * Holds every scheduled task until cancelTimeouts clears it, so unregistering can remove them
     * from the handler.
     */
    private List<TimeoutTask> pendingTasks = new ArrayList<>();

    private final int callOutDelay = 60 * 1000; // 拨打超时

    private final int callInDelay = 60 * 1000; // 接听超时

    /**
     * Delays are in milliseconds: 45 * 1000 = 45 s, so on an outgoing call the tips task runs 15 s
     * before the 60 s call-out timeout.
     */
    private final int tipsDelay = 45 * 1000; // 提示时间

    private Handler handler;

    public static CallTimeoutNotifier getInstance(Context context) {
        appContext = context;
        return CallTimeoutNotifier.SingletonHolder.instance;
    }

    public void observeTimeoutNotification(Observer<String> observer, boolean register,
                                           boolean isCallIn) {
        registerObserver(timeoutObservers, observer, register);

        // schedule the timeouts on register, cancel them on unregister
        if (register) {
            if (isCallIn) { //接听
                scheduleCallIn();
            } else {//拨打
                scheduleCallOut();
                scheduleCallTips();
            }
        } else {
            // Cancels the tasks scheduled for all observers, not just the one being removed.
            cancelTimeouts();
        }
    }

    private class TimeoutTask implements Runnable {
        String tag;

        TimeoutTask(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            notifyObservers(timeoutObservers, tag);
        }
    }

    private void scheduleCallTips() {
        TimeoutTask task = new TimeoutTask("callTips");
        pendingTasks.add(task);
        handler.postDelayed(task, tipsDelay);
    }

    private void scheduleCallIn() {
        TimeoutTask task = new TimeoutTask("callIn");
        pendingTasks.add(task);
        handler.postDelayed(task, callInDelay);
    }

    private void scheduleCallOut() {
        TimeoutTask task = new TimeoutTask("callOut");
        pendingTasks.add(task);
        handler.postDelayed(task, callOutDelay);
    }


    private static class SingletonHolder {
        public static final CallTimeoutNotifier instance = new CallTimeoutNotifier(appContext);
    }

    private <T> void registerObserver(List<Observer<T>> observers, Observer<T> observer,
                                      boolean register) {
        if (observers == null || observer == null) {
            return;
        }

        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private <T> void notifyObservers(List<Observer<T>> observers, T t) {
        if (observers == null || observers.isEmpty()) {
            return;
        }

        // Iterates over a copy so an observer may unregister inside onEvent without modifying the
        // list being looped over.
        List<Observer<T>> copies = new ArrayList<>(observers.size());
        copies.addAll(observers);
        for (Observer<T> observer : copies) {
            observer.onEvent(t);
        }
    }

    private void cancelTimeouts() {
        for (TimeoutTask r : pendingTasks) {
            handler.removeCallbacks(r);
        }

        pendingTasks.clear();
    }

    private CallTimeoutNotifier(Context context) {
        // The main looper makes every timeout callback run on the UI thread.
        handler = new Handler(context.getMainLooper());
    }
}
