// Stand-in for OkGo 2.1.x BaseRequest: collects url, params, headers, tag, cache mode and
// timeouts, then runs the request on OkHttp's dispatcher and reports to an AbsCallback.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeout;

    public BaseRequest(String url) {
        this.url = url;
    }

    /** Adds the given params to the request's own; null adds nothing. */
    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** cancelTag(tag) cancels the request while it runs. */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Replaces any common header of the same name. */
    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return (R) this;
    }

    /** Without a cache key the url is the key. */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** Milliseconds. */
    @SuppressWarnings("unchecked")
    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    /** Milliseconds. */
    @SuppressWarnings("unchecked")
    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    /** Milliseconds. */
    @SuppressWarnings("unchecked")
    public R connTimeOut(long connTimeOut) {
        this.connectTimeout = connTimeOut;
        return (R) this;
    }

    /** The method, url and body of the OkHttp request (headers and tag are added by execute). */
    protected abstract Request.Builder generateRequest(AbsCallback<?> callback);

    /**
     * Sends the request; it may be sent again by calling execute once more. Calls canceled through
     * cancelTag report nothing after the cancel.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
            }
        });
        final Call call;
        try {
            call = newCall(okGo, callback);
        } catch (final RuntimeException e) {
            deliverError(okGo, callback, null, null, e);
            return;
        }
        // Without a cache key this stub uses the bare url, so requests that differ only in their
        // params share one cache entry; OkGo builds the default key from the url together with its
        // query params.
        final String key = cacheKey != null ? cacheKey : url;
        final CacheMode mode = cacheMode;
        if (mode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            deliverCache(okGo, callback, call, key);
        }
        call.enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call current, IOException e) {
                if (current.isCanceled()) {
                    return;
                }
                if (retries < okGo.getRetryCount()) {
                    retries++;
                    current.clone().enqueue(this);
                    return;
                }
                deliverError(okGo, callback, current, null, e);
            }

            @Override
            public void onResponse(final Call current, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(okGo, callback, current, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(okGo, callback, current, response, e);
                    return;
                } finally {
                    response.close();
                }
                if (mode != CacheMode.NO_CACHE && data instanceof Serializable) {
                    try {
                        CacheManager.INSTANCE.replace(key, data);
                    } catch (RuntimeException ignored) {
                        // a cache that cannot be written leaves the network result as it is
                    }
                }
                okGo.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current.isCanceled()) {
                            return;
                        }
                        callback.onSuccess(data, current, response);
                        callback.onAfter(data, null);
                    }
                });
            }
        });
    }

    private Call newCall(OkGo okGo, AbsCallback<?> callback) {
        Request.Builder builder = generateRequest(callback);
        for (Map.Entry<String, String> header : okGo.getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        OkHttpClient client = okGo.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0) {
            OkHttpClient.Builder custom = client.newBuilder();
            if (readTimeOut > 0) {
                custom.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                custom.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connectTimeout > 0) {
                custom.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            client = custom.build();
        }
        return client.newCall(builder.build());
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliverCache(OkGo okGo, final AbsCallback<T> callback, final Call call, String key) {
        CacheEntity<Object> entity;
        try {
            entity = CacheManager.INSTANCE.get(key);
        } catch (final RuntimeException e) {
            okGo.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheError(call, e);
                }
            });
            return;
        }
        if (entity == null || entity.getData() == null) {
            return;
        }
        final T data = (T) entity.getData();
        okGo.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                try {
                    callback.onCacheSuccess(data, call);
                } catch (ClassCastException e) {
                    // stored by a callback of another result type under the same key
                    callback.onCacheError(call, e);
                }
            }
        });
    }

    private static void deliverError(OkGo okGo, final AbsCallback<?> callback, final Call call,
                                     final Response response, final Exception e) {
        okGo.post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
