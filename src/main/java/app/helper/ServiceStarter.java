package app.helper;

import android.content.Context;
import android.content.Intent;

import app.util.LogUtils;

public class ServiceStarter {

    /**
     * Starts a (started, not bound) service. From Android 8 the system refuses the start while the
     * app is in the background: the service then doesn't run, and the caller goes on.
     */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            LogUtils.e("ServiceStarter", "service not started: " + e.getMessage());
        }
    }
}
