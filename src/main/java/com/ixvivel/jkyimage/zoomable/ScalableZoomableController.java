package com.ixvivel.jkyimage.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Holds the zoom transform of a ZoomableDraweeView and changes it from touch events: pinch scales
 * about the fingers' focus between the minimum (1, the image as laid out) and the maximum scale
 * factor, and dragging pans. After every change the transform is limited so that an image larger
 * than the view never shows a gap at its edges and a smaller one stays centred on its laid-out
 * centre.
 */
public class ScalableZoomableController {

    private static final float EPSILON = 0.001f;

    private final View view;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix transform = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RectF viewBounds = new RectF();
    private final RectF imageBounds = new RectF();
    private final RectF tempRect = new RectF();
    private float minScaleFactor = 1f;
    private float maxScaleFactor = 2f;
    private float lastFocusX;
    private float lastFocusY;

    public ScalableZoomableController(View view) {
        this.view = view;
        this.scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * The view's content area and the image's laid-out area, both in view coordinates. An empty
     * image area (no image yet) counts as the whole view.
     */
    public void setBounds(RectF viewBounds, RectF imageBounds) {
        this.viewBounds.set(viewBounds);
        if (imageBounds == null || imageBounds.isEmpty()) {
            this.imageBounds.set(viewBounds);
        } else {
            this.imageBounds.set(imageBounds);
        }
    }

    public Matrix getTransform() {
        return transform;
    }

    public float getScaleFactor() {
        transform.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getMinScaleFactor() {
        return minScaleFactor;
    }

    public float getMaxScaleFactor() {
        return maxScaleFactor;
    }

    /**
     * Takes effect from the next gesture; a value below the minimum scale is raised to it.
     */
    public void setMaxScaleFactor(float maxScaleFactor) {
        this.maxScaleFactor = Math.max(maxScaleFactor, minScaleFactor);
    }

    public boolean isZoomed() {
        return getScaleFactor() > minScaleFactor + EPSILON;
    }

    /**
     * Back to the image as laid out.
     */
    public void reset() {
        transform.reset();
        view.invalidate();
    }

    /**
     * Zooms from the unzoomed image to the given scale so that the view point (x, y) stays where it
     * is, then limits the result to the view.
     */
    public void zoomToPoint(float scale, float viewX, float viewY) {
        float target = clamp(scale);
        transform.reset();
        transform.postScale(target, target, viewX, viewY);
        limitTranslation();
        view.invalidate();
    }

    /**
     * Whether the zoomed image can still move in that direction (negative: towards its left
     * edge), so a parent pager leaves the drag to the image until the edge is reached.
     */
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed()) {
            return false;
        }
        tempRect.set(imageBounds);
        transform.mapRect(tempRect);
        if (direction < 0) {
            return tempRect.left < viewBounds.left - 0.5f;
        }
        return tempRect.right > viewBounds.right + 0.5f;
    }

    /**
     * Feeds pinch and drag; always consumes the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer set changed: the drag goes on from the new focus without a jump.
                updateFocus(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                float oldX = lastFocusX;
                float oldY = lastFocusY;
                updateFocus(event, -1);
                transform.postTranslate(lastFocusX - oldX, lastFocusY - oldY);
                limitTranslation();
                view.invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        float current = getScaleFactor();
        float target = clamp(current * factor);
        float applied = target / current;
        transform.postScale(applied, applied, focusX, focusY);
        limitTranslation();
        view.invalidate();
    }

    private float clamp(float scale) {
        return Math.max(minScaleFactor, Math.min(maxScaleFactor, scale));
    }

    /**
     * Average position of the pointers, leaving out the one at skipIndex (the pointer going up).
     */
    private void updateFocus(MotionEvent event, int skipIndex) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count > 0) {
            lastFocusX = sumX / count;
            lastFocusY = sumY / count;
        }
    }

    private void limitTranslation() {
        tempRect.set(imageBounds);
        transform.mapRect(tempRect);
        float dx = offset(tempRect.left, tempRect.right, viewBounds.left, viewBounds.right, imageBounds.centerX());
        float dy = offset(tempRect.top, tempRect.bottom, viewBounds.top, viewBounds.bottom, imageBounds.centerY());
        transform.postTranslate(dx, dy);
    }

    /**
     * Shift along one axis: an image not wider than the view goes back to its laid-out centre;
     * a wider one is pushed so its edges cover the view.
     */
    private static float offset(float start, float end, float viewStart, float viewEnd, float center) {
        if (end - start <= viewEnd - viewStart) {
            return center - (start + end) / 2;
        }
        if (start > viewStart) {
            return viewStart - start;
        }
        if (end < viewEnd) {
            return viewEnd - end;
        }
        return 0;
    }
}
