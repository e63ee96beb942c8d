/*
 * Receives request events, each tagged with the request id given to HttpCallbackWrapper.
 * disableListener is checked before every forwarded event, and network errors arrive through
 * handleNetErr.
 */
package app.net.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * http请求回调包装类的接口
 */

public interface HttpCallback {
    boolean disableListener();

    void handleNetErr(Call request, Response response, Exception e, int requestId);

    void onAfter(String result, Exception e, int requestId);

    void onBefore(com.lzy.okgo.request.BaseRequest requestCall, int requestId);

    void onCacheError(Call request, Exception e, int requestId);

    void onCacheSuccess(String result, Call request, int requestId);

    void onSuccess(String result, int requestId);

    void upProgress(long currentSize, long totalSize, float progress, long networkSpeed, int requestId);
}
