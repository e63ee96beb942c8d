/*
 * Makes a ViewPager page vertically by mapping each touch event's Y onto the X axis and its X onto
 * the Y axis before the base class reads it, so vertical drags are handled as horizontal swipes.
 * The constructor also installs a SlidePageTransformer.
 */
package com.ixvivel.gangchang.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.pager.SlidePageTransformer;

public class VerticalViewPager extends ViewPager {
    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new SlidePageTransformer());
    }

    /**
     * Maps the coordinates in proportion to the view's size, in place. For a 1080x1920 view, a
     * touch at (0, 1920) has ratioX 1 and ratioY 0 and becomes (1080, 0). Applying it twice gives
     * back the original point.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width  = getWidth();
        float height = getHeight();

        float ratioX = event.getY() / height;
        float ratioY = event.getX() / width;

        event.setLocation(width * ratioX, height * ratioY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(swapAxes(event));
        // The second swap puts the event back to its real coordinates, so code that sees it after
        // interception gets unchanged positions.
        swapAxes(event);
        return result ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapAxes(event));
    }
}
