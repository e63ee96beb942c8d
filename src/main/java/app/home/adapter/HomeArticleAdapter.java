/*
 * Binds article rows for a home-page list and shows at most three rows, whatever the data size.
 * Each row shows an author block, a title, read, comment and like counts, a divider, and up to
 * three cover images with play badges. The title is held to a width that is computed once from the
 * screen. Every branch in bindData sets each view it touches one way or the other, so a recycled
 * holder does not keep text, images or badges from the article it showed before.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.textview.ExpandableTextView;

import java.util.List;

import app.adapter4.BeanAdapter;
import app.model2.ArticleItem;
import app.model2.CoverImage;
import app.util.AppConfig;
import app.util.EmptyChecks;
import adapter.RecyclerHolder;

public class HomeArticleAdapter extends BeanAdapter<ArticleItem> {
    /**
     * Screen width from AppConfig minus the x80 dimension, in pixels. Every row passes it as the
     * title's width limit.
     */
    private final int maxTitleWidth;

    public HomeArticleAdapter(Context context) {
        super(context);
        // The context must be an Activity, because it is cast for AppConfig; any other Context
        // throws ClassCastException here.
        maxTitleWidth = AppConfig.getInstance((Activity) context).screenWidth - context.getResources()
                .getDimensionPixelSize(R.dimen.x80);
    }

    /**
     * Shows the badge only when the cover type equals "video". TextUtils.equals treats a null type
     * as not matching, so a null type hides the badge.
     */
    private void setVideoVisibility(RecyclerHolder holder, int resVideoImage, String type) {
        if (TextUtils.equals("video", type)) {
            holder.visible(resVideoImage);
        } else {
            holder.gone(resVideoImage);
        }
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, ArticleItem bean) {
        // 文章作者信息
        if (bean.getAuthor() != null) {
            holder.display(R.id.adapter_home_article_face, bean.getAuthor().getAvatar())
                    .setText(R.id.adapter_home_article_name, bean.getAuthor().getNickname())
                    .setText(R.id.adapter_home_article_job, bean.getAuthor().getTitle());
        } else {
            ((ImageView) holder.getView(R.id.adapter_home_article_face)).setImageDrawable(null);
            // With no author, the avatar and both texts are cleared so the row does not keep the
            // previous article's author.
            holder.setText(R.id.adapter_home_article_name, "")
                    .setText(R.id.adapter_home_article_job, "");
        }
        // 文章标题
        ExpandableTextView tvTitleContent = (ExpandableTextView) holder.getView(
                R.id.adapter_home_article_title_content);
        tvTitleContent.updateForRecyclerView(bean.getTitleContent(), maxTitleWidth, 0);
        tvTitleContent.setExpandDrawable(R.drawable.ic_null);
        // 浏览评论点赞数据
        holder.setText(R.id.adapter_home_article_read_num, String.valueOf(bean.getViews()))
                .setText(R.id.adapter_home_article_comment_num,
                        String.valueOf(bean.getComments()))
                .setText(R.id.adapter_home_article_comment_praise,
                        String.valueOf(bean.getBbs_like()));
        // 分割线是否显示
        if (position == getItemCount() - 1) {
            // getItemCount is capped, so the divider is hidden on the last shown row. With 10
            // articles, rows 0 to 2 appear and only row 2 has no divider.
            holder.gone(R.id.adapter_home_article_line);
        } else {
            holder.visible(R.id.adapter_home_article_line);
        }
        // 根据封面数量进行图片显示和隐藏
        List<CoverImage> covers = bean.getCover();
        // No covers: all three image slots and all three play badges are gone, so the row shows
        // text only.
        if (EmptyChecks.isEmptyList(covers)) {
            holder.gone(R.id.adapter_home_article_image1)
                    .gone(R.id.adapter_home_article_image2)
                    .gone(R.id.adapter_home_article_image3)
                    .gone(R.id.adapter_home_article_iv_play1)
                    .gone(R.id.adapter_home_article_iv_play2)
                    .gone(R.id.adapter_home_article_iv_play3);
        } else if (covers.size() == 1) {
            // One cover: slots 2 and 3 are made invisible rather than gone, so they still take
            // their layout space; the first badge follows the cover type.
            holder.visible(R.id.adapter_home_article_image1)
                    .invisible(R.id.adapter_home_article_image2)
                    .invisible(R.id.adapter_home_article_image3)
                    .gone(R.id.adapter_home_article_iv_play2)
                    .gone(R.id.adapter_home_article_iv_play3)
                    .display(R.id.adapter_home_article_image1, covers.get(0).getUrl());
            setVideoVisibility(holder, R.id.adapter_home_article_iv_play1, covers.get(0).getType());
        } else if (covers.size() == 2) {
            holder.visible(R.id.adapter_home_article_image1)
                    .display(R.id.adapter_home_article_image1, covers.get(0).getUrl())
                    .visible(R.id.adapter_home_article_image2)
                    .display(R.id.adapter_home_article_image2, covers.get(1).getUrl())
                    .invisible(R.id.adapter_home_article_image3)
                    .gone(R.id.adapter_home_article_iv_play3);
            setVideoVisibility(holder, R.id.adapter_home_article_iv_play1, covers.get(0).getType());
            setVideoVisibility(holder, R.id.adapter_home_article_iv_play2, covers.get(1).getType());
        } else if (covers.size() > 2) {
            // Three or more covers: only the first three are shown and any further covers are
            // ignored.
            holder.visible(R.id.adapter_home_article_image1)
                    .display(R.id.adapter_home_article_image1, covers.get(0).getUrl())
                    .visible(R.id.adapter_home_article_image2)
                    .display(R.id.adapter_home_article_image2, covers.get(1).getUrl())
                    .visible(R.id.adapter_home_article_image3)
                    .display(R.id.adapter_home_article_image3, covers.get(2).getUrl());
            setVideoVisibility(holder, R.id.adapter_home_article_iv_play1, covers.get(0).getType());
            setVideoVisibility(holder, R.id.adapter_home_article_iv_play2, covers.get(1).getType());
            setVideoVisibility(holder, R.id.adapter_home_article_iv_play3, covers.get(2).getType());
        }
    }

    @Override
    public int getItemCount() {
        // Caps the list at three rows; a list of two stays at two.
        return Math.min(super.getItemCount(), 3);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_home_forum;
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed view type 5 for every row of this adapter.
        return 5;
    }
}
