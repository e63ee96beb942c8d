/*
 * Backs an image-picking grid: chosen media show as thumbnails with a delete button, and while
 * fewer than nine are chosen an extra trailing slot shows an add-image icon. An empty layout with
 * a select button is also supplied, and its click is wired in bindEmpty. getImagePaths collects
 * each item's file path, preferring the compressed copy.
 */
package bbs.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

import app.util.EmptyChecks;

import app.adapter4.HeaderFooterAdapter;
import adapter.RecyclerHolder;

/**
 * 选取图片adapter
 * */
public class SelectImageAdapter extends HeaderFooterAdapter<LocalMedia> {

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.adapter_select_image_layout;
	}

	@Override
	public int getEmptyViewRes() {
		return R.layout.view_select_image_empty_layout;
	}

	@Override
	public void bindEmpty(RecyclerHolder holder) {
		super.bindEmpty(holder);
		holder.click(R.id.view_select_image_empty_iv_select);
	}

	public ArrayList<String> getImagePaths(){
		ArrayList<String> result = new ArrayList<>();
		if (EmptyChecks.noEmptyList(datas)) {
			for (LocalMedia localMedia : datas) {
				// With no items the result is an empty list, never null.
				result.add(localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath());
			}
		}
		return result;
	}

	@Override
	public int getItemCount() {
		// Below nine items one extra slot is counted for the add button, so 4 items give the base
		// count plus 1; at 9 or more no slot is added.
		if (datas == null) {
			return super.getItemCount();
		}else if (datas.size() >= 9) {
			return super.getItemCount();
		}else {
			return super.getItemCount() + 1;
		}
	}

	@Override
	public void bindData(RecyclerHolder holder, int position, LocalMedia item) {
		JImageView imageView = (JImageView) holder.getView(R.id.adapter_select_image_iv_image);
		ImageView deleteView = (ImageView) holder.getView(R.id.adapter_select_image_iv_delete);
		holder.click(R.id.adapter_select_image_iv_delete);
		// The extra slot sits at index datas.size(), right after the last item, and shows the add
		// icon with the delete button gone.
		if (position == (datas == null ? 0 : datas.size())) {
			imageView.displayRes(R.drawable.ic_select_image);
			deleteView.setVisibility(View.GONE);
		}else {
			imageView.displayFile(item.isCompressed() ? item.getCompressPath() : item.getPath());
			deleteView.setVisibility(View.VISIBLE);
		}
	}

	public SelectImageAdapter(Context context) {
		super(context);
	}
}
