/*
 * Shows one article's detail as a single list item: title, post time, author info and the HTML
 * body in a web view. Each bind loads the HTML into the web view and registers this adapter as its
 * page-finished listener. When the page finishes, the measured height is saved so the next bind
 * can size the web view at once, and the outside listener is told. destroy detaches and tears down
 * the web view.
 */
package bbs.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.DetailsWebView;

import java.util.Locale;

import app.adapter4.SingleItemAdapter;
import app.helper.TimeUtil;
import app.model2.ArticleDetail;
import adapter.RecyclerHolder;

/**
 * <p>详情内容的adapter</p>
 * */
public class DetailContentAdapter extends SingleItemAdapter implements DetailsWebView.PageFinishedListener {

	/**
	 * Set on each bind to the holder's web view and set to null by destroy; onPageFinished and
	 * updateHeight read it.
	 */
	private DetailsWebView webView;

	private ArticleDetail detail;

	// webView高度
	private int contentHeight;

	private LoadFinishedListener loadFinishedListener;

	public interface LoadFinishedListener{
		void onLoadFinished(DetailsWebView webView);
	}

	public void destroy() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);

			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onPageFinished() {
		// Posting defers the height read until after this callback returns.
		webView.post(this::updateHeight);
		if (loadFinishedListener != null) {
			loadFinishedListener.onLoadFinished(webView);
		}
	}

	public void setDetail(ArticleDetail detail) {
		this.detail = detail;
		notifyDataSetChanged();
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_bbs_detail_content_layout;
	}

	@Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		webView = (DetailsWebView) holder.getView(R.id.adapter_bbs_detail_content_wv);

		// Zero means no height has been measured yet, so the layout's own height is kept.
		if (contentHeight > 0) {
			webView.getLayoutParams().height = contentHeight;
		}

		webView.setPageFinishedListener(this);

		webView.setScrollContainer ( false );
		webView.setFocusable ( false );
		webView.setFocusableInTouchMode ( false );

		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		if (detail != null) {
			// The body is passed as the data string with an empty base URL, no history URL and
			// UTF-8 as the charset.
			webView.loadDataWithBaseURL("", detail.getDetail(), "text/html; charset=UTF-8", "UTF-8", null);
			holder.setText(R.id.adapter_bbs_detail_content_tv_title, detail.getTitle())
					.setText(R.id.adapter_bbs_detail_content_tv_time, String.format(Locale.getDefault(),"1楼 发布于%s", TimeUtil.getTimeFromString(detail.getCreate_time())));
			if (detail.getAuthor() != null) {
				holder.display(R.id.adapter_bbs_detail_content_iv_avatar,detail.getAuthor().getAvatar())
						.setText(R.id.adapter_bbs_detail_content_tv_name, detail.getAuthor().getNickname())
						.setText(R.id.adapter_bbs_detail_content_tv_job_title, detail.getAuthor().getTitle());
			}
		}
	}

	/**
	 * 更新高度
	 * */
	private void updateHeight(){
		// Skipped after destroy, so the last saved height stays.
		if (webView != null) {
			contentHeight = webView.getMeasuredHeight();
		}
	}

	public DetailContentAdapter(Context context) {
		super(context);
	}

	public void setLoadFinishedListener(LoadFinishedListener loadFinishedListener) {
		this.loadFinishedListener = loadFinishedListener;
	}
}
