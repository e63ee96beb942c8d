/*
 * Callback given a page position, the image list and the PagerAdapter that shows it.
 */
package imagepager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public interface DeleteListener {

    void delete(int position, ArrayList<String> imageList, PagerAdapter adapter);
}
