/*
 * Supplies ViewPager pages with one view per URL in `urls`. Each page is inflated as either a
 * large-image page or a zoomable page, depending on `useBigViewer`. The public settings
 * (`maxScale`, `longClickListener`, `allowTouchInterception`) are read only when a page is built,
 * so changing them affects only pages created afterwards. Because `getItemPosition` returns
 * POSITION_NONE, each `notifyDataSetChanged` rebuilds every page, unless the list has become
 * empty, in which case the activity is closed.
 */
package app.image.pager;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.piasy.biv.view.ImageShownCallback;
import com.ixvivel.jkyimage.JImageViewZoom;
import com.ixvivel.jkyimage.JimageViewZoomBig;
import com.ixvivel.jkyimage.zoomable.photopager.JImagePagerActivity;

import java.util.List;

import gesture.TapListener;

import progress.CircleProgressDrawable;

import app.image.ImageOptions;

import ids.LayoutIds;
import ids.ViewIds;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Used as the inflation context and finished on a single tap or when the list empties.
     */
    public JImagePagerActivity activity;
    /**
     * The page view most recently passed to `setPrimaryItem`, which is the page the pager
     * currently treats as shown.
     */
    public Object              primaryItem;
    /**
     * Created on the first zoom page, with that page's container, and then handed to every later
     * zoom page.
     */
    public CircleProgressDrawable progressBar;  //Use 1 progressbar per viewpager instead of 1 per page.
    public List<String>        urls;
    public View.OnLongClickListener longClickListener;
    public boolean             useBigViewer;    // For Sub-Sampling Scale-Image-View
    /**
     * Copied into each zoom page when it is created; big-image pages ignore it.
     */
    public boolean             allowTouchInterception = true;
    /**
     * Zoom pages get this at creation, while big-image pages get it only once their main image is
     * shown.
     */
    public float maxScale = 2f;  //Default setting

    public ImagePagerAdapter(@NonNull final JImagePagerActivity activity,
                             @NonNull final List<String> urls,
                             final boolean useBigViewer) {
        this.urls = urls;
        this.useBigViewer = useBigViewer;
        this.activity = activity;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, @NonNull final Object object) {
        // The object is the page view itself, as returned by `instantiateItem`.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public int getItemPosition(@NonNull final Object object) {
        // Treating every page as changed makes the pager destroy and re-create all pages on
        // refresh, so a removed or reordered URL never leaves a stale image bound to a position.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view;
        // The viewer type is fixed per page at creation, so toggling the flag later does not
        // affect pages already built.
        if (useBigViewer) {
            //JImageViewZoomBig
            view = View.inflate(activity, LayoutIds.pager_big, null);
            final JimageViewZoomBig bigView = (JimageViewZoomBig) view.findViewById(ViewIds.bigImage);
            bigView.setImageShownCallback(new ImageShownCallback() {
                @Override
                public void onThumbnailShown() {
                }

                @Override
                public void onMainImageShown() {
                    // The max scale is set in this callback, after the main image is shown, rather
                    // than right after inflation.
                    bigView.getSSIV().setMaxScale(maxScale);
                }
            });
            bigView.display(urls.get(position));
            // The long-click handler is attached only if one was set before this page was built.
            if (longClickListener != null) {
                bigView.setOnLongClickListener(longClickListener);
            }
        } else {
            //JImageViewZoom
            view = View.inflate(activity, LayoutIds.pager_zoom, null);
            final JImageViewZoom zoomView = (JImageViewZoom) view.findViewById(ViewIds.zoomImage);
            zoomView.setAllowTouchInterceptionWhileZoomed(allowTouchInterception);
            zoomView.setIsLongpressEnabled(true);
            zoomView.setMaxScale(maxScale);
            zoomView.setTapListener(new TapListener(zoomView) {
                @Override
                public void onLongPress(final MotionEvent e) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(zoomView);
                    }
                }
                @Override
                public boolean onSingleTapConfirmed(final MotionEvent e) {
                    // A confirmed single tap closes the whole viewer before the base handling
                    // runs.
                    activity.finish();
                    return super.onSingleTapConfirmed(e);
                }
            });
            // The first zoom page creates the shared progress drawable, and later pages reuse it.
            if (progressBar == null) {
                progressBar = new CircleProgressDrawable(container);
            }
            zoomView
                    .setProgressBar(progressBar)
                    .setGlobalScaleType(ImageOptions.ScaleType.FIT)
                    .display(urls.get(position));
        }
        // The layout is inflated without a parent, so the full-size layout params are supplied
        // here when it is added.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        // Pages are matched by identity, because `instantiateItem` returns the page view as its
        // key.
        return view == o;
    }

    @Override
    public void notifyDataSetChanged() {
        //Close the pager once the list is empty.
        if (urls != null && urls.size() == 0) {
            // An emptied list closes the viewer, whereas a null list takes the refresh path below.
            activity.finish();
        } else {
            super.notifyDataSetChanged();
            // After the pages refresh, the activity updates its current-position text.
            activity.setCurrentText();
        }
    }
    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        primaryItem = object;
    }
}
