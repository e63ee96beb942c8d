// Stand-in for OkGo 2.1.x AbsCallback: what a request reports; all but convertSuccess run on the
// main thread (convertSuccess runs on OkHttp's worker thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the successful response into the result; runs off the main thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** The result stored by an earlier request under the same cache key. */
    public void onCacheSuccess(T t, Call call) {
    }

    /** call is null when the request could not be built; response is null when none arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onCacheError(Call call, Exception e) {
    }

    /** Last call of every request: t is null after an error, e is null after success. */
    public void onAfter(T t, Exception e) {
    }

    /** progress is a fraction from 0 to 1; networkSpeed is in bytes per second. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** progress is a fraction from 0 to 1; networkSpeed is in bytes per second. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
