/*
 * WebView for detail pages that turns link navigation and JavaScript callbacks into app screens.
 * initSettings enables JavaScript, storage and geolocation and exposes a JsBridge instance under
 * the name jky. The page calls JsBridge methods on a background thread, so each method packs its
 * arguments into a Message for messageHandler; the handler runs on the thread that created the
 * view and opens the image pager, an in-app web page or the video player. The WebViewClient sends
 * every navigated URL to an in-app web page and reports page completion to an optional listener.
 * context is cast to Activity, so the view must be created with an Activity.
 */
package com.ixvivel.gangchang.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.navigation.Navigator;
import imagepager.ImagePagerBuilder;

public class DetailsWebView extends WebView {
    private Context context;

    /**
     * These message codes are shared by JsBridge, which sends them, and messageHandler, which
     * receives them; each code selects one branch.
     */
    private final int MSG_SHOW_IMAGE = 1;
    private final int MSG_LINK = 2;
    private final int MSG_AVATAR = 3;
    private final int MSG_VIDEO = 4;

    @SuppressLint("HandlerLeak") Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_SHOW_IMAGE) {
                new ImagePagerBuilder(context).setMaxScale(500f).open((String) message.obj);
            } else if (message.what == MSG_LINK) {
                Navigator.toAppWeb((Activity) context, (String) message.obj, "");
            } else if (message.what == MSG_AVATAR) {
                Navigator.toAppWeb((Activity) context, (String) message.obj, "");
            } else if (message.what == MSG_VIDEO) {
                // Video arguments travel in the message Bundle under the keys videoid, url and
                // cover_url set by playVideo, because obj can carry only one value.
                Bundle bundle = message.getData();
                String videoId = bundle.getString("videoid");
                String videoUrl = bundle.getString("url");
                String coverUrl = bundle.getString("cover_url");
                Navigator.toBBSVideoPlayer((Activity) context, videoUrl, coverUrl, videoId);
            }
        }
    };
    private PageFinishedListener pageFinishedListener;

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            if (pageFinishedListener != null) {
                pageFinishedListener.onPageFinished();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 表示自己处理点击事件
            Navigator.toAppWeb((Activity) context, url, "");
            // Returning true stops this WebView from loading the URL, so the current page stays
            // and the target opens on a new screen.
            return true;
        }
    };

    public interface PageFinishedListener {
        void onPageFinished();
    }

    public DetailsWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public DetailsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public DetailsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSettings();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setPluginState(WebSettings.PluginState.ON); // 启用插件

        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置允许JS弹窗
        settings.setSupportZoom(false); // 不支持缩放
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setDatabaseEnabled(true);
        // One private app directory named database serves as both the geolocation and the database
        // path.
        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(dir);

        // Page scripts call the bridge as jky.showImageBig and similar; only methods annotated
        // with JavascriptInterface are exposed.
        addJavascriptInterface(new JsBridge(), "jky");

        setWebViewClient(webViewClient);

    }

    /**
     * Only one listener is kept: a later call replaces it, and null clears it.
     */
    public void setPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    /**
     * js调用app
     */
    @SuppressWarnings("unused")
    public class JsBridge {
        @JavascriptInterface
        public void showImageBig(String src) {
            Message message = new Message();
            message.obj = src;
            message.what = MSG_SHOW_IMAGE;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void linkOnClick(String url) {
            Message message = new Message();
            message.obj = url;
            message.what = MSG_LINK;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void playVideo(String v_id, String url, String cover_url) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("videoid", v_id);
            bundle.putString("url", url);
            bundle.putString("cover_url", cover_url);
            message.setData(bundle);
            message.what = MSG_VIDEO;
            messageHandler.sendMessage(message);
        }

        /**
         * 点击头像显示详情
         */
        @JavascriptInterface
        public void avatarOnClick(String url){
            Message message = new Message();
            message.obj = url;
            message.what = MSG_AVATAR;
            messageHandler.sendMessage(message);
        }

    }


}
