package com.ixvivel.jkyimage.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

import gesture.GestureListenerWrapper;

/**
 * A Fresco drawee view whose image can be pinched, dragged and double-tapped. The zoom is a
 * transform applied when drawing (see ScalableZoomableController); taps, double taps and long
 * presses go to the tap listener, which by default toggles between the unzoomed image and the
 * maximum scale around the double-tapped point. A new controller (a new image) resets the zoom.
 */
public class ZoomableDraweeView extends GenericDraweeView {

    private ScalableZoomableController zoomableController;
    private GestureListenerWrapper tapListenerWrapper;
    private GestureDetector gestureDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;
    private final RectF viewBounds = new RectF();
    private final RectF imageBounds = new RectF();

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    private void init() {
        zoomableController = new ScalableZoomableController(this);
        tapListenerWrapper = new GestureListenerWrapper();
        tapListenerWrapper.setListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomableController.isZoomed()) {
                    zoomableController.reset();
                } else {
                    zoomableController.zoomToPoint(zoomableController.getMaxScaleFactor(), e.getX(), e.getY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(getContext(), tapListenerWrapper);
    }

    public ScalableZoomableController getZoomableController() {
        return zoomableController;
    }

    /**
     * Replaces the default double-tap zoom; the listener gets single, double and long taps.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapListenerWrapper.setListener(tapListener);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * When false, a parent (a ViewPager) never takes the touch while the image is zoomed; when
     * true it may once the image cannot be dragged further that way.
     */
    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        this.allowTouchInterceptionWhileZoomed = allow;
    }

    @Override
    public void setController(DraweeController draweeController) {
        super.setController(draweeController);
        if (zoomableController != null) {
            zoomableController.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The image may have loaded since the last layout.
            updateBounds();
        }
        gestureDetector.onTouchEvent(event);
        zoomableController.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null && (action == MotionEvent.ACTION_POINTER_DOWN
                || (zoomableController.isZoomed() && !allowTouchInterceptionWhileZoomed))) {
            // A pinch and, if so set, any drag of a zoomed image stay with this view.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Tap to retry and click listeners of the drawee view.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return zoomableController.canScrollHorizontally(direction);
    }

    private void updateBounds() {
        viewBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        imageBounds.setEmpty();
        if (hasHierarchy()) {
            // Bounds of the drawn image inside the drawable, which sits inside the padding.
            getHierarchy().getActualImageBounds(imageBounds);
            imageBounds.offset(getPaddingLeft(), getPaddingTop());
        }
        zoomableController.setBounds(viewBounds, imageBounds);
    }
}
