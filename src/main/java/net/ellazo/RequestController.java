/*
 * Queues requests that failed on an expired token and replays them after one token refresh.
 * addRequest appends a request and its callback, and starts a refresh only when none is running.
 * The refresh reply stores the new tokens, saves the profile, installs the bearer header and
 * re-executes every queued request with it. A failed refresh, or any reply without code 200, drops
 * the queue and sends the user to the login screen.
 */
package net.ellazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.base.BaseFragment;
import com.ixvivel.gangchang.ui.account.LoginActivity;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import app.helper.Analytics;

import app.net.callback.HttpCallback;
import app.net.callback.HttpCallbackWrapper;

import app.util.KeyValueStore;
import app.util.LogUtils;
import app.util.ToastUtils;

import network.HttpManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import response.ResponseData;

public class RequestController {
    private Context context;
    private JkyApp app;
    /**
     * requests and callbacks are parallel lists: the callback at index i belongs to the request at
     * index i, and the two lists are always added to and cleared together.
     */
    private List<BaseRequest> requests;
    private List<HttpCallbackWrapper> callbacks;
    /**
     * True from the start of a refresh until its reply is handled; while it is set, addRequest
     * only queues.
     */
    private boolean requesting;

    private boolean shouldShowLoading = true;
    private BaseFragment baseFragment;


    public RequestController(Context context, JkyApp app) {
        this.context = context;
        this.app = app;
        requests = new ArrayList<>();
        callbacks = new ArrayList<>();
    }

    /**
     * Handles the reply to the refresh that refreshToken posts under apiKey 0.
     */
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void upProgress(long currentBytes, long totalBytes, float percent, long networkSpeed, int apiKey) {
            // ignored
        }

        @Override
        public void onSuccess(String result, int apiKey) {
            try {
                ResponseData r = JSON.parseObject(result, ResponseData.class);
                if (r == null || r.getCode() != 200) {
                    onAuthFailed();
                    return;
                }
                // Empty or {} data keeps the current tokens but still replays the queue; otherwise
                // a missing token field is stored as an empty string.
                if (!TextUtils.isEmpty(r.getData()) && !"{}".equals(r.getData())) {
                    JSONObject dataObj = new JSONObject(r.getData());
                    String token = dataObj.optString("json_token");
                    String refreshToken = dataObj.optString("json_refresh_token");
                    // This needs app.userInfo; if it is null here, the exception lands in the
                    // catch below and ends in onAuthFailed.
                    app.userInfo.setJson_token(token);
                    app.userInfo.setJson_refresh_token(refreshToken);
                    String userinfo = JSON.toJSONString(app.userInfo);
                    KeyValueStore.make().setStringData("userinfo", userinfo);
                }
                HttpHeaders headers = new HttpHeaders();
                headers.put("authorization", "bearer " + app.userInfo.getJson_token());
                HttpManager.getInstance().addCommonHeader(headers);

                // Each queued request was built with the expired header, so the new bearer header
                // is set on it before it runs with its matching callback.
                for (int i = 0; i < requests.size(); i++) {
                    BaseRequest call = requests.get(i);
                    call.headers("authorization", "bearer " + app.userInfo.getJson_token());
                    call.execute(callbacks.get(i));
                }
                // Clearing the queue and resetting requesting lets the next addRequest start a
                // fresh refresh.
                requests.clear();
                callbacks.clear();
                requesting = false;
            } catch (Exception e) {
                LogUtils.e("http", "0002数据解析失败", e);
                onAuthFailed();
            }
        }

        @Override
        public void handleNetErr(Call call, Response response, Exception e, int apiKey) {
            onAuthFailed();
        }

        @Override
        public boolean disableListener() {
            return false;
        }

        @Override
        public void onCacheSuccess(String cacheData, Call call, int apiKey) {
            // ignored
        }

        @Override
        public void onCacheError(Call call, Exception e, int apiKey) {
            // ignored
        }

        @Override
        public void onBefore(BaseRequest request, int apiKey) {
            // ignored
        }

        @Override
        public void onAfter(String result, Exception e, int apiKey) {
            // ignored
        }
    };

    /**
     * Drops every queued request without sending it and resets requesting. It then broadcasts
     * finish-all and logout, shows a toast and opens the login screen.
     */
    private void onAuthFailed() {
        requests.clear();
        callbacks.clear();
        requesting = false;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("jky_finishall"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_login_out"));
        ToastUtils.showToastLong(context, "您的登录账号已过期，请重新登录");
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.INSTANCE.error(e, "Handle90002跳转登录出错");
        }
    }

    /**
     * Sends the current token and refresh token; with no user profile it returns before posting
     * anything.
     */
    private void refreshToken() {//90002
        if (app.userInfo == null) {
            LogUtils.i("refresh token userinfo is null ");
            return;
        }
        if (shouldShowLoading) {
            showLoadingIndicator();
        }
        LogUtils.i("-------------------------------------kk");
        HttpParams params = new HttpParams();
        params.put("token", app.userInfo.getJson_token());
        params.put("refresh_token", app.userInfo.getJson_refresh_token());
        HttpManager.post("https://service.example/api/na/v1.0/account/refresh_jwt_token", params, 0, callback);
    }

    /**
     * A fragment set through setBaseFragment takes precedence; with neither a fragment nor a
     * BaseActivity context, no indicator is shown.
     */
    private void showLoadingIndicator() {
        if (baseFragment != null) {
            baseFragment.showLoading();
            return;
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    /**
     * Only a call made while idle triggers a refresh; calls made during one just join the queue
     * that is replayed on success.
     */
    public void addRequest(BaseRequest request, HttpCallbackWrapper callback) {
        requests.add(request);
        callbacks.add(callback);
        if (requesting) return;
        requesting = true;
        refreshToken();
    }

    public RequestController setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
        return this;
    }

    public RequestController setNotShowLoding() {
        shouldShowLoading = false;
        return this;
    }
}
