/*
 * Shows one course detail as a single-row list: the title, an author or doctor card, an optional
 * enterprise card, a type label and the HTML body in a DetailsWebView. setContentData stores the
 * detail and refreshes the list. onBindViewHolder fills the views, keeps a reference to the
 * WebView and registers itself as its page-finished listener. When a page finishes, the WebView's
 * measured height is saved in webViewHeight and reapplied on later binds of the same detail, and
 * the optional LoadFinishedListener receives the WebView. Passing a different detail object clears
 * the saved height.
 */
package academic;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.gangchang.view.DetailsWebView;

import adapter.RecyclerHolder;

import app.adapter4.SingleItemAdapter;

import app.model3.EnterpriseInfo;

import model2.CourseDetail;

public class AcademicDetailAdapter extends SingleItemAdapter implements DetailsWebView.PageFinishedListener {

    /**
     * Optional; when null, a finished page only records the height.
     */
    private LoadFinishedListener loadFinishedListener;

    public interface LoadFinishedListener {
        void onLoadFinished(DetailsWebView webView);
    }

    /**
     * Taken from the holder on each bind and null until the first bind, so onPageFinished does
     * nothing before then.
     */
    private DetailsWebView webView;
    /**
     * Zero means no height has been recorded; only values above zero are written into the layout
     * params.
     */
    private int webViewHeight;

    @Override
    public void onPageFinished() {
        if (webView != null) {
            // Reading the height is posted to the view's queue rather than done inline, so it runs
            // after the current callback returns.
            webView.post(this::measureWebView);
            if (loadFinishedListener != null) {
                loadFinishedListener.onLoadFinished(webView);
            }
        }
    }

    private void measureWebView() {
        webViewHeight = webView.getMeasuredHeight();
    }

    private CourseDetail detail;

    public AcademicDetailAdapter(Context context) {
        super(context);
    }

    public void setContentData(CourseDetail detail) {
        // The check compares references, so passing the same object again keeps the saved height,
        // while an equal but distinct object resets it.
        if (detail != this.detail) {
            // New content is measured afresh, so the pinned height is released.
            webViewHeight = 0;
            if (webView != null) {
                webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        this.detail = detail;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is at most one row; with no detail the list is empty and no binding happens.
        return detail == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The type string maps to a view type: "video" gives 53, "audio" gives 54, and anything
        // else, including null, gives 55. onBindViewHolder compares against these numbers to
        // choose the type label.
        if (TextUtils.equals("video", detail.getType())) {
            return 53;
        } else if (TextUtils.equals("audio", detail.getType())) {
            return 54;
        } else {
            return 55;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.setText(R.id.adapter_academic_detail_tvTitle, detail.getTitle());
        if (detail.getAuthor() != null) {
            // The doctor card needs both a non-empty author id and is_doctor equal to 1; an author
            // that fails either check gets the plain name-and-avatar layout.
            if (!TextUtils.isEmpty(detail.getAuthor().getId()) && detail.getIs_doctor() == 1) {
                holder.gone(R.id.adapter_academic_detail_layAuthor)
                        .visible(R.id.adapter_academic_detail_layDoctor);
                AvatarView ivDoctor = (AvatarView) holder.getView(R.id.adapter_academic_detail_ivDoctorAvatar);
                ivDoctor.display(detail.getAuthor().getAvatar());
                holder.visible(R.id.adapter_academic_detail_layDoctor)
                        .click(R.id.adapter_academic_detail_layDoctor)
                        .setText(R.id.adapter_academic_detail_tvDoctorName, detail.getAuthor().getRealname())
                        .setText(R.id.adapter_academic_detail_tvDoctorClinic, detail.getAuthor().getClinic())
                        .setText(R.id.adapter_academic_detail_tvDoctorHospital, detail.getAuthor().getHos_name());
            } else {
                holder.visible(R.id.adapter_academic_detail_layAuthor)
                        .gone(R.id.adapter_academic_detail_layDoctor)
                        .setText(R.id.adapter_academic_detail_tvName, detail.getAuthor().getRealname());
                AvatarView ivAuthor = (AvatarView) holder.getView(R.id.adapter_academic_detail_ivAuthor);
                ivAuthor.display(detail.getAuthor().getAvatar());
            }
        } else {
            holder.gone(R.id.adapter_academic_detail_layDoctor)
                    .gone(R.id.adapter_academic_detail_layAuthor);
        }

        EnterpriseInfo enterprise = detail.getEnterprise();
        // The enterprise card is shown and made clickable only when the detail carries one.
        if (enterprise == null) {
            holder.gone(R.id.adapter_academic_detail_innovate_technology);
        } else {
            holder.visible(R.id.adapter_academic_detail_innovate_technology)
                    .display(R.id.adapter_academic_detail_innovate_technology_ivImage, enterprise.getIcon())
                    .setText(R.id.adapter_academic_detail_innovate_technology_tvTitle, enterprise.getMaintitle())
                    .setText(R.id.adapter_academic_detail_innovate_technology_tvDocInfo, enterprise.getSubtitle())
                    .click(R.id.adapter_academic_detail_innovate_technology);
        }

        detail.getShare_info();
        // The share views are hidden on every bind, whatever the detail contains.
        holder.gone(R.id.adapter_academic_detail_layShare)
                .gone(R.id.adapter_academic_detail_line)
                .gone(R.id.adapter_academic_detail_tvShare);

        // Video and audio rows get their own label text; every other type hides the label.
        if (getItemViewType(position) == 53) {
            holder.setText(R.id.adapter_academic_detail_tvType, "视频简介");
        } else if (getItemViewType(position) == 54) {
            holder.setText(R.id.adapter_academic_detail_tvType, "音频简介");
        } else {
            holder.gone(R.id.adapter_academic_detail_tvType);
        }

        webView = (DetailsWebView) holder.getView(R.id.adapter_academic_detail_webView);
        // A saved height pins the WebView, so the reload below starts at the size measured before
        // instead of at wrap_content.
        if (webViewHeight > 0) {
            webView.getLayoutParams().height = webViewHeight;
        }

        webView.setPageFinishedListener(this);

        // Scroll-container and focus behavior are turned off so the embedded page does not take
        // focus inside the list.
        webView.setScrollContainer(false);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Every bind reloads the HTML, so onPageFinished fires again and the height is measured
        // again.
        webView.loadDataWithBaseURL("", detail.getContent(), "text/html; charset=UTF-8", "UTF-8", null);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_academic_detail_content_layout;
    }

    /**
     * The listener is called on each page finish with the WebView; passing null stops the calls.
     */
    public void setLoadFinishedListener(LoadFinishedListener loadFinishedListener) {
        this.loadFinishedListener = loadFinishedListener;
    }
}
