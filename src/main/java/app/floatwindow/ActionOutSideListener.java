/*
 * Callback contract with a single method that receives a MotionEvent.
 */
package app.floatwindow;

import android.view.MotionEvent;

public interface ActionOutSideListener {
    void actionOutSide(MotionEvent motionEvent);
}
