/*
 * Wraps a receiver for the close-system-dialogs broadcast: startListen registers it, stopListen
 * unregisters it, and each broadcast's reason extra is matched against three known values to call
 * home, recent or longHome on the callback set through setInterface. The listening flag makes a
 * repeated start or stop call do nothing.
 */
package app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Tells a call screen when the user leaves it with the home key, a long press on it or the
 * recent-apps key: the system announces each with the close-system-dialogs broadcast and a reason.
 */
public class HomeKeyListener {

    public interface HomeKeyCallback {
        void home();

        void recent();

        void longHome();
    }

    /**
     * A reason that matches none of the three values, or a missing extra, calls nothing.
     */
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME = "homekey";
    private static final String REASON_RECENT = "recentapps";
    private static final String REASON_LONG_HOME = "assist";

    private final Context context;
    private HomeKeyCallback callback;
    /**
     * Tracks registration, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no callback set the broadcast is dropped, so events before setInterface are
            // lost, not queued.
            if (callback == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reason = intent.getStringExtra(EXTRA_REASON);
            if (REASON_HOME.equals(reason)) {
                callback.home();
            } else if (REASON_RECENT.equals(reason)) {
                callback.recent();
            } else if (REASON_LONG_HOME.equals(reason)) {
                callback.longHome();
            }
        }
    };

    public HomeKeyListener(Context context) {
        this.context = context;
    }

    public void setInterface(HomeKeyCallback callback) {
        this.callback = callback;
    }

    public void startListen() {
        if (!listening) {
            // Registered as not exported, so other apps can't deliver this action to it.
            ContextCompat.registerReceiver(context, receiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), ContextCompat.RECEIVER_NOT_EXPORTED);
            listening = true;
        }
    }

    public void stopListen() {
        if (listening) {
            // Unregisters through the same context the receiver was registered with, which is why
            // that context is kept in a field.
            context.unregisterReceiver(receiver);
            listening = false;
        }
    }
}
