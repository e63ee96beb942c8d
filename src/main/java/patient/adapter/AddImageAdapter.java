/*
 * Backs an image-picker grid of LocalMedia items that can include a trailing add tile. By default,
 * getItemCount adds one extra position while fewer than three images are held, and bindData draws
 * that position as the add icon without a delete button. With showAddButton true, the grid shows
 * only the images and hides every delete button. Clicks from the base adapter are passed on to
 * this adapter's own listener interfaces, which also receive the adapter itself. getImagePaths
 * lists each image's compressed path when it is compressed, and its original path otherwise.
 */
package patient.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.util.EmptyChecks;

public class AddImageAdapter extends BeanAdapter<LocalMedia> {

    /**
     * Drawable used for the add tile. It can be replaced through setAddImageRes before rows are
     * bound.
     */
    private int addImageRes = R.drawable.ic_select_surgery_image;
    private boolean showAddButton;

    private ChildClickListener childClickListener3;
    private ItemClickListener itemClickListener4;

    public AddImageAdapter(Context context) {
        super(context);
        registerListeners();
    }

    // Hooks the base adapter's click callbacks and forwards them to this adapter's listeners
    private void registerListeners() {
        // The three-argument lambdas match the base class's listener setters, not this class's
        // four-argument overloads. These internal hooks are therefore stored apart from the
        // listeners users set below.
        final AddImageAdapter self = this;
        setOnItemBeanClickListener((view, i, localMedia) -> self.dispatchItemClick(view, i, localMedia));
        setOnChildBeanClickListener((view, i, localMedia) -> self.dispatchChildClick(view, i, localMedia));
    }

    private void dispatchItemClick(View view, int index, LocalMedia localMedia) {
        // Clicks are dropped until a listener has been set.
        if(this.itemClickListener4 != null) {
            this.itemClickListener4.onItemClick(this, view, index, localMedia);
        }
    }

    private void dispatchChildClick(View view, int index, LocalMedia localMedia) {
        if(this.childClickListener3 != null) {
            this.childClickListener3.onChildClick(this, view, index, localMedia);
        }
    }

    public ArrayList<String> getImagePaths(){
        ArrayList<String> imgs = new ArrayList<>();
        // Null or empty data gives an empty list rather than null.
        if(EmptyChecks.noEmptyList(datas)) {
            for (LocalMedia item : datas) {
                imgs.add(item.isCompressed() ? item.getCompressPath() : item.getPath());
            }
        }
        return imgs;
    }

    @Override
    public int getItemCount() {
        // In this mode the count is only the images, so no add tile is ever shown.
        if (showAddButton)
            return super.getItemCount();
        // Example: with 2 images this returns 3, and position 2 becomes the add tile. With 3 or
        // more images there is no tile, which caps additions at three through the tile.
        return datas == null || datas.size() < 3 ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public List<LocalMedia> getDatas() {
        // Never returns null, but the empty list is new and not stored, so adding to it does not
        // change the adapter.
        return datas == null ? new ArrayList<LocalMedia>() : datas;
    }

    public AddImageAdapter(Context context, boolean showAddButton) {
        super(context);
        this.showAddButton = showAddButton;
        registerListeners();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_add_image;
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, LocalMedia item) {
        JImageView jImageView = (JImageView) holder.getView(R.id.adapter_add_image_jiv);
        ImageView delete = (ImageView) holder.getView(R.id.adapter_add_image_delete);
        // The delete view is registered for child clicks in both modes, even where it is hidden.
        holder.click(R.id.adapter_add_image_delete);
        if (showAddButton) {
            jImageView.display(item.isCompressed() ? item.getCompressPath() : item.getPath());
            delete.setVisibility(View.GONE);
        }else{
            // The position equal to the image count is the extra slot that getItemCount adds. The
            // item passed for it is not used.
            if (position == (datas == null ? 0 : datas.size())) {
                jImageView.displayRes(addImageRes);
                delete.setVisibility(View.GONE);
            } else {
                jImageView.display(item.isCompressed() ? item.getCompressPath() : item.getPath());
                delete.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setAddImageRes(int res) {
        addImageRes = res;
    }

    public void setOnChildBeanClickListener(AddImageAdapter.ChildClickListener listener) {
        this.childClickListener3 = listener;
    }

    public void setOnItemBeanClickListener(AddImageAdapter.ItemClickListener listener) {
        this.itemClickListener4 = listener;
    }

    public interface ChildClickListener {
        void onChildClick(AddImageAdapter adapter, View view, int position, LocalMedia t);
    }

    public interface ItemClickListener {
        void onItemClick(AddImageAdapter adapter, View view, int position, LocalMedia t);
    }

}
