/*
 * Builds one card per certificate group. bindData sets the title and registers the save click. It
 * then rebuilds the image column from scratch, adding one JImageView per URL, each with the
 * group's shared aspect ratio and a top margin. Image taps go through a throttled listener to the
 * OnImageClickListener given at construction, which may be null.
 */
package certificate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.click.ThrottledClickListener;
import app.gallery.model.GalleryItem;
import app.util.EmptyChecks;

/**
 * 电子证书：每组一个标题、组内全部图片（按 width/height 的比例显示）和一个保存按钮。
 * 点图片交给 {@link OnImageClickListener}，保存按钮走 childBeanClickListener（数据为整组）。
 */
public class CertificateAdapter extends BeanAdapter<GalleryItem> {

    public interface OnImageClickListener {
        void onItemClick(String url);
    }

    private final OnImageClickListener imageClickListener;

    public CertificateAdapter(Context context, OnImageClickListener imageClickListener) {
        super(context);
        this.imageClickListener = imageClickListener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_certificate_list_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, GalleryItem item) {
        holder.setText(R.id.adapter_certificate_list_tv_title, item.getTitle())
                .click(R.id.adapter_certificate_list_tv_save);
        LinearLayout imageLayout = holder.getView(R.id.adapter_certificate_list_layout_images);
        // Holders are recycled, so the previous group's images are removed first.
        imageLayout.removeAllViews();
        if (EmptyChecks.noEmptyList(item.getImgs())) {
            // Width and height set the ratio only when both are positive, so 900 by 600 gives 1.5;
            // otherwise 1.5 is used.
            float ratio = item.getWidth() > 0 && item.getHeight() > 0 ? (float) item.getWidth() / item.getHeight() : 1.5f;
            // Every image gets a top margin of the x20 dimension, the first one included.
            int space = context.getResources().getDimensionPixelOffset(R.dimen.x20);
            for (final String url : item.getImgs()) {
                JImageView imageView = new JImageView(context);
                imageView.setAspectRatio(ratio);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = space;
                imageLayout.addView(imageView, params);
                imageView.display(url);
                // Each listener captures its own url, so a tap reports the tapped image rather
                // than the last one in the loop.
                imageView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onLimitClick(View v) {
                        // With a null listener, image taps do nothing.
                        if (imageClickListener != null) {
                            imageClickListener.onItemClick(url);
                        }
                    }
                });
            }
        }
    }
}
