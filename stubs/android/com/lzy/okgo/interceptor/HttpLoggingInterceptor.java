// Stand-in for OkGo 2.1.x HttpLoggingInterceptor: logs each request and response through OkLogger
// under the given tag, as much as the print level asks for.
package com.lzy.okgo.interceptor;

import com.lzy.okgo.utils.OkLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * OkGo's Level also has BASIC, which logs only the request and response lines; this stub has
     * no such level, so HEADERS is the lowest level that logs anything.
     */
    public enum Level {
        NONE, HEADERS, BODY
    }

    private static final long MAX_BODY_LOG = 64 * 1024;

    private final String tag;
    private volatile Level printLevel = Level.NONE;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        OkLogger.i(tag, "--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            OkLogger.i(tag, request.headers().toString());
        }
        RequestBody body = request.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            OkLogger.i(tag, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            OkLogger.i(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        OkLogger.i(tag, "<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            OkLogger.i(tag, response.headers().toString());
        }
        if (level == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            OkLogger.i(tag, response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
