/*
 * Lists service images as thumbnails and opens a full-screen pager over all images when one is
 * tapped. The constructor copies each item's url into imageUrls once. The pager therefore works
 * from the list as it was at construction, while bindData shows each item's thumb url.
 */
package app.adapter.image;

import android.content.Context;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import java.util.ArrayList;
import java.util.List;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import app.click.ThrottledClickListener;
import app.util.EmptyChecks;
import imagepager.ImagePagerBuilder;
import model.MediaFile;

/**
 * 服务详情  图片
 */

public class ServiceImageAdapter extends BeanAdapter<MediaFile> {

    private final ArrayList<String> imageUrls = new ArrayList<>();
    public ServiceImageAdapter(Context ct,List<MediaFile> data,String type) {
        super(ct,data);

        // A null or empty list leaves imageUrls empty.
        if (EmptyChecks.noEmptyList(data)) {
            for (MediaFile bean : data) {
                imageUrls.add(bean.getUrl());
            }
        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_service_details_image_layout;
    }

    @Override
    public void bindData(RecyclerHolder holder, final int position, MediaFile item) {
        JImageView jiv = (JImageView) holder.getView(R.id.adapter_service_details_ivImage);
        jiv.display(item.getThumb_url());
        // The pager opens at the tapped position, which only lines up with imageUrls while the
        // adapter's items stay in the order given to the constructor.
        jiv.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onLimitClick(View v) {
                // The max scale of 500 lets the user zoom far into the full image.
                new ImagePagerBuilder(ServiceImageAdapter.this.context)
                        .setMaxScale(500.0f)
                        .setCurrent(position)
                        .open(imageUrls);
            }
        });
    }
}
