/*
 * Base pager adapter that reuses page views. instantiateItem takes a spare view from the scrap
 * list, lets the subclass build or refill it through getView and bindData, and attaches it.
 * destroyItem detaches the page and puts its view back on the scrap list. Pages are tracked by
 * position in activeViews so that destroyItem can find them.
 */
package app.pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final SparseArray<View> activeViews = new SparseArray<>();

    private final List<View> scrapViews = new ArrayList<>();

    protected abstract View getView(View recycledView, int position);

    protected abstract void bindData(View view, int position);

    /**
     * Takes the first scrap view out of the list, if there is one. It returns null when the list
     * is empty, so getView must handle a null recycled view.
     */
    private View getScrapView() {
        View view = null;
        for (View scrapView : scrapViews) {
            view = scrapView;
            break;
        }
        if (view != null) {
            scrapViews.remove(view);
        }
        return view;
    }

    private void addScrapView(View scrapView) {
        // The contains check keeps a view that is destroyed twice from being handed out to two
        // pages.
        if (!scrapViews.contains(scrapView)) {
            scrapViews.add(scrapView);
        }
    }

    // Forces every page to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position rather than using the passed object, so it depends on
        // activeViews holding the view last created at that position.
        View view = activeViews.get(position);
        addScrapView(view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View scrapView = getScrapView();
        View view = getView(scrapView, position);
        bindData(view, position);
        activeViews.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
