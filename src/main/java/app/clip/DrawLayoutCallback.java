/*
 * Lets another object receive a view's onLayout and dispatchDraw calls.
 */
package app.clip;

import android.graphics.Canvas;

public interface DrawLayoutCallback {
    void onLayout(boolean changed, int l, int t, int r, int b);
    
    void dispatchDraw(Canvas canvas);
}
