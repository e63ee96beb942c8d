/*
 * Routes log calls through one shared instance that, when created, checks whether the LogAdaptor
 * class can be loaded. If it can, every message goes to ServiceVerifyLogAdaptor.instance;
 * otherwise it goes to Android's Log with the same tag and level.
 */
package servicelog;

import android.util.Log;

public class LogDelegate {
    public static final LogDelegate instance = new LogDelegate();

    private boolean logAdaptorAvailable;

    private LogDelegate() {
        boolean available;
        try {
            // ServiceVerifyLogAdaptor is only referenced on the found path, so its superclass is
            // never loaded when the class is absent.
            Class.forName("com.huawei.appgallery.log.LogAdaptor");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
        logAdaptorAvailable = available;
    }

    public void error(String tag, String message) {
        if (logAdaptorAvailable) {
            ServiceVerifyLogAdaptor.instance.e(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public void error(String tag, String message, Throwable e) {
        if (logAdaptorAvailable) {
            ServiceVerifyLogAdaptor.instance.e(tag, message, e);
        } else {
            Log.e(tag, message, e);
        }
    }

    public void info(String tag, String message) {
        if (logAdaptorAvailable) {
            ServiceVerifyLogAdaptor.instance.i(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    public void warn(String tag, String message) {
        if (logAdaptorAvailable) {
            ServiceVerifyLogAdaptor.instance.w(tag, message);
        } else {
            Log.w(tag, message);
        }
    }
}
