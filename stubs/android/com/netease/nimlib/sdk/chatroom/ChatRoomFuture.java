// Stand-in for NetEase NIM chat room: the pending result of a chat-room request.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * The outcome is posted to the main thread and reaches the callback set by then.
 */
final class ChatRoomFuture<T> implements InvocationFuture<T> {

    private RequestCallback<T> callback;

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    void succeed(final T result) {
        post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    void fail(final int code) {
        post(() -> {
            if (callback != null) {
                callback.onFailed(code);
            }
        });
    }

    void fail(final Throwable exception) {
        post(() -> {
            if (callback != null) {
                callback.onException(exception);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
