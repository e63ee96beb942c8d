/*
 * Callback handed the pager activity instance itself, registered through the builder's
 * setOpenListener.
 */
package imagepager;

import com.ixvivel.jkyimage.zoomable.photopager.JImagePagerActivity;

public interface OpenListener {

    void open(JImagePagerActivity jImagePagerActivity);
}
