/*
 * Lists the user's forum posts, each headed by a rounded badge. Records of type "comment" are
 * replies, badged in one colour and followed by the parent post's text, while all other records
 * are badged as main posts and show their own content. The badge and text are joined into one
 * spanned string in a single view, alongside the posting time and the comment count.
 */
package myadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import adapter.RecyclerHolder;
import app.adapter4.HeaderFooterAdapter;
import app.model4.CommentRecord;
import app.span.RoundedBackgroundSpan;
import app.span.SpanBuilder;
import app.util.EmptyChecks;
import app.util.TimeUtil;

public class MyPostsAdapter extends HeaderFooterAdapter<CommentRecord> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_my_posts_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, CommentRecord bean) {
        String type = "回复";
        int drawable = R.drawable.shape_x6_f1e3b8;
        int color = Color.parseColor("#856A16");
        String comment = "";
        // A reply's shown text prefers audio over text: with audio present it reads "[音频]" even if
        // text exists, and with neither it falls back to "[图片]".
        if (TextUtils.equals("comment",bean.getType())){//回复的帖子
             type = "回复";
            drawable = R.drawable.shape_x6_f1e3b8;
            color = Color.parseColor("#856A16");
            if (EmptyChecks.noEmpty(bean.getAudio())){
                comment = "[音频]";
            }else if (EmptyChecks.noEmpty(bean.getComment())){
                comment = bean.getComment();
            }else {
                comment = "[图片]";
            }
            holder.visible(R.id.adapter_my_posts_tv_parent_content)
                    .setText(R.id.adapter_my_posts_tv_parent_content,"原贴："+bean.getContent());
        }else {
            type = "主贴";
            drawable = R.drawable.shape_x6_cfe8e6;
            color = Color.parseColor("#479E98");
            comment = bean.getContent();
            holder.gone(R.id.adapter_my_posts_tv_parent_content);
        }
        SpanBuilder spanBuilder = new SpanBuilder();

        // The span is pushed before the badge text and popped right after it, so only the label
        // gets the rounded background and the comment text stays plain.
        spanBuilder.pushSpan(new RoundedBackgroundSpan(context,context.getResources().getDimensionPixelSize(R.dimen.x77),context.getResources().getDimensionPixelSize(R.dimen.x44))
                .setTextColor(color)
                .setRightMargin(context.getResources().getDimensionPixelSize(R.dimen.x10))
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.f30))
                .setRadius(context.getResources().getDimensionPixelOffset(R.dimen.x6))
                .setBackground(drawable)).append(type).popSpan().append(comment);
        // add_time is taken as seconds and scaled to milliseconds in long arithmetic; a comment
        // count of zero shows an empty string instead of "0".
        holder.setText(R.id.adapter_my_posts_tv_content,spanBuilder.build())
                .setText(R.id.adapter_my_posts_tv_time,"发布于"+ TimeUtil.getStringFromLongTime(bean.getAdd_time()*1000L))
                .setText(R.id.adapter_my_posts_tv_comment_count,bean.getComment_count() == 0 ? "" : String.valueOf(bean.getComment_count()));

    }

    public MyPostsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getEmptyViewRes() {
        return R.layout.view_base_empty;
    }

    @Override
    public void bindEmpty(RecyclerHolder holder) {
        super.bindEmpty(holder);
        holder.setText(R.id.view_base_empty_tv,"您暂时没有参与论坛互动")
                .visible(R.id.view_base_empty_tv_button)
                .click(R.id.view_base_empty_tv_button);
    }
}
