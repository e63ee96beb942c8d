/*
 * Shows a list of image strings as a two-column grid, loading each string into the item's image
 * view with Glide.
 */
package app.evaluation.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.ixvivel.gangchang.R;

import java.util.ArrayList;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;

public class CertificateImageAdapter extends BeanAdapter<String> {

    public CertificateImageAdapter(Context mContext, ArrayList<String> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_evaluation_certificate_image_layout;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Each row of the vlayout grid holds two items.
        return new GridLayoutHelper(2);
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, String item) {
        // The string is Glide's load source, so it can be any URL or path that Glide accepts.
        Glide.with(context).load(item).into(holder.getImageView(R.id.adapter_evaluation_certificate_image_iv));
    }
}
