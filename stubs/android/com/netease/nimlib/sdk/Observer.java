// Stand-in for NetEase NIM: the observer the SDK calls back on the main thread.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T t);
}
