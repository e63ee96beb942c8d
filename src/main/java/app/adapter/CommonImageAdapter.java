/*
 * Shows a list of image URLs, one per cell, each requested from Fresco at a fixed square size.
 */
package app.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import app.adapter4.BeanAdapter;
import adapter.RecyclerHolder;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Description - 纯图片
 */

public class CommonImageAdapter extends BeanAdapter<String> {
    /**
     * Built once with the x100 dimension for both width and height and shared by every cell, so
     * images are requested at that size rather than at full resolution.
     */
    private final ResizeOptions resizeOptions;

    public CommonImageAdapter(Context context) {
        super(context);
        resizeOptions = new ResizeOptions(context.getResources().getDimensionPixelSize(R.dimen.x100),
                context.getResources().getDimensionPixelSize(R.dimen.x100));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_common_image;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, String item) {
        ((JImageView) holder.getView(R.id.adapter_common_image_jiv)).setResizeOptions(resizeOptions).display(item);
    }
}
