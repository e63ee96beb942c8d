/*
 * Base screen that the other screens extend. onCreate registers a local "jky_finishall" receiver,
 * then runs the subclass hooks initData, optional layout and title setup, and initViews, placing
 * the subclass layout inside a multi-state view. Network callbacks go through onBefore, which
 * marks the request id as running and stores its request, then onSuccess or an error handler, then
 * onAfter, which clears the mark and closes the loading dialog. Result codes seen in
 * handleOtherCode can open the login screen or re-issue the stored request. Clickable parts of the
 * title and state panels all route through onClick to doClickAction.
 */
package com.ixvivel.gangchang.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.libs.views.MultiStateView;
import com.ixvivel.libs.views.TitleView;
import com.ixvivel.libs.views.statusbar.StatusBarUtil;

import app.dialog.LoadingDialog;
import app.navigation.Navigator;
import app.net.callback.HttpCallback;
import app.net.callback.HttpCallbackWrapper;
import app.util.DeviceUtil;
import app.util.KeyValueStore;
import app.util.LogUtils;
import app.util.ToastUtils;
import net.ellazo.RequestController;
import response.ResponseData;
import okhttp3.Call;
import okhttp3.Response;
import com.lzy.okgo.request.BaseRequest;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        HttpCallback, BaseView {
    /**
     * Null until handleCodeResult first has to re-issue a request, then created once and reused.
     */
    private RequestController requestQueue;
    public JkyApp app;
    protected LoadingDialog loadingDialog;
    protected ViewGroup rootLayout;
    protected MultiStateView stateView;
    protected TitleView titleView;
    protected ViewGroup bodyContainer;
    /**
     * Request per id, put by onBefore and deleted by onAfter; null until the first onBefore call.
     */
    protected SparseArray<BaseRequest> pendingCalls;
    /**
     * True for an id between tryStartRequest or onBefore and the matching onAfter; ids never seen
     * read as false.
     */
    protected SparseBooleanArray loadingFlags = new SparseBooleanArray();
    protected KeyValueStore requestHelper = null;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onFinishBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any broadcast with the action "jky_finishall" sent through androidx.localbroadcastmanager.content.LocalBroadcastManager reaches every live
        // screen built on this class and calls onFinishBroadcast. It is unregistered in onDestroy.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("jky_finishall"));

        requestHelper = KeyValueStore.make();
        app = (JkyApp) getApplication();
        // initData runs before any view is inflated, so it can prepare data but must not touch
        // views.
        initData();
        // A subclass returning 0 gets no base layout, so rootLayout, stateView, bodyContainer and
        // titleView stay null while initViews still runs.
        if (getLayoutId() != 0) {
            setContentView(R.layout.act_base_layout);
            rootLayout = find(R.id.base_layout);
            stateView = find(R.id.base_multiStateView);
            // State 0 is the content panel; showStateContentView switches back to it and the
            // subclass layout is inflated into it.
            bodyContainer = (ViewGroup) stateView.getView(0);
            getLayoutInflater().inflate(getLayoutId(), bodyContainer);
            if (!shouldSkipTitle()) {
                // The title stub is inflated only while titleView is still null, and its clicks
                // reach doClickAction, where the left icon calls goBack.
                if (titleView == null) {
                    rootLayout.setFitsSystemWindows(true);
                    titleView = (TitleView) ((ViewStub) find(R.id.base_title_layout)).inflate();
                    titleView.setClick(this);
                }
                setupTitle();
            }
        }

        initViews();
        setStatusBarColor();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hideKeyboardOnTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on every ACTION_DOWN before normal dispatch, so the keyboard closes and the touched
     * view still gets the event.
     */
    protected void hideKeyboardOnTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view != null && isTouchOutsideEditText(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
    }

    /**
     * Edges count as outside: for an EditText at (100, 200) sized 300x80, a touch at x=100 or
     * y=280 returns true. A focused view that is not an EditText always returns false, so the
     * keyboard stays up.
     */
    protected boolean isTouchOutsideEditText(View view, MotionEvent ev) {
        if (view instanceof EditText) {
            int[] loc = {0, 0};
            view.getLocationInWindow(loc);
            int x1 = loc[0];
            int y1 = loc[1];
            int x2 = x1 + view.getWidth();
            int y2 = y1 + view.getHeight();
            return ev.getX() <= x1 || ev.getX() >= x2 || ev.getY() <= y1 || ev.getY() >= y2;
        }
        return false;
    }

    protected void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected boolean shouldSkipTitle() {
        return false;
    }

    /**
     * Guards against starting the same request twice. With id 5 free, it marks 5 as running, shows
     * the dialog when showUi is set and returns true. A second call before onAfter clears the mark
     * shows hint only if it is non-empty and returns false.
     */
    protected boolean tryStartRequest(int requestCode, boolean showUi, String hint) {
        boolean running = loadingFlags.get(requestCode);
        if (!running) {
            loadingFlags.put(requestCode, true);
            if (showUi) {
                showLoading();
            }
            return true;
        }
        if (!TextUtils.isEmpty(hint)) {
            showToast(hint);
        }
        return false;
    }

    protected boolean tryStartLoading(int requestCode) {
        return tryStartRequest(requestCode, true, null);
    }

    protected void setStatusBarColor() {
        // Oppo or Vivo devices at API 22 or lower get the gray status bar colour without light
        // mode; all others get colorTitle plus light mode.
        if ((DeviceUtil.isOppo() || DeviceUtil.isVivo()) && Build.VERSION.SDK_INT <= 22) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorTitle_gray_statusBar), 0);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorTitle), 0);
            StatusBarUtil.setLightMode(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void setupTitle();

    protected abstract void initData();

    protected abstract void initViews();

    /**
     * Skips finish when the activity is already finishing; subclasses may override to react
     * differently to the broadcast.
     */
    protected void onFinishBroadcast(Intent intent) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean disableListener() {
        return isFinishing();
    }

    /**
     * Besides the running mark, keeps the request so a 90002 result in handleCodeResult can send
     * it again under the same id.
     */
    @Override
    public void onBefore(BaseRequest req, int what) {
        loadingFlags.put(what, true);
        if (pendingCalls == null) {
            pendingCalls = new SparseArray<>();
        }
        pendingCalls.put(what, req);
    }

    /**
     * Closes the dialog even if other ids are still running, since the dialog is shared by all
     * requests.
     */
    @Override
    public void onAfter(String response, Exception error, int what) {
        dismissLoading();
        loadingFlags.put(what, false);
        pendingCalls.delete(what);
    }

    @Override
    public void upProgress(long totalBytes, long readBytes, float percent, long speed, int what) {
    }

    @Override
    public void onCacheSuccess(String response, Call cacheReq, int requestId) {
        // The last argument tells ResponseHandler whether the body came from cache: true here,
        // false in onSuccess.
        ResponseHandler.success(response, requestId, this, true);
    }

    @Override
    public void onCacheError(Call cacheReq, Exception error, int requestId) {
    }

    @Override
    public void onSuccess(String response, int requestId) {
        ResponseHandler.success(response, requestId, this, false);
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestId, boolean fromCache) {
    }

    /**
     * The message is shown for cached and fresh results alike, but only fresh ones reach
     * handleCodeResult, so a cached body never triggers login or a retry. The second argument,
     * named code, is passed on as the request id.
     */
    @Override
    public void handleOtherCode(ResponseData responseData, int code, boolean fromCache) {
        if (responseData != null) {
            showToast(responseData.getMsg());
        }
        if (!fromCache && responseData != null) {
            handleCodeResult(responseData.getCode(), code);
        }
    }

    /**
     * 90001 and 90003 show a toast and open login; 90002 re-adds the request stored under
     * requestId with a wrapper for the same id, and does nothing if none is stored; any other code
     * is ignored.
     */
    protected void handleCodeResult(int code, int requestId) {
        LogUtils.e("handle90002Result is " + requestQueue + "\n9000x--" + code);
        switch (code) {
            case 90001:
            case 90003:
                showToast("您的登录账号已失效，请重新登录");
                Navigator.toLogin(this);
                break;
            case 90002:
                // Re-issue the pending request registered for this id
                if (requestQueue == null) {
                    requestQueue = new RequestController(this, app);
                }
                BaseRequest request = pendingCalls.get(requestId);
                if (request != null) {
                    requestQueue.addRequest(request, new HttpCallbackWrapper(requestId, this));
                }
                break;
        }
    }

    @Override
    public void handleResult400(String msg, int requestId) {
        ToastUtils.showToastLong(this, msg);
        handleGeneralError(requestId, 400, msg);
    }

    /**
     * Each failure ends in handleGeneralError with a local code: 400 from handleResult400, 200
     * here for network errors, 100 for parse errors, so subclasses can react per request id.
     */
    @Override
    public void handleNetErr(Call req, Response res, Exception e, int requestId) {
        ResponseHandler.error(this, res, e);
        handleGeneralError(requestId, 200, "网络连接失败");
    }

    @Override
    public void handleBaseJsonException(int requestId) {
        showToast("网络错误，请稍后重试");
        handleGeneralError(requestId, 100, "服务器数据解析失败\n请稍后再试");
    }

    @Override
    public void handleGeneralError(int requestId, int code, String msg) {
    }

    @Override
    public void onClick(View v) {
        doClickAction(v.getId());
    }

    /**
     * Subclasses call this first and add their own ids; here only the title's left icon is
     * handled.
     */
    @Override
    public void doClickAction(int id) {
        switch (id) {
            case R.id.title_iv_left:
                goBack();
                break;
        }
    }

    protected void goBack() {
        finish();
    }

    @Override
    public void showLoading() {
        showLoading(getString(R.string.loading));
    }

    /**
     * One dialog is created on first use and reused, with its text replaced each time; it is not
     * shown once the activity is finishing.
     */
    public void showLoading(CharSequence message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing()) {
            loadingDialog.setText(message);
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToastShort(getApplicationContext(), msg);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showToastShort(getApplicationContext(), resId);
    }

    @Override
    public void showStateLoading() {
        showStateLoading("内容获取中");
    }

    /**
     * State 3's view holds the loading_text TextView that receives the message.
     */
    public void showStateLoading(CharSequence message) {
        if (stateView != null) {
            stateView.setViewState(3);
            View loadingView = stateView.getView(3);
            TextView loadingTextView = loadingView.findViewById(R.id.loading_text);
            loadingTextView.setText(message);
        }
    }

    /**
     * An empty message changes nothing. Otherwise state 2's view is used directly as the TextView,
     * and clicks on it reach doClickAction with its id.
     */
    @Override
    public void showStateHint(String msg) {
        if (stateView != null && !TextUtils.isEmpty(msg)) {
            stateView.setViewState(2);
            TextView errorText = (TextView) stateView.getView(2);
            errorText.setText(msg);
            click(stateView.getView(2));
        }
    }

    /**
     * Only the button inside the state 1 view is made clickable, not the whole panel.
     */
    @Override
    public void showStateError() {
        if (stateView != null) {
            stateView.setViewState(1);
            click(stateView.getView(1), R.id.view_net_error_tv_button);
        }
    }

    @Override
    public void showStateEmpty() {
        if (stateView != null) {
            stateView.setViewState(4);
            click(stateView.getView(4));
        }
    }

    protected void showStateContentView() {
        if (stateView != null) {
            stateView.setViewState(0);
        }
    }

    @Override
    public void showStateContentView(int id) {
        showStateContentView();
    }

    @Override
    public void click(int id) {
        findViewById(id).setOnClickListener(this);
    }

    @Override
    public void click(View view, int id) {
        View clickTarget = view.findViewById(id);
        clickTarget.setOnClickListener(this);
    }

    @Override
    public void click(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public <T extends View> T find(int layout) {
        return findViewById(layout);
    }

    @Override
    public <T extends View> T find(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The try block keeps an unregister failure from interrupting the rest of teardown.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        } catch (Exception e) {
        }
        // Cancels whatever com.lzy.okgo.OkGo holds under this activity as the tag.
        com.lzy.okgo.OkGo.getInstance().cancelTag(this);
        // The dialog is closed so it does not outlive the destroyed activity.
        dismissLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to goBack, so a subclass can override goBack to change both
        // the hardware key and the title's back icon.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
