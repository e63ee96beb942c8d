/*
 * Shows an HTML lesson description in a WebView inside a ScrollView. getInstance stores the HTML
 * in the arguments bundle, and initData reads it back into content. initViews then loads it, so
 * initData must set content first. getScrollableView hands the ScrollView to the
 * ScrollableFragment base, and onDestroyView detaches and destroys the WebView.
 */
package app.lesson2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.list.ScrollableFragment;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.DetailsWebView;

/**
 * 描述：讲堂详情
 */
public class LessonIntroFragment extends ScrollableFragment {

    private ScrollView scrollView;
    private DetailsWebView webView;
    private String content;

    public static LessonIntroFragment getInstance(String content) {
        LessonIntroFragment fragment = new LessonIntroFragment();

        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is removed from its parent before destroy, and nulling the field makes a
        // second call skip this block.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            content = args.getString("content");
        }
    }

    @Override
    protected void initViews() {

        // Alpha is zero, so the background is fully transparent and whatever lies behind shows
        // through.
        rootView.setBackgroundColor(0x00000000);

        scrollView = (ScrollView) find(R.id.frag_doctor_intro_sv);

        webView = (DetailsWebView) find(R.id.frag_doctor_intro_text);
        webView.setScrollContainer(false);
        // 禁止WebView获取焦点
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Caps each image at the page width while keeping its aspect ratio; content must be
        // non-null here, as set by initData.
        String data = content.replaceAll("<img", "<img style=\"max-width:100%;height:auto\"");
        webView.loadDataWithBaseURL("", data, "text/html; charset=UTF-8", "UTF-8", null);
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_lesson_intro;
    }

    @Override
    protected void onFirstVisible() {
    }

    protected boolean isScrollEnabled() {
        return true;
    }
}
