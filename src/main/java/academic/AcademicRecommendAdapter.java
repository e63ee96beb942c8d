/*
 * Lists related items as rows. Each row shows a type icon before the title and an author line, and
 * only the first row shows a section header. The header, divider line and spacer are turned on or
 * off by position.
 */
package academic;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

import model2.RelatedItem;

import richtext.media.CachedImageSpan;

public class AcademicRecommendAdapter extends BeanAdapter<RelatedItem> {

    public AcademicRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_academic_detail_recommend_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, RelatedItem bean) {
        // The first row shows the header, line and spacer; the last row hides all three; rows in
        // between keep only the line. A one-item list matches position 0 first, so its single row
        // gets the header.
        if (position == 0) {
            holder.visible(R.id.adapter_academic_recommend_tvName)
                    .visible(R.id.adapter_academic_recommend_viewLine)
                    .visible(R.id.adapter_academic_recommend_space);
        } else if (position == getItemCount() - 1) {
            holder.gone(R.id.adapter_academic_recommend_tvName)
                    .gone(R.id.adapter_academic_recommend_viewLine)
                    .gone(R.id.adapter_academic_recommend_space);
        } else {
            holder.gone(R.id.adapter_academic_recommend_tvName)
                    .visible(R.id.adapter_academic_recommend_viewLine)
                    .gone(R.id.adapter_academic_recommend_space);
        }
        SpannableStringBuilder ss = new SpannableStringBuilder();
        int imageResId;
        // The icon comes from type: video, audio, or image-text for anything else, including null.
        if (TextUtils.equals("video", bean.getType())) {
            imageResId = R.drawable.ic_lesson_video;
        } else if (TextUtils.equals("audio", bean.getType())) {
            imageResId = R.drawable.ic_lesson_audio;
        } else {
            imageResId = R.drawable.ic_lesson_image_text;
        }
        ss.append(" ", new CachedImageSpan(context, imageResId, 2), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append(" ").append(bean.getTitle());
        holder.setText(R.id.adapter_academic_recommend_tvTitle, ss);
        // Doctors get "name · title  clinic  hospital"; other authors get only the real name; rows
        // without an author hide the line.
        if (bean.getAuthor() != null) {
            holder.visible(R.id.adapter_academic_recommend_tvDocInfo);
            if (bean.getIs_doctor() == 1) {
                holder.setText(R.id.adapter_academic_recommend_tvDocInfo,
                        String.format("%s · %s  %s  %s",
                                bean.getAuthor().getRealname(),
                                bean.getAuthor().getTitle(),
                                bean.getAuthor().getClinic(),
                                bean.getAuthor().getHos_name()
                        ));
            } else {
                holder.setText(R.id.adapter_academic_recommend_tvDocInfo, bean.getAuthor().getRealname());
            }
        } else {
            holder.gone(R.id.adapter_academic_recommend_tvDocInfo);
        }
    }
}
