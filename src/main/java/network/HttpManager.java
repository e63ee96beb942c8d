/*
 * Wraps the OkGo client in one shared HttpManager whose configuration methods return this for
 * chaining, with cache lookups going through CacheManager. The app key, secret and common
 * parameters are static, so every instance and every static helper shares them. The post and get
 * helpers that take params sign them first, adding a timestamp, a request type, any common params,
 * a sign value and the app key. They then send a POST whose callback is wrapped together with the
 * what value. download sends an unsigned GET with a two-minute read timeout, and every request URL
 * passes through serverUrl.
 */
package network;

import android.app.Application;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;

import callback.FileDownloadCallback;

import app.net.callback.HttpCallback;
import app.net.callback.HttpCallbackWrapper;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import com.lzy.okgo.OkGo;

import okhttp3.Interceptor;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import sign.SignUtils;

import com.lzy.okgo.utils.OkLogger;

public class HttpManager {
    public static String appKey, appSecret;

    public static HttpParams commonParams;
    public OkGo okGo;

    /**
     * Holder class: instance is created the first time getInstance touches it, and JVM class
     * initialization runs that only once.
     */
    public static class InstanceHolder {
        public static HttpManager instance = new HttpManager();
    }

    public static HttpManager getInstance() {
        return InstanceHolder.instance;
    }

    public HttpManager() {
        okGo = OkGo.getInstance();
    }


    public HttpManager debug(String tag, boolean isDebug) {
        // With isDebug false nothing is added, and OkLogger.debug is not called either.
        if (isDebug) {
            debug(tag, HttpLoggingInterceptor.Level.BODY, isDebug);
        }
        return this;
    }

    public HttpManager debug(String tag, HttpLoggingInterceptor.Level level, boolean isDebug) {
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(tag);
        loggingInterceptor.setPrintLevel(level);
        // Each call adds another logging interceptor to the client builder, so calling it twice
        // logs each request twice.
        okGo.getOkHttpClientBuilder().addInterceptor(loggingInterceptor);
        OkLogger.debug(isDebug);
        return this;
    }


    public HttpManager addInterceptor(Interceptor interceptor) {
        okGo.addInterceptor(interceptor);
        return this;
    }


    public HttpManager init(Application application) {
        OkGo.init(application);
        return this;
    }

    public HttpManager setAppkeyandAppsecret(String key, String secret) {
        appKey = key;
        appSecret = secret;
        return this;
    }

    public OkGo getOkgo() {
        return okGo;
    }

    public void clearCache() {
        CacheManager.INSTANCE.clear();
    }

    public void removeCache(String key) {
        CacheManager.INSTANCE.remove(key);
    }


    public boolean isCacheEmpty(String cachekey) {
        // True both when no entry exists and when the stored entry holds null data.
        return getCacheObject(cachekey) == null;
    }

    public String getCacheString(String cachekey) {
        CacheEntity<String> entity = CacheManager.INSTANCE.get(cachekey, String.class);
        return entity == null ? null : entity.getData();
    }

    public <T> T getCache(String cachekey, Class<T> typeClass) {
        CacheEntity<T> entity = CacheManager.INSTANCE.get(cachekey, typeClass);
        return entity == null ? null : entity.getData();
    }

    public Object getCacheObject(String cachekey) {
        CacheEntity<Object> entity = CacheManager.INSTANCE.get(cachekey);
        return entity == null ? null : entity.getData();
    }

