// Stand-in for Huawei AppGallery's LogAdaptor: writes to android.util.Log under "<name>/<tag>".
package com.huawei.appgallery.log;

import android.util.Log;

public class LogAdaptor {

    private final String name;

    /** level is not used: every message goes to android.util.Log, which filters by its own levels. */
    public LogAdaptor(String name, int level) {
        this.name = name;
    }

    public void i(String tag, String message) {
        Log.i(name + "/" + tag, message);
    }

    public void w(String tag, String message) {
        Log.w(name + "/" + tag, message);
    }

    public void e(String tag, String message) {
        Log.e(name + "/" + tag, message);
    }

    public void e(String tag, String message, Throwable t) {
        Log.e(name + "/" + tag, message, t);
    }
}
