// Stand-in for NetEase NIM AVChat: the result callback of a call request, called on the main thread.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
