// Stand-in for OkGo 2.1.x HttpUtils: the null check the app calls.
package com.lzy.okgo.utils;

public class HttpUtils {

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
