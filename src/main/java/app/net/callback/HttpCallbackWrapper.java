/*
 * Adapts OkGo's StringCallback events to an HttpCallback, adding the request id so one callback
 * object can tell several requests apart. Every override returns early when the callback is null
 * or reports that its listener is disabled. That check runs again at each event, so disabling
 * during a request drops only the events after it. Errors are forwarded as handleNetErr, and
 * success passes on only the response body string.
 */
package app.net.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * http请求回调包装类-把远程请求的各个回调连同请求id转发给HttpCallback处理，
 * HttpCallback为空或禁用监听时不转发
 */

public class HttpCallbackWrapper extends StringCallback {
    /**
     * Passed unchanged with every forwarded event; nothing here checks that ids are unique.
     */
    public int requestId;
    public HttpCallback callback;//回调

    /**
     * 构造
     *
     * @param requestId 用来区分请求。onSuccess()和onError()方法或我们可以判断请求是哪一个。
     * @param callback  远程请求回调
     */
    public HttpCallbackWrapper(int requestId, HttpCallback callback) {
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public void onAfter(@NonNull String result, @Nullable Exception e) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }
        callback.onAfter(result, e, requestId);
    }

    @Override
    public void onBefore(@NonNull com.lzy.okgo.request.BaseRequest requestCall) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }
        callback.onBefore(requestCall, requestId);
    }

    @Override
    public void onCacheError(Call request, Exception e) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }
        callback.onCacheError(request, e, requestId);
    }

    @Override
    public void onCacheSuccess(@NonNull String result, Call request) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }
        callback.onCacheSuccess(result, request, requestId);
    }

    @Override
    public void onError(Call request, Response response, Exception e) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }
        // Delivered to handleNetErr with the Call, Response and exception untouched.
        callback.handleNetErr(request, response, e, requestId);
    }

    @Override
    public void onSuccess(@NonNull String result, Call request, Response response) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }
        // The Call and Response are not forwarded, only the result string.
        callback.onSuccess(result, requestId);
    }

    @Override
    public void upProgress(long currentSize, long totalSize, float speed, long networkSpeed) {
        if (null == callback) {
            return;
        }

        if (callback.disableListener()) {
            return;
        }

        // The arguments are forwarded in the same order, with the request id appended last.
        callback.upProgress(currentSize, totalSize, speed, networkSpeed, requestId);
    }

}
