// Stand-in for NetEase NIM: the SDK's log helper, writing to Android's log.
package com.netease.nim.highavailable;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
