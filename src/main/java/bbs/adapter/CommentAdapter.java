/*
 * Fills each comment row fully in bindData, which ends by calling the praise, audio and audio-text
 * binders. A partial rebind through onBindViewHolder calls just the binders named by its payloads.
 * That way a praise tap or a playing clip refreshes one part without reloading the avatar or
 * pictures. The replyList flag is fixed at construction and decides whether the reply-count link
 * can appear. Each row's nested picture list gets its grid layout and adapter once, and afterwards
 * only new data.
 */
package bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;

import java.util.List;
import java.util.Locale;

import adapter.RecyclerHolder;
import app.adapter.CommonImageAdapter;
import app.adapter4.BeanAdapter;
import app.helper.TimeUtil;
import app.model2.ArticleAuthor;
import app.model2.ReplyItem;
import app.util.EmptyChecks;
import richtext.media.TextFilterUtils;

/**
 * Comments of a post, or the replies of one comment: author, floor and time, text, pictures, a
 * voice clip with its play time and text, praise, reply, and (for comments) the count of replies.
 * Payloads "praise", "play" and "transform" redraw only that part of a row.
 */
public class CommentAdapter extends BeanAdapter<ReplyItem> {
    /**
     * True on a comment's reply page, where the rows have no link to further replies.
     */
    private final boolean replyList;

    public CommentAdapter(Context context, boolean replyList) {
        super(context);
        this.replyList = replyList;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_bbs_detail_comment_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ReplyItem item) {
        if (item == null) {
            return;
        }
        ArticleAuthor user = item.getUser();
        if (user != null) {
            holder.display(R.id.adapter_bbs_detail_comment_iv_avatar, user.getAvatar())
                    .setText(R.id.adapter_bbs_detail_comment_tv_name, user.getNickname())
                    .goneIfEmpty(R.id.adapter_bbs_detail_comment_tv_job_title, user.getTitle());
            // Only is_author 1 shows the author tag; any other value, such as 0 or 2, hides it.
            if (user.getIs_author() == 1) {
                holder.visible(R.id.adapter_bbs_detail_comment_tv_author);
            } else {
                holder.gone(R.id.adapter_bbs_detail_comment_tv_author);
            }
        }
        // Floor and time share one label: with floorindex 3 it starts "3楼 ", followed by the time
        // text TimeUtil builds from addtime.
        holder.setText(R.id.adapter_bbs_detail_comment_tv_time, String.format(Locale.getDefault(), "%d楼 %s",
                item.getFloorindex(), TimeUtil.getTimeFromString(item.getAddtime())))
                .goneIfEmpty(R.id.adapter_bbs_detail_comment_tv_content, TextFilterUtils.getFilterText(item.getContent()));

        RecyclerView images = holder.getView(R.id.adapter_bbs_detail_comment_rv_images);
        if (EmptyChecks.noEmptyList(item.getImages())) {
            images.setVisibility(View.VISIBLE);
            // The adapter check means the three-column grid and CommonImageAdapter are created
            // once per holder; later binds of a recycled row just swap in the new image list.
            if (!(images.getAdapter() instanceof CommonImageAdapter)) {
                images.setLayoutManager(new GridLayoutManager(context, 3));
                images.setAdapter(new CommonImageAdapter(context));
            }
            ((CommonImageAdapter) images.getAdapter()).setData(item.getImages());
        } else {
            // Rows without pictures hide the grid, so a recycled row does not show the previous
            // comment's images.
            images.setVisibility(View.GONE);
        }

        // On the reply page, or with no replies, the link is hidden; for example, 5 replies gives
        // "共5条回复 >" and makes the text clickable.
        if (!replyList && item.getTargetcomments() > 0) {
            holder.visible(R.id.adapter_bbs_detail_comment_tv_comments)
                    .setText(R.id.adapter_bbs_detail_comment_tv_comments, String.format(Locale.getDefault(), "共%d条回复 >", item.getTargetcomments()))
                    .click(R.id.adapter_bbs_detail_comment_tv_comments);
        } else {
            holder.gone(R.id.adapter_bbs_detail_comment_tv_comments);
        }

        // These four clicks are registered on every bind, even when bindAudio later hides the
        // audio views.
        holder.click(R.id.adapter_bbs_detail_comment_tv_comment)
                .click(R.id.adapter_bbs_detail_comment_tv_praise)
                .click(R.id.adapter_bbs_detail_comment_tv_audio)
                .click(R.id.adapter_bbs_detail_comment_tv_transform);
        bindPraise(holder, item);
        bindAudio(holder, item);
        bindAudioText(holder, item);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payloads) {
        // The size check keeps datas.get from throwing when the position is past the list; with no
        // item, or no payload, the full bind runs.
        ReplyItem item = getDataSize() > position ? datas.get(position) : null;
        if (payloads.isEmpty() || item == null) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Several payloads can arrive merged in one call, so each one is applied; unknown payloads
        // are ignored and leave the row as it is.
        for (Object payload : payloads) {
            if ("praise".equals(payload)) {
                bindPraise(holder, item);
            } else if ("play".equals(payload)) {
                bindAudio(holder, item);
            } else if ("transform".equals(payload)) {
                bindAudioText(holder, item);
            }
        }
    }

    private void bindPraise(RecyclerHolder holder, ReplyItem item) {
        // Zero praises shows an empty label rather than "0"; the label is selected only when
        // is_praises is 1.
        holder.setText(R.id.adapter_bbs_detail_comment_tv_praise, item.getPraises() == 0 ? "" : String.valueOf(item.getPraises()))
                .setSelected(R.id.adapter_bbs_detail_comment_tv_praise, item.getIs_praises() == 1);
    }

    /**
     * A clip shows its length, e.g. 30''; while it plays (play time 0 or more) it shows 12''/30''.
     */
    private void bindAudio(RecyclerHolder holder, ReplyItem item) {
        // Without an audio URL both the clip and its transform button are hidden, so the transform
        // view only shows alongside a clip.
        if (TextUtils.isEmpty(item.getAudio())) {
            holder.gone(R.id.adapter_bbs_detail_comment_tv_audio)
                    .gone(R.id.adapter_bbs_detail_comment_tv_transform);
            return;
        }
        // A play time of 0 counts as playing, so a clip that just started shows 0''/30''; any
        // negative value returns it to the plain length.
        boolean playing = item.getPlay_time() >= 0;
        String time = playing
                ? String.format(Locale.getDefault(), "%d''/%d''", item.getPlay_time(), item.getAudio_time())
                : String.format(Locale.getDefault(), "%d''", item.getAudio_time());
        holder.visible(R.id.adapter_bbs_detail_comment_tv_audio)
                .visible(R.id.adapter_bbs_detail_comment_tv_transform)
                .setText(R.id.adapter_bbs_detail_comment_tv_audio, time)
                .setSelected(R.id.adapter_bbs_detail_comment_tv_audio, playing);
    }

    /**
     * This is called alone for the "transform" payload, so the audio text can appear without
     * rebinding the clip.
     */
    private void bindAudioText(RecyclerHolder holder, ReplyItem item) {
        holder.goneIfEmpty(R.id.adapter_bbs_detail_comment_tv_audio_text, item.getAudio_text());
    }
}
