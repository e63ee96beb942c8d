package app.net.callback;

import qp.e_2;
import qp.g0_2;

/**
 * http请求回调包装类的接口
 */

public interface HttpCallback {
    /**
     * When true, the wrapper drops every callback, so none of the methods below is called.
     */
    boolean disableListener();

    /**
     * Receives the wrapper's onError calls.
     */
    void handleNetErr(e_2 request, g0_2 response, Exception e, int requestId);

    void onAfter(String result, Exception e, int requestId);

    /**
     * Every method carries the requestId given to the wrapper, so one callback can tell several
     * requests apart.
     */
    void onBefore(vm.b_2 requestCall, int requestId);

    void onCacheError(e_2 request, Exception e, int requestId);

    void onCacheSuccess(String result, e_2 request, int requestId);

    void onSuccess(String result, int requestId);

    void upProgress(long currentSize, long totalSize, float progress, long networkSpeed, int requestId);
}
