/*
 * Lists science education entries under a header that can show a tips text. Each row shows a title
 * with a type icon and an optional subsidy tip. setScienceEducationTips stores the text and asks
 * for the header row to be redrawn, and bindHeader then reads the stored field. Tips set before
 * the header is first bound therefore appear on that first bind.
 */
package app.science.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import richtext.media.CachedImageSpan;

public class ScienceEducationAdapter extends HeaderFooterAdapter<ScienceBean> {

    /**
     * The header tip text. When it is null or empty, bindHeader hides the tips view.
     */
    private String tips;

    public ScienceEducationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_science_education_layout;
    }

    @Override
    public int getEmptyViewRes() {
        return 0;
    }

    @Override
    public int getHeadViewRes() {
        return R.layout.view_science_education_top_layout;
    }

    @Override
    public void bindHeader(RecyclerHolder holder) {
        super.bindHeader(holder);
        TextView tvTips = holder.getView(R.id.view_science_education_tv_tips);
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

    public void setScienceEducationTips(String tips) {
        this.tips = tips;
        // the header sits at position 0
        notifyItemChanged(0);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ScienceBean item) {
        // Position 0 hides the divider, so the first row has no separator above it. Other rows
        // show it again after recycling.
        if (position == 0) {
            holder.gone(R.id.adapter_science_education_view_line);
        } else {
            holder.visible(R.id.adapter_science_education_view_line);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The icon sits in an image span on a leading space. "video" and "audio" each get their
        // own drawable, and any other type, null included, falls back to the image-text icon.
        if (TextUtils.equals("video", item.getType())) {
            ssb.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_video, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.getTitle());
        } else if (TextUtils.equals("audio", item.getType())) {
            ssb.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_audio, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.getTitle());
        } else {
            ssb.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_image_text, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.getTitle());
        }
        holder.setText(R.id.adapter_science_education_tv_title, ssb);
        // The subsidy tip is visible only when it is non-empty, and is hidden otherwise.
        if (!TextUtils.isEmpty(item.getSubsidy())) {
            holder.setText(R.id.adapter_science_education_tv_tip, item.getSubsidy())
                    .visible(R.id.adapter_science_education_tv_tip);
        } else {
            holder.gone(R.id.adapter_science_education_tv_tip);
        }
    }
}
