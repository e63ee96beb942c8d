/*
 * Shows a read-only grid of images from path strings, reusing the add-image cell layout and hiding
 * its delete button on every bind.
 */
package patient.adapter;

import android.content.Context;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;

public class ImagePathAdapter extends BeanAdapter<String> {

    public ImagePathAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_add_image;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, String item) {
        JImageView jImageView = (JImageView) holder.getView(R.id.adapter_add_image_jiv);
        jImageView.display(item);
        // Hidden on each bind because the shared layout contains a delete icon and cells are
        // reused.
        holder.gone(R.id.adapter_add_image_delete);
    }

}
