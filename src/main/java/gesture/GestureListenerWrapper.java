/*
 * Forwards the tap, scroll, fling and press callbacks to a replaceable SimpleOnGestureListener, so
 * the wrapper handed to a gesture detector can stay the same while setListener swaps the handler
 * behind it. Each override passes its arguments through unchanged and returns the delegate's
 * result. The default delegate is a plain SimpleOnGestureListener, whose callbacks do nothing and
 * return false.
 */
package gesture;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

/**
 * <手势识别监听器包裹对象>
 *
 */
public class GestureListenerWrapper extends SimpleOnGestureListener {

	public SimpleOnGestureListener listener;

	public GestureListenerWrapper() {
		listener = new SimpleOnGestureListener();
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return listener.onDoubleTap(e);
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return listener.onDoubleTapEvent(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listener.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return listener.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		listener.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return listener.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		listener.onShowPress(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return listener.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return listener.onSingleTapUp(e);
	}

	/**
	 * The listener must not be null, because every override calls it without a check.
	 */
	public void setListener(SimpleOnGestureListener listener) {
		this.listener = listener;
	}
}
