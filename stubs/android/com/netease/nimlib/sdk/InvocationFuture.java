// Stand-in for NetEase NIM: the pending result of a request.
package com.netease.nimlib.sdk;

/**
 * The outcome reaches the callback on the main thread.
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
