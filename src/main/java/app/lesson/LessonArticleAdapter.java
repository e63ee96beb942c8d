/*
 * Shows one HTML article row in a DetailsWebView and reports zero items while the content is
 * empty. When the page finishes loading, the adapter records the view's measured height in a
 * posted task and applies it as the layout height on the next bind. It also forwards the view to
 * an optional listener. setHtmlContent replaces the content and triggers a rebind, which reloads
 * the page.
 */
package app.lesson;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.DetailsWebView;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;

public class LessonArticleAdapter extends SingleItemAdapter implements DetailsWebView.PageFinishedListener {

    private String htmlContent;

    /**
     * Set only by a bind with non-empty content, and read by onPageFinished and measureHeight.
     */
    private DetailsWebView webView;
    /**
     * Stays 0 until a page has finished, so the first bind keeps the height from the layout.
     */
    private int measuredHeight;
    private OnLoadFinishedListener loadFinishedListener;

    public LessonArticleAdapter(Context context, String htmlContent) {
        super(context);
        this.htmlContent = htmlContent;
    }

    @Override
    public void onPageFinished() {
        // Posting the read defers it until after work already queued on the view, so the
        // just-loaded content can take part in the measurement.
        webView.post(() -> measureHeight());
        if (loadFinishedListener != null) {
            loadFinishedListener.onLoadFinished(webView);
        }
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!TextUtils.isEmpty(htmlContent)) {
            webView = (DetailsWebView) holder.getView(R.id.adapter_lesson_detail_webView);
            if (measuredHeight > 0) {
                webView.getLayoutParams().height = measuredHeight;
            }
            webView.setPageFinishedListener(this);
            webView.setScrollContainer(false);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            // Loads the string directly with an empty base URL instead of fetching a page.
            webView.loadDataWithBaseURL("", htmlContent, "text/html; charset=UTF-8", "UTF-8", null);
        }
    }

    private void measureHeight() {
        measuredHeight = webView.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return TextUtils.isEmpty(htmlContent) ? 0 : super.getItemCount();
    }

    @Override
    public int getItemLayoutId(int showPosition) {
        return R.layout.adapter_lesson_detail_article_layout;
    }

    public void setLoadFinishedListener(OnLoadFinishedListener loadFinishedListener) {
        this.loadFinishedListener = loadFinishedListener;
    }

    public interface OnLoadFinishedListener {

        void onLoadFinished(DetailsWebView detailsWebView);

    }
}