    /**
     * 添加公共请求参数
     */
    public HttpManager addCommonParams(HttpParams params) {
        // Created on first use; getCommonParams returns null until this has run once.
        if (commonParams == null)
            commonParams = new HttpParams();
        // Later calls merge into the same static set, which every signed request picks up.
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    //添加公共header
    public HttpManager addCommonHeader(HttpHeaders commonHeaders) {
        // A null header set is ignored rather than passed to OkGo.
        if (commonHeaders != null)
            okGo.addCommonHeaders(commonHeaders);
        return this;
    }

    public HttpHeaders getCommonHeader() {
        return okGo.getCommonHeaders();
    }

    public static HttpParams customSignRequestParams(HttpParams params) {
        // A null params gets a fresh object; otherwise the caller's own object receives the added
        // keys.
        if (params == null)
            params = new HttpParams();
        if (commonParams != null) {
            params.put(commonParams);
        }
        // The signature is computed over params as it stands here, common params included, before
        // sign and fkey are put; moving the fkey line above would change the signed set.
        params.put("sign", SignUtils.getSignature2(appKey, appSecret, params));
        params.put("fkey", appKey);
        return params;
    }

    public static HttpParams customSignRequestParamsEC(HttpParams params) {
        if (params == null)
            params = new HttpParams();
        // Both keys go in before signing, so the signature covers them; rstr carries the current
        // time in milliseconds, so each call gets a different value and sign.
        params.put("rstr", "" + System.currentTimeMillis());
        params.put("retype", "2");
        return customSignRequestParams(params);
    }

    public static HttpParams getSignParams(HttpParams params) {
        return customSignRequestParamsEC(params);
    }

    public void cancelTag(Object object) {
        okGo.cancelTag(object);
    }

    public void cancelAll() {
        okGo.cancelAll();
    }

    /**
     * Signs params, then sends a POST tagged with object so that cancelTag(object) can cancel it;
     * what and the callback go to HttpCallbackWrapper.
     */
    public static void post(String url, HttpParams params, int what, HttpCallback httpCallback, Object object) {
        params = getSignParams(params);
        ((PostRequest) HttpManager.post(url).params(params).tag(object)).execute(new HttpCallbackWrapper(what, httpCallback));
    }

    public static void post(String url, HttpParams params, int what, HttpCallback httpCallback) {
        params = getSignParams(params);
        ((PostRequest) post(url).params(params)).execute(new HttpCallbackWrapper(what, httpCallback));
    }

    /**
     * Same as the other post overloads, but also sets OkGo's cache mode and cache key on the
     * request.
     */
    public static void post(String url, HttpParams params
            , int what, CacheMode cacheMode, String cacheKey, HttpCallback httpCallback) {
        params = getSignParams(params);
        ((PostRequest) post(url).params(params)
                .cacheMode(cacheMode).cacheKey(cacheKey)).execute(new HttpCallbackWrapper(what, httpCallback));
    }

    public static void get(String url, HttpParams params, int what, HttpCallback httpCallback) {
        // Delegates to the matching post overload, so this sends a signed POST, not a GET.
        post(url, params, what, httpCallback);
    }

    public static void get(String url, HttpParams params, int what, HttpCallback httpCallback, Object object) {
        post(url, params, what, httpCallback, object);
    }

    public static void get(String url, HttpParams params, int what, CacheMode cacheMode, String cacheKey, HttpCallback httpCallback) {
        post(url, params, what, cacheMode, cacheKey, httpCallback);
    }

    public static PostRequest post(String url) {
        return new PostRequest(serverUrl(url));
    }

    public static GetRequest get(String url) {
        return new GetRequest(serverUrl(url));
    }

    /**
     * The one setting that points the app's requests at another server: the system property
     * gangchang.server (e.g. http://127.0.0.1:8080) replaces the scheme and host of each URL, the path
     * is kept. Unset (the default), URLs go out as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("gangchang.server");
        return server == null || url == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Params are sent as given, without signing; the read timeout of 120000 ms is two minutes.
     */
    public static void download(String url, HttpParams params, FileDownloadCallback downloadCallback) {
        ((GetRequest) get(url).readTimeOut(120000L).params(params)).execute(
                downloadCallback);
    }

    /**
     * @param object 取消请求,cancelTag(Object object);
     */
    public static void download(String url, HttpParams params, FileDownloadCallback downloadCallback, Object object) {
        ((GetRequest) get(url).readTimeOut(120000L)
                .tag(object)
                .params(params)).execute(downloadCallback);
    }
}
