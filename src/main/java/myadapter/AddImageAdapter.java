/*
 * Shows each string in the list as an image in a grid cell, loading it through JImageView, with
 * the cell's delete control hidden.
 */
package myadapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

public class AddImageAdapter extends BeanAdapter<String>{

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_add_image;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position,String bean) {
        // Hidden on every bind, so recycled cells never show the delete control.
        holder.gone(R.id.adapter_add_image_delete);
        ((JImageView) holder.getView(R.id.adapter_add_image_jiv)).display(bean);
    }

    public AddImageAdapter(Context context) {
        super(context);
    }
}
