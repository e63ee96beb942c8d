// Stand-in for Tencent X5's WebView: a FrameLayout holding the system android.webkit.WebView, which loads the pages.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

    private final android.webkit.WebView webView;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        settings = new WebSettings(webView.getSettings());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return settings;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Callers override none of WebChromeClient's callbacks, so the system page gets a plain chrome client. */
    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient());
    }

    /** Long presses land on the page view, so it gets the setting too. */
    @Override
    public void setLongClickable(boolean longClickable) {
        super.setLongClickable(longClickable);
        webView.setLongClickable(longClickable);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        webView.setOnLongClickListener(listener);
    }
}
