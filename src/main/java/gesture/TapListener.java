package gesture;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

import com.ixvivel.jkyimage.zoomable.ScalableZoomableController;
import com.ixvivel.jkyimage.zoomable.ZoomableDraweeView;

/**
 * Tap listener of a zoomable image: a double tap zooms to the maximum scale around the tapped point,
 * or back to the whole image when already zoomed. Subclasses add single-tap and long-press handling.
 */
public class TapListener extends SimpleOnGestureListener {

    private final ZoomableDraweeView draweeView;

    public TapListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ScalableZoomableController controller = draweeView.getZoomableController();
        if (controller.isZoomed()) {
            controller.reset();
        } else {
            controller.zoomToPoint(controller.getMaxScaleFactor(), e.getX(), e.getY());
        }
        return true;
    }
}
