// Stand-in for OkGo 2.1.x (com.lzy.okgo): the members the app calls, written on OkHttp 3.12;
// callbacks are delivered on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private static Application context;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private int retryCount;
    private Handler delivery;

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("OkGo.init(application) has not been called");
        }
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * The caller may change the builder; the client is rebuilt from it on the next request.
     */
    public synchronized OkHttpClient.Builder getOkHttpClientBuilder() {
        client = null;
        return builder;
    }

    /**
     * Every client built from the one builder shares its dispatcher, so cancelTag reaches all calls.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /**
     * Keeps one interceptor per class: running the app's setup again (a test runner keeps statics
     * between Application instances) replaces it instead of stacking a second one.
     */
    public synchronized OkGo addInterceptor(Interceptor interceptor) {
        Iterator<Interceptor> added = builder.interceptors().iterator();
        while (added.hasNext()) {
            if (added.next().getClass() == interceptor.getClass()) {
                added.remove();
            }
        }
        builder.addInterceptor(interceptor);
        client = null;
        return this;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /**
     * Number of extra tries after a call fails with an IOException.
     */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        okhttp3.Dispatcher dispatcher = getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        getOkHttpClient().dispatcher().cancelAll();
    }

    /**
     * Runs the task now when on the main thread, otherwise posts it to the main looper.
     */
    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public synchronized void post(Runnable task) {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        delivery.post(task);
    }
}
