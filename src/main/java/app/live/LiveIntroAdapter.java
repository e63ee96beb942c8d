/*
 * Shows one live-stream introduction as a single row: a title, an optional doctor block, and the
 * HTML intro body rendered in an embedded DetailsWebView. On each bind the adapter registers
 * itself as the web view's page-finished listener. When a page finishes, it posts a read of the
 * measured height and passes the web view to an optional LoadFinishedListener. The cached height
 * is written into the web view's layout params on later binds. setIntro swaps the content and
 * rebinds; with a null intro the row count is 0.
 */
package app.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveAuthor;
import com.ixvivel.gangchang.bean.home.live.LiveIntro;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.gangchang.view.DetailsWebView;

import adapter.RecyclerHolder;
import app.adapter4.SingleItemAdapter;
import app.image2.OnViewListener;

public class LiveIntroAdapter extends SingleItemAdapter implements DetailsWebView.PageFinishedListener {
    private LiveIntro intro;
    private DetailsWebView webView;
    private int webViewHeight;
    private LoadFinishedListener loadFinishedListener;

    public LiveIntroAdapter(Context context, LiveIntro intro) {
        super(context);
        this.intro = intro;
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder reads intro without a null check, so a null intro must produce no row
        // at all.
        return intro != null ? super.getItemCount() : 0;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_live_intro_layout;
    }

    @Override
    public void onPageFinished() {
        if (webView != null) {
            // Posting runs the height read after the UI work already queued, such as the layout
            // triggered by the finished page, rather than measuring inside the callback.
            webView.post(this::syncWebViewHeight);
            if (loadFinishedListener != null) {
                loadFinishedListener.onLoadFinished(webView);
            }
        }
    }

    // 同步WebView的高度
    private void syncWebViewHeight() {
        webViewHeight = webView.getMeasuredHeight();
    }

    public void setLoadFinishedListener(LoadFinishedListener loadFinishedListener) {
        this.loadFinishedListener = loadFinishedListener;
    }

    public interface LoadFinishedListener {
        void onLoadFinished(DetailsWebView webView);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.adapter_live_intro_tvTitle, intro.getTitle());
        LiveAuthor liveAuthor = intro.getAuthor();
        // The doctor block appears only when an author is present and the expert id is neither
        // empty nor "0"; otherwise the whole block is hidden.
        if (liveAuthor != null && !TextUtils.isEmpty(intro.getExpert_id()) && !TextUtils.equals("0", intro.getExpert_id())) {
            ((AvatarView) holder.getView(R.id.adapter_live_intro_ivDoctorAvatar))
                    .display(liveAuthor.getDoc_avatar());
            holder.visible(R.id.adapter_live_intro_layDoctor)
                    .click(R.id.adapter_live_intro_layDoctor)
                    .setText(R.id.adapter_live_intro_tvDoctorName, liveAuthor.getRealname())
                    .getView(R.id.adapter_live_intro_tvLevel, (OnViewListener<TextView>) view -> showAuthorPosition(liveAuthor, view))
                    .setText(R.id.adapter_live_intro_tv_doctor_hospital_clinic, String.format("%s %s", liveAuthor.getHos_name(), liveAuthor.getClinic()));
        } else {
            holder.gone(R.id.adapter_live_intro_layDoctor);
        }
        webView = (DetailsWebView) holder.getView(R.id.adapter_live_intro_webView);
        // 0 means no height has been measured yet, so the height from the layout file is left
        // unchanged.
        if (webViewHeight > 0) {
            webView.getLayoutParams().height = webViewHeight;
        }

        webView.setPageFinishedListener(this);
        // 不作为滚动容器
        webView.setScrollContainer(false);
        // 使WebView不可获取焦点
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Adds an inline style to every <img> tag so that images shrink to the view width while
        // height:auto keeps their aspect ratio.
        String data = intro.getIntro().replaceAll("<img",
                "<img style=\"max-width:100%;height:auto\"");

        // The explicit UTF-8 charset in the MIME type matches the default encoding set above, so
        // the Chinese text in the intro is decoded consistently.
        webView.loadDataWithBaseURL("", data, "text/html; charset=UTF-8", "UTF-8", null);
    }

    private static void showAuthorPosition(LiveAuthor liveAuthor, TextView tvLevel) {
        if (TextUtils.isEmpty(liveAuthor.getAssn_position())) {
            tvLevel.setVisibility(View.GONE);
        } else {
            // 头衔
            tvLevel.setVisibility(View.VISIBLE);
            tvLevel.setText(liveAuthor.getAssn_position());
        }
    }

    public void setIntro(LiveIntro intro) {
        this.intro = intro;
        notifyDataSetChanged();
    }
}
