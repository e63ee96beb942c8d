/*
 * Binds forum post summaries to list rows: author block, pinned label, title, a text excerpt of
 * the content, view/comment/praise counts and up to three cover thumbnails with play icons for
 * video covers. Each branch sets every view it handles one way or the other, because reused rows
 * would otherwise keep the previous post's state. Headers, footers and empty handling come from
 * the base adapter, and getEmptyViewRes returns 0 here rather than a layout id.
 */
package bbs.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;

import java.util.List;

import app.adapter4.HeaderFooterAdapter;
import adapter.RecyclerHolder;
import app.model2.ArticleItem;
import app.model2.CoverImage;
import richtext.media.TextFilterUtils;
import app.util.EmptyChecks;

public class PostListAdapter extends HeaderFooterAdapter<ArticleItem> {

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_bbs_list_layout;
	}

	/**
	 * The play icon shows only when the cover type equals "video"; TextUtils.equals treats a null
	 * type as unequal, so a null type hides it.
	 */
	private void showPlayIcon(RecyclerHolder holder,int viewRes,String type){
		if (TextUtils.equals("video",type)) {
			holder.visible(viewRes);
		}else {
			holder.gone(viewRes);
		}
	}

	@Override
	public void bindData(RecyclerHolder holder, int position, ArticleItem item) {

		// With no author, the avatar is hidden and the name and title views are cleared.
		if (item.getAuthor() != null) {
			holder.visible(R.id.adapter_bbs_list_iv_avatar)
					.display(R.id.adapter_bbs_list_iv_avatar, item.getAuthor().getAvatar())
					.setText(R.id.adapter_bbs_list_tv_name, item.getAuthor().getNickname())
					.setText(R.id.adapter_bbs_list_tv_job_title, item.getAuthor().getTitle());
		} else {
			holder.invisible(R.id.adapter_bbs_list_iv_avatar)
					.setText(R.id.adapter_bbs_list_tv_name, "")
					.setText(R.id.adapter_bbs_list_tv_job_title, "");
		}

		// Only a value of exactly 1 shows the pinned label; any other value hides it.
		if (item.getHas_top() == 1) {
			holder.visible(R.id.adapter_bbs_list_tv_top);
		}else {
			holder.gone(R.id.adapter_bbs_list_tv_top);
		}

		holder
				.setText(R.id.adapter_bbs_list_tv_title, item.getTitle())
				.setText(R.id.adapter_bbs_list_tv_des, TextFilterUtils.getFilterText(TextFilterUtils.getOnlyText(item.getContent())))
				.setText(R.id.adapter_bbs_list_tv_view_count, item.getViews() == 0 ? "":String.valueOf(item.getViews()))
				.setText(R.id.adapter_bbs_list_tv_comment_count,item.getComments() == 0 ? "" : String.valueOf(item.getComments()))
				.setText(R.id.adapter_bbs_list_tv_praise_count,item.getPraises() == 0 ? "" : String.valueOf(item.getPraises()));

		// An empty or absent list hides all three images and all three play icons. With one or two
		// covers, the unused image slots become invisible and keep their space, while unused play
		// icons are gone.
		List<CoverImage> coverImages = item.getCover();
		if (EmptyChecks.isEmptyList(coverImages)) {
			holder.gone(R.id.adapter_bbs_list_iv_image1).gone(R.id.adapter_bbs_list_iv_image2)
					.gone(R.id.adapter_bbs_list_iv_image3)
					.gone(R.id.adapter_bbs_list_iv_play1)
					.gone(R.id.adapter_bbs_list_iv_play2)
					.gone(R.id.adapter_bbs_list_iv_play3);
		}else if(coverImages.size() == 1){
			holder.visible(R.id.adapter_bbs_list_iv_image1)
					.invisible(R.id.adapter_bbs_list_iv_image2)
					.invisible(R.id.adapter_bbs_list_iv_image3)
					.display(R.id.adapter_bbs_list_iv_image1,coverImages.get(0).getUrl());
			showPlayIcon(holder,R.id.adapter_bbs_list_iv_play1,coverImages.get(0).getType());
			holder.gone(R.id.adapter_bbs_list_iv_play2).gone(R.id.adapter_bbs_list_iv_play3);
		}else if(coverImages.size() == 2){
			holder.visible(R.id.adapter_bbs_list_iv_image1)
					.display(R.id.adapter_bbs_list_iv_image1,coverImages.get(0).getUrl())
					.visible(R.id.adapter_bbs_list_iv_image2)
					.display(R.id.adapter_bbs_list_iv_image2,coverImages.get(1).getUrl())
					.invisible(R.id.adapter_bbs_list_iv_image3);
			showPlayIcon(holder,R.id.adapter_bbs_list_iv_play1,coverImages.get(0).getType());
			showPlayIcon(holder,R.id.adapter_bbs_list_iv_play2,coverImages.get(1).getType());
			holder.gone(R.id.adapter_bbs_list_iv_play3);
		}else if (coverImages.size() > 2){
			holder.visible(R.id.adapter_bbs_list_iv_image1)
					.display(R.id.adapter_bbs_list_iv_image1,coverImages.get(0).getUrl())
					.visible(R.id.adapter_bbs_list_iv_image2)
					.display(R.id.adapter_bbs_list_iv_image2,coverImages.get(1).getUrl())
					.visible(R.id.adapter_bbs_list_iv_image3)
					.display(R.id.adapter_bbs_list_iv_image3,coverImages.get(2).getUrl());
			showPlayIcon(holder,R.id.adapter_bbs_list_iv_play1,coverImages.get(0).getType());
			showPlayIcon(holder,R.id.adapter_bbs_list_iv_play2,coverImages.get(1).getType());
			showPlayIcon(holder,R.id.adapter_bbs_list_iv_play3,coverImages.get(2).getType());
		}
	}

	@Override
	public int getEmptyViewRes() {
		return 0;
	}

	public PostListAdapter(Context context) {
		super(context);
	}
}
