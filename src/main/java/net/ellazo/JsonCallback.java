/*
 * Base HTTP callback that parses each body as ResponseData and passes the data of code 200 to the
 * subclass's onData. Network and cached bodies both go through handleResponse. For cached bodies
 * the fromCache flag suppresses the error hooks, but cached data is still delivered. onBefore
 * records each request by id, and onAfter clears that entry, the loading flag and any task entry.
 * error turns an HTTP status or exception into a toast.
 */
package net.ellazo;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.fastjson.JSON;

import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import app.util.ToastUtils;
import app.util.LogUtils;

import app.net.callback.HttpCallback;
import response.ResponseData;

public abstract class JsonCallback implements HttpCallback {
    protected RequestController controller;
    protected SparseArray<com.lzy.okgo.request.BaseRequest> tasks;
    /**
     * Per-id loading flags; this class only ever sets them to false, in onAfter.
     */
    protected SparseBooleanArray loading = new SparseBooleanArray(5);
    /**
     * Requests keyed by id, kept from onBefore until onAfter.
     */
    protected SparseArray<com.lzy.okgo.request.BaseRequest> requests = new SparseArray<>();

    @Override
    public boolean disableListener() {
        return false;
    }

    @Override
    public void onBefore(com.lzy.okgo.request.BaseRequest call, int id) {
        requests.put(id,call);
    }

    @Override
    public void upProgress(long total, long current, float precent, long timeLeft, int id) {

    }

    @Override
    public void onCacheError(okhttp3.Call request, Exception e, int id) {

    }

    @Override
    public void onCacheSuccess(String result, okhttp3.Call request, int id) {
        handleResponse(result, id, true);
    }

    @Override
    public void onAfter(String result, Exception exception, int id) {
        // Runs after success or failure, so per-id state is dropped whichever way the call ended.
        requests.delete(id);
        loading.put(id, false);
        if (tasks != null) {
            tasks.delete(id);
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        handleResponse(result, id, false);
    }

    @Override
    public void handleNetErr(okhttp3.Call request, okhttp3.Response response, Exception e, int id) {

    }

    /**
     * Example: a network body with code 200 calls onData(id, data, false); code 500 calls
     * onApiError(id, 500, parsed); the same code 500 from cache calls nothing.
     */
    protected void handleResponse(String result, int id, boolean fromCache) {
        try {
            ResponseData jsonBase;
            jsonBase = JSON.parseObject(result, ResponseData.class);
            // The parse produced no object; only a network body reports this as a JSON error.
            if (jsonBase == null) {
                if (!fromCache)
                    onJsonError(id);
                LogUtils.e("http", "jsonBase为空");
            } else {
                if (jsonBase.getCode() == 200) {
                    String data = jsonBase.getData();
                    onData(id, data, fromCache);
                } else {
                    if (!fromCache) {
                        onApiError(id, jsonBase.getCode(), jsonBase);
                    }
                }
            }
        } catch (Exception e) {
            // onData runs inside this try, so an exception thrown by the subclass is also reported
            // as a JSON error.
            if (!fromCache)
                onJsonError(id);

        }
    }

    protected void onJsonError(int id) {
    }

    protected abstract void onData(int id, String data, boolean fromLocal);

    /**
     * Checked in order: an HTTP status if there is a response, then the exception type, then a
     * generic message when both are null.
     */
    public void error(Context context, okhttp3.Response response, Exception e) {
        if (response != null) {
            int code = response.code();
            switch (code) {
                case 408:
                    ToastUtils.showToastLong(context, "请求链接超时");
                    break;
                case 502:
                    ToastUtils.showToastLong(context, "错误网关");
                    break;
                case 503:
                    ToastUtils.showToastLong(context, "服务器维护,请稍后重试");
                    break;
                case 504:
                    ToastUtils.showToastLong(context, "网关超时");
                    break;
                case 404:
                    ToastUtils.showToastLong(context, "找不到服务器地址");
                    break;
                default:
                    // Any status not listed is put into the message, e.g. a 500 response shows its
                    // number.
                    ToastUtils.showToastLong(context, String.format(Locale.getDefault(), "服务器异常(%d),请稍后重试", code));
                    break;
            }
        } else if (e != null) {
            // instanceof matches subclasses too, so any subtype of these exceptions gets the same
            // toast.
            if (e instanceof UnknownHostException) {
                ToastUtils.showToastLong(context, "网络连接失败");
            } else if (e instanceof TimeoutException) {
                ToastUtils.showToastLong(context, "请求链接超时");
            } else {
                ToastUtils.showToastLong(context, "网络加载较慢");
            }
        } else {
            ToastUtils.showToastLong(context, "加载失败，请设置网络");
        }

    }

    protected void onApiError(int id, int code, ResponseData msg) {

    }
}
