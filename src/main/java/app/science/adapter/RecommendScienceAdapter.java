/*
 * Renders recommended science entries. Each row has a type icon before its title, an optional
 * author line and a send button whose label comes from the constructor. bindData rebuilds the
 * title span on every call instead of reusing one.
 */
package app.science.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.workbench.science.ScienceBean;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import richtext.media.CachedImageSpan;

public class RecommendScienceAdapter extends BeanAdapter<ScienceBean> {

    /**
     * The send button label. When it is null or empty, every row falls back to the fixed default
     * text.
     */
    private final String sendText;

    public RecommendScienceAdapter(Context context, String sendText) {
        super(context);
        this.sendText = sendText;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_recommend_science_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ScienceBean item) {
        // Only the first row hides its divider. Every other row shows it explicitly, because
        // recycled holders may still have it hidden from an earlier bind.
        if (position == 0) {
            holder.gone(R.id.adapter_recommend_science_view_line);
        } else {
            holder.visible(R.id.adapter_recommend_science_view_line);
        }
        if (TextUtils.isEmpty(sendText)) {
            holder.setText(R.id.adapter_recommend_science_tv_send, "发送");
        } else {
            holder.setText(R.id.adapter_recommend_science_tv_send, sendText);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The title is built from a leading space that carries the icon image span, then a plain
        // space, then the title. For example, type "audio" picks the audio drawable, and any other
        // type, null included, gets the image-text drawable.
        if (TextUtils.equals("video", item.getType())) {
            ssb.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_video, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.getTitle());
        } else if (TextUtils.equals("audio", item.getType())) {
            ssb.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_audio, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.getTitle());
        } else {
            ssb.append(" ", new CachedImageSpan(context, R.drawable.ic_lesson_image_text, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.getTitle());
        }
        holder.setText(R.id.adapter_recommend_science_tv_title, ssb)
                .click(R.id.adapter_recommend_science_tv_send);
        // The author view is shown only for a non-empty editor name and is hidden otherwise.
        if (!TextUtils.isEmpty(item.getEdit_name())) {
            holder.setText(R.id.adapter_recommend_science_tv_author, item.getEdit_name())
                    .visible(R.id.adapter_recommend_science_tv_author);
        } else {
            holder.gone(R.id.adapter_recommend_science_tv_author);
        }
    }
}
