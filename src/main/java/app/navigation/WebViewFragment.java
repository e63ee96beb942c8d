/*
 * Hosts one WebView page whose url comes from the fragment arguments, adding login cookies and a
 * custom user agent before loading. initViews configures the WebView, loads the url and registers
 * a local broadcast receiver. A login-success broadcast calls reload, which clears all cookies,
 * writes the current ones again and loads the url afresh; onDestroyView unregisters the receiver.
 * The page and chrome clients share loadFailed, progressBar and errorView: an error shows the
 * error panel, and progress above 80 restores the page only when no error was flagged.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseFragment;

import app.helper.CommonSettings;
import app.helper.DialogUtil;
import app.util.AppConfig;
import app.util.AppVersionUtils;
import app.util.ChannelUtils;
import app.util.LogUtils;

public class WebViewFragment extends BaseFragment {

    private WebView webView;        //本界面展示 html url  的视图
    private View progressBar;       //进度条
    private LinearLayout errorView;
    private TextView errorText;
    private TextView errorButton;

    private int screenWidth;        //屏幕宽度
    private String url;             //html url 值
    /**
     * Set by onReceivedError and cleared by onPageStarted; onProgressChanged reads it to decide
     * whether to swap the error panel back for the page.
     */
    private boolean loadFailed;


    /**
     * 注册广播接收器,登录成功后刷新页面
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login-success action triggers a reload.
            if (TextUtils.equals("action_login_success", intent.getAction())) {
                reload();
            }
        }
    };

    /**
     * The url travels in the arguments under the key "url", which initViews reads back, so it
     * survives the fragment being recreated by the system.
     */
    public static WebViewFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    //处理html页面回退
    public boolean back() {
        // Returns true when it handled the back press by going back in page history; false tells
        // the caller to handle the back press itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_webview_layout;
    }

    public void reload() {
        if (webView != null) {
            try {
                //清除cookies
                CookieSyncManager.createInstance(getActivity());
                CookieManager cookieManager = CookieManager.getInstance();
                // Session and persistent cookies are both removed, so cookies from before the
                // login are dropped before syncCookies writes the current user's.
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user agent and cookies are rebuilt before loadUrl so that the reloaded request
            // carries them.
            setUserAgent(webView.getSettings());
            syncCookies();
            //刷新url
            webView.loadUrl(url);
        }
    }

    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        // The width in pixels is used to size the progress bar in onPageStarted and
        // onProgressChanged.
        screenWidth = AppConfig.getInstance(activity).screenWidth;
    }

    protected void initListener() {
    }

    @Override
    protected void initViews() {
        webView = (WebView) find(R.id.activity_main_webview);

        progressBar = find(R.id.activity_main_webview_tv_progress);
        errorView = (LinearLayout) find(R.id.act_webview_error);
        errorText = (TextView) find(R.id.act_webview_error_text);
        errorButton = (TextView) find(R.id.act_webview_error_btn);

        // Clicks on the error button are routed to doClickAction.
        click(R.id.act_webview_error_btn);

        // Setup must come before the first loadUrl so that the settings, cookies, user agent and
        // clients apply to the first request.
        setupWebView();
        // Requires arguments set through newInstance.
        url = getArguments().getString("url");
        webView.loadUrl(url);

        //注册本地广播,监听登录成功的状态
        LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, new IntentFilter("action_login_success"));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void doClickAction(int id) {
        switch (id) {
            case R.id.act_webview_error_btn:
                // The button text picks the action. "返回", set by onReceivedError for listed urls,
                // goes back in history; any other text retries with WebView.reload, which keeps
                // the current cookies.
                if ("返回".contentEquals(errorButton.getText())) {
                    back();
                } else {
                    webView.reload();
                }
                break;

            default:

                break;
        }

    }

    /**
     * 设置cookies，用户token等数据
     *
     * @param cookieManager cookieManager
     * @param domain        区分平台的 域名
     */
    private void setCookies(CookieManager cookieManager, String domain) {
        // Every cookie gets the same suffix: a far fixed expiry, a Max-Age of 3600 seconds, the
        // root path and the given domain. Under the cookie standard, Max-Age takes precedence over
        // expires, so each cookie lasts about an hour.
        String addition = "; expires=Sun, 17-Apr-2099 10:45:35 GMT; Max-Age=3600; path=/;domain=" + domain;
        // Login cookies are written only for a logged-in user, while the uuid cookie is always
        // written, with an empty value when none is stored.
        if (app.userInfo != null) {
            cookieManager.setCookie(domain, app.userInfo.getCookie() + addition);
            cookieManager.setCookie(domain, "authorization=bearer " + app.userInfo.getJson_token() + addition);
        }
        String uuid =   keyValueStore.getStringData("unique_uuid","");
        cookieManager.setCookie(domain, "uuid=" + uuid + addition);
    }

    /**
     * webView download listener
     *
     * @param url                下载 url
     * @param userAgent          userAgent(noused)
     * @param contentDisposition noused
     * @param mimetype           noused
     * @param contentLength      noused
     */
    private void openDownloadUrl(String url, String userAgent,
                                 String contentDisposition, String mimetype,
                                 long contentLength) {
        // Hands the download url to whichever app handles ACTION_VIEW; if none does, startActivity
        // throws and the exception is only logged.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void syncCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // The third-party setting applies only to this WebView, allowing its pages to accept
            // cookies from other domains.
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            // The same cookie set is written for four fixed domains so that pages on any of them
            // receive the login state.
            setCookies(cookieManager, "alpha.example");

            String SeverDomain = "beta.example";
            setCookies(cookieManager, SeverDomain);

            setCookies(cookieManager, "gamma.example");

            setCookies(cookieManager, "delta.example");


            // flush writes the cookies to storage so they are in place before the next loadUrl.
            cookieManager.flush();
            // Read back only for the log line below.
            String coo = cookieManager.getCookie(".alpha.example");
            // 不输出cookie内容，其中含有登录凭证
            LogUtils.i("cookie info:" + (TextUtils.isEmpty(coo) ? "empty" : "set"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserAgent(WebSettings webSettings) {
        String userAgent = WebSettings.getDefaultUserAgent(activity);
        // The manufacturer is lowercased, and a null manufacturer would appear in the string as
        // the text null.
        String brand = Build.MANUFACTURER;
        if (brand != null) {
            brand = brand.toLowerCase();
        }
        // Result: the default agent followed by ";android <release> <model> <brand> appaigc
        // <versionCode> channel <channel> safari webkit;", which pages can parse to detect the
        // app.
        userAgent += ";android " +
                Build.VERSION.RELEASE + " " +
                Build.MODEL + " " +
                brand + " appaigc " +
                AppVersionUtils.getCurrentVersionCode(activity) +
                " channel " +
                ChannelUtils.getUmengChanel(activity) +
                " safari webkit;";
        LogUtils.i("header agent = " + userAgent);
        webSettings.setUserAgentString(userAgent);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();

        //支持js
        webSettings.setJavaScriptEnabled(true);
        //允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //设置自适应屏幕布局方式
        webSettings.setLoadWithOverviewMode(true);
        // Plugin support is switched on along with the other settings.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //支持js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //https页面中兼容加载http图片、音视频等资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //支持数据库
        webSettings.setDatabaseEnabled(true);

        //设置定位的数据库路径
        String dir = activity.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // Geolocation requests from pages go on to onGeolocationPermissionsShowPrompt, which asks
        // the user.
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);


        // DOM storage lets pages use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath(dir);
        // The user agent and cookies are set before the clients are attached and before initViews
        // loads the url.
        setUserAgent(webSettings);
        //cookie
        syncCookies();


        // Exposes JsBridge to page scripts under the name jky; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JsBridge(), "jky");
        webView.setWebViewClient(new WebViewHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        // Downloads are not saved in place but forwarded to openDownloadUrl.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                openDownloadUrl(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    public class JsBridge {
        @JavascriptInterface
        public void onClickforImage(String pos) {
            LogUtils.e("image html call java executed url " + pos);
        }
    }

    class WebViewHandler extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.i("onPageFinished url=" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.i("onPageStarted url=" + url + "\ntitle:" + view.getTitle());
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            // The bar starts at 5% of the screen width so it shows before the first progress
            // callback; a 1080 px screen gives 54 px.
            layoutParams.width = (int) (screenWidth * 0.05f);
            progressBar.setLayoutParams(layoutParams);
            progressBar.setVisibility(View.VISIBLE);
            // Each new page starts unflagged, so a previous error does not block the page from
            // reappearing.
            loadFailed = false;
            // Loading is stopped as soon as this particular custom-scheme url starts.
            if (url.startsWith("wemeet://page/watch_live")) {
                webView.stopLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("onReceivedError errorCode =" + errorCode +
                    "\ncontent=" + description +
                    "\nfailingUrl=" + failingUrl);
            // Flagged so that later progress callbacks do not hide the error panel again.
            loadFailed = true;

            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            // Urls that CommonSettings.isWebBlackUrl matches get a back button, and others get a
            // reload button; doClickAction relies on this text.
            if (CommonSettings.isWebBlackUrl(failingUrl)) {
                errorText.setText("暂不支持下载，返回继续观看直播");
                errorButton.setText("返回");
            } else {
                errorText.setText("连接失败，请检查网络设置后重新加载");
                errorButton.setText("重新加载");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("shouldOverrideUrlLoading url = " + url);
            // Empty urls and about:blank are blocked with a hint; returning true means the WebView
            // does not load them.
            if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
                showStateHint("无响应的地址");
                return true;
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Plain http and https urls are left to the default handling, so they load inside
                // this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // For other schemes, listed urls return false so the WebView tries them itself,
                // and the rest are handed to Navigator.toAppWeb and consumed.
                if (CommonSettings.isWebBlackUrl(url)) {
                    return false;
                } else {
                    Navigator.toAppWeb(activity, url, null);
                    return true;
                }
            }
        }
    }

    class WebChromeHandler extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Only the OK button grants access, and the false retain flag means the answer is not
            // remembered for later requests from the same origin.
            DialogUtil.showDialog(activity, "温馨提示", "是否允许该网页获取您的位置信息？\n" + origin, "确定", "取消",
                    (v) -> callback.invoke(origin, v.getId() == R.id.dialog_prompt_btn_ok, false), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true tells the WebView this dialog is handled, so the page's alert waits
            // until result.confirm is called from the button.
            DialogUtil.showDialog(activity, "温馨提示", message, "确定", null,
                    (v) -> {
                        result.confirm();
                    }, false);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            DialogUtil.showDialog(activity, "温馨提示", message, "确定", "取消",
                    (v) -> {
                        // Any button other than OK cancels, so the page's confirm() then returns
                        // false.
                        if (v.getId() == R.id.dialog_prompt_btn_ok)
                            result.confirm();
                        else
                            result.cancel();
                    }, false);
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // Builds a native prompt with a single-line field preset to defaultValue; OK returns
            // the typed text to the page, while Cancel or a cancel of the dialog returns nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("温馨提示").setMessage(message);
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et)
                    .setPositiveButton("确定", (dialog, which) -> result.confirm(et.getText().toString()))
                    .setNeutralButton("取消", (dialog, which) -> result.cancel())
                    .setOnCancelListener(dialog -> result.cancel());

            // The key listener consumes every key, back included, so the prompt closes through its
            // buttons rather than the back key.
            builder.setOnKeyListener((dialog, keyCode, event) -> {
                LogUtils.d("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                return true;
            });
            builder.create().show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.i("url newProgress = " + newProgress);
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            // The bar width follows the progress; 40 percent on a 1080 px screen gives 432 px, and
            // at 100 the bar is hidden.
            layoutParams.width = (int) ((newProgress / 100f) * screenWidth);
            progressBar.setLayoutParams(layoutParams);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Above 80 percent the page is shown again unless an error was flagged, which also
            // clears a panel left by an earlier failure once a retry gets that far.
            if (newProgress > 80 && !loadFailed) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
}
