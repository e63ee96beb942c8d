// Stand-in for NetEase NIM: the stand-in's InvocationFuture.
package com.netease.nimlib.sdk;

/**
 * The outcome is posted to the main thread and reaches the callback set by then.
 */
final class LocalFuture<T> implements InvocationFuture<T> {

    private RequestCallback<T> callback;

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    void succeed(final T result) {
        NIMClient.post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    void fail(final int code) {
        NIMClient.post(() -> {
            if (callback != null) {
                callback.onFailed(code);
            }
        });
    }

    void fail(final Throwable exception) {
        NIMClient.post(() -> {
            if (callback != null) {
                callback.onException(exception);
            }
        });
    }
}
