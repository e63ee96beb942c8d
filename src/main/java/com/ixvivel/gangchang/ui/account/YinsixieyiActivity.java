/*
 * Shows the privacy policy page in a com.tencent.smtt WebView under the title 隐私协议. initViews
 * finds the web view in act_yinsixieyi and calls initWebView, which configures it and loads
 * privacyUrl. The other overrides either only call the base class or have empty bodies.
 */
package com.ixvivel.gangchang.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.netease.nim.highavailable.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import response.ResponseData;

public class YinsixieyiActivity extends BaseActivity {

    WebView webView;


    /**
     * The same page that the privacy link on the login screen opens.
     */
    String privacyUrl = "https://app-server.example/h5/company/#/pages/company/privacy";

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(true);//支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setDomStorageEnabled(true);  //可以使用localStorage
        webSettings.setDatabaseEnabled(true);
        // With LOAD_NO_CACHE the page is fetched from the network on each open.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(2);

        webView.canGoBack();

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(privacyUrl);
        LogUtils.d("url======", privacyUrl);
        webView.setLongClickable(true);
        // Returning true consumes the long press, so the web view's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_yinsixieyi;
    }
    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("隐私协议");
    }

    @Override
    protected void initViews() {
        // Must run before initWebView, which uses webView without a null check.
        webView = (WebView) findViewById(R.id.webview);
        initWebView();
    }
    @Override
    protected void initData() {

    }

    /**
     * The empty body replaces the base class handling for touch events on this screen.
     */
    @Override
    protected void hideKeyboardOnTouch(MotionEvent event) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("NonConstantResourceId")
    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
    }
    /**
     * Does nothing and does not call super.
     */
    @Override
    public void onAfter(String responseStr, Exception e, int requestCode) {
    }
    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
    }



    @Override
    public void handleGeneralError(int requestType, int what, String error) {

        super.handleGeneralError(requestType, what, error);
    }

}
