/*
 * Shows a row of picked images followed by one extra slot that works as the add-image button.
 * getItemCount reports one more item than the base count so that this trailing slot exists. The
 * exception is a positive maxCount that has already been reached, in which case the add slot is
 * dropped. bindData tells the slot apart by comparing its position with the base count.
 */
package app.adapter.image;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.CaseImage;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 添加图片 adapter
 * 末尾一项为添加图片按钮，图片项展示删除按钮
 */

public class AddImageAdapter extends BeanAdapter<CaseImage> {

    private int addImageRes = R.drawable.ic_add_image;
    private int maxCount;
    /**
     * Decode size for every thumbnail, with both sides set to the x100 dimension, so images are
     * scaled down before they are shown.
     */
    private final ResizeOptions resizeOptions;

    public AddImageAdapter(Context ct) {
        super(ct);
        resizeOptions = new ResizeOptions(ct.getResources().getDimensionPixelSize(R.dimen.x100), ct.getResources().getDimensionPixelSize(R.dimen.x100));
    }

    /**
     * A maxCount of zero or less, which is also what the one-argument constructor leaves, means
     * there is no cap and the add slot is always present.
     */
    public AddImageAdapter(Context ct,int maxCount){
        super(ct);
        this.maxCount = maxCount;
        resizeOptions = new ResizeOptions(ct.getResources().getDimensionPixelSize(R.dimen.x100), ct.getResources().getDimensionPixelSize(R.dimen.x100));
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 9 with 3 images gives 4 slots, the last being the add button; with 9
        // images it gives exactly 9 and no add slot.
        if (maxCount> 0){
            if (super.getItemCount() >= maxCount){
                return maxCount;
            }
        }
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_add_image;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, CaseImage item) {
        JImageView jiv = (JImageView) holder.getView(R.id.adapter_add_image_jiv);
        // Position equal to the base count is the trailing add slot, which only exists while
        // getItemCount adds one.
        if (super.getItemCount() == position) {
            jiv.displayRes(addImageRes);
            holder.gone(R.id.adapter_add_image_delete);
        } else {
            // Uses the url when it is non-empty and falls back to the path otherwise.
            jiv.setResizeOptions(resizeOptions).display(TextUtils.isEmpty(item.getUrl()) ? item.getPath() : item.getUrl());
            // The delete icon is hidden on the add slot, so it must be made visible again here for
            // recycled rows.
            holder.visible(R.id.adapter_add_image_delete).click(R.id.adapter_add_image_delete);
        }
    }

    public void setAddImageRes(int addImageRes) {
        this.addImageRes = addImageRes;
    }
}
