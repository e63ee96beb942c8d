// Stand-in for OkGo 2.1.x OkLogger: switchable logging to android.util.Log.
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static boolean isLogEnable = true;

    public static void debug(boolean isEnable) {
        isLogEnable = isEnable;
    }

    public static void i(String tag, String message) {
        if (isLogEnable) {
            Log.i(tag, message);
        }
    }
}
