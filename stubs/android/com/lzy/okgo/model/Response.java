// Stand-in for OkGo's Response: status of the OkHttp response a result came from.
package com.lzy.okgo.model;

public class Response<T> {

    private final okhttp3.Response rawResponse;

    public Response(okhttp3.Response rawResponse) {
        this.rawResponse = rawResponse;
    }

    public int code() {
        return rawResponse.code();
    }

    public String message() {
        return rawResponse.message();
    }
}
