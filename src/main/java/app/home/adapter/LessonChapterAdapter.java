/*
 * Binds each LessonSection to a catalogue row. The row's name gets an inline type icon, and video
 * rows also show a cover image. The right-hand button gets a locked, preview, active or idle look,
 * chosen from is_locked, is_buy, audition and whether the row's id matches playingId.
 * setDataAndPlayingId stores playingId before handing the list to the base adapter, and every bind
 * reads that shared field, so changing the current item means calling it again.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.lesson.LessonSection;
import com.ixvivel.textview.JkyTextView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.util.AppConfig;
import richtext.media.CachedImageSpan;

import java.util.List;

public class LessonChapterAdapter extends BeanAdapter<LessonSection> {
    /**
     * Id of the section drawn in the active style; TextUtils.equals is null-tolerant, so a null
     * here matches a section whose id is also null.
     */
    private String playingId;
    /**
     * Paint of the name TextView, taken from the first holder bound and then kept.
     */
    private TextPaint textPaint;
    private final int coverWidth;
    private final int contentWidth;

    public LessonChapterAdapter(Context context) {
        super(context);
        // Screen width from AppConfig minus the x60 dimension; the cast means the context must be
        // an Activity or construction throws ClassCastException.
        contentWidth = AppConfig.getInstance((Activity) context).screenWidth - context.getResources().getDimensionPixelSize(R.dimen.x60);
        coverWidth = context.getResources().getDimensionPixelSize(R.dimen.x180);
    }

    /**
     * 试听状态
     *
     * @param holder
     * @param sectionItem
     */
    private void bindAuditionState(RecyclerHolder holder, LessonSection sectionItem) {
        // An audition value of 0 falls back to the lock icon; any other value, negative included,
        // shows the button.
        if (sectionItem.getAudition() == 0) {
            //不可试听，显示锁定
            bindLockedState(holder);
        } else {
            // Not the current item: hide the lock and show the button with its idle label.
            if (!TextUtils.equals(sectionItem.getId(), playingId)) {
                holder.gone(R.id.adapter_lesson_chapter_lock)
                        .visible(R.id.adapter_lesson_chapter_play)
                        .setText(R.id.adapter_lesson_chapter_play, "\u8bd5\u64ad");

                JkyTextView textView = (JkyTextView) holder.getView(R.id.adapter_lesson_chapter_play);
                //未播放
                textView.getHelper().setBackgroundColorNormal(0xFFF07B34);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_lesson_catalog_play, 0, 0, 0);
                textView.setTextColor(0xFFFFFFFF);
            } else {
                // Current item: transparent background, no icon, and text in the colour the idle
                // case used as background.
                holder.gone(R.id.adapter_lesson_chapter_lock)
                        .visible(R.id.adapter_lesson_chapter_play)
                        .setText(R.id.adapter_lesson_chapter_play, "\u64ad\u653e\u4e2d");

                JkyTextView textView = (JkyTextView) holder.getView(R.id.adapter_lesson_chapter_play);
                //播放中
                textView.getHelper().setBackgroundColorNormal(Color.TRANSPARENT);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                textView.setTextColor(0xFFF07B34);
            }
        }
    }

    /**
     * 锁定状态
     *
     * @param holder
     */
    private void bindLockedState(RecyclerHolder holder) {
        // Only visibility changes; the hidden button keeps whatever text and colours it had.
        holder.visible(R.id.adapter_lesson_chapter_lock)
                .gone(R.id.adapter_lesson_chapter_play);
    }

    public void setDataAndPlayingId(List<LessonSection> data, String playingId) {
        // Stored before setData so rows bound from the new list compare against this id.
        this.playingId = playingId;
        setData(data);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.adapter_lesson_chapter;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LessonSection item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        //处理图标
        int iconRes = 0;
        // Type decides the icon: "video" gets none but shows the cover and player overlay, "audio"
        // gets the audio icon, and anything else, null included, is treated as an article.
        if (TextUtils.equals(item.getType(), "video")) {
            iconRes = 0;
            holder.visible(R.id.adapter_lesson_chapter_cover)
                    .visible(R.id.adapter_lesson_chapter_player_iv)
                    .display(R.id.adapter_lesson_chapter_cover, item.getCover_img());
        } else if (TextUtils.equals(item.getType(), "audio")) {
            iconRes = R.drawable.ic_lesson_catalog_audio;
            holder.gone(R.id.adapter_lesson_chapter_cover).gone(R.id.adapter_lesson_chapter_player_iv);
        } else {
            iconRes = R.drawable.ic_lesson_catalog_article;
            holder.gone(R.id.adapter_lesson_chapter_cover).gone(R.id.adapter_lesson_chapter_player_iv);
        }
        if (iconRes != 0) {
            // The icon is drawn over a single space by a CachedImageSpan, then a plain space
            // separates it from the name.
            builder.append(" ", new CachedImageSpan(context, iconRes, 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append(" ");
        }

        //设置课程名称
        builder.append(item.getSection_name());
        holder.setText(R.id.adapter_lesson_chapter_name, builder);

        if (textPaint == null) {
            textPaint = holder.getTextView(R.id.adapter_lesson_chapter_name).getPaint();
        }

        //设置右侧的播放状态
        if (item.getIs_locked() == 0) {
            if (item.getIs_buy() == 0) {
                //试听状态
                bindAuditionState(holder, item);
            } else {
                //正常状态
                holder.gone(R.id.adapter_lesson_chapter_lock)
                        .visible(R.id.adapter_lesson_chapter_play);
                // The lines above reset lock and button because a recycled holder may have been
                // locked. The article test reuses iconRes, so it holds exactly for types other
                // than video and audio.
                if (iconRes == R.drawable.ic_lesson_catalog_article) {
                    //文章类型，显示阅读状态
                    if (!TextUtils.equals(item.getId(), playingId)) {
                        holder.setText(R.id.adapter_lesson_chapter_play, "\u9605\u8bfb");

                        JkyTextView textView = (JkyTextView) holder.getView(R.id.adapter_lesson_chapter_play);
                        //未阅读
                        textView.getHelper().setBackgroundColorNormal(0xFFF07B34);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_lesson_catalog_play, 0, 0, 0);
                        textView.setTextColor(0xFFFFFFFF);
                    } else {
                        holder.setText(R.id.adapter_lesson_chapter_play, "\u9605\u8bfb\u4e2d");

                        JkyTextView textView = (JkyTextView) holder.getView(R.id.adapter_lesson_chapter_play);
                        //阅读中
                        textView.getHelper().setBackgroundColorNormal(Color.TRANSPARENT);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        textView.setTextColor(0xFFF07B34);
                    }
                } else {
                    //正常视频和音频
                    if (!TextUtils.equals(item.getId(), playingId)) {
                        // Video and audio share these labels; the active style follows the same
                        // playingId match as the other branches.
                        holder.setText(R.id.adapter_lesson_chapter_play, "\u64ad\u653e");

                        JkyTextView textView = (JkyTextView) holder.getView(R.id.adapter_lesson_chapter_play);
                        //未播放
                        textView.getHelper().setBackgroundColorNormal(0xFFF07B34);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_lesson_catalog_play, 0, 0, 0);
                        textView.setTextColor(0xFFFFFFFF);
                    } else {
                        holder.setText(R.id.adapter_lesson_chapter_play, "\u64ad\u653e\u4e2d");

                        JkyTextView textView = (JkyTextView) holder.getView(R.id.adapter_lesson_chapter_play);
                        //播放中
                        textView.getHelper().setBackgroundColorNormal(Color.TRANSPARENT);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        textView.setTextColor(0xFFF07B34);
                    }
                }
            }
        } else {
            //已锁定的课程
            if (item.getIs_buy() == 0) {
                //试听状态
                bindAuditionState(holder, item);
            } else {
                //锁定的状态
                bindLockedState(holder);
            }
        }
    }
}
