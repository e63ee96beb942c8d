/*
 * Keeps one current FloatWindow behind a process-wide singleton. Each showFloatWindow call drops
 * the previous window, builds and shows a new one around the caller's view, and forwards that
 * view's clicks to an optional listener.
 */
package app.floatwindow;

import android.content.Context;
import android.view.View;

import app.util.ScreenUtils;

public class FloatWindowManager {

    private FloatWindow floatWindow;

    public static FloatWindowManager getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and the JVM's class initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final FloatWindowManager instance = new FloatWindowManager();
    }

    public void showFloatWindow(Context context, View customView, OnViewClickListener listener) {
        // Removing the old window first stops repeated calls from stacking windows on screen.
        if (floatWindow != null) {
            floatWindow.remove();
        }
        floatWindow = new FloatWindow.Builder(context, customView)
                .setAutoAlign(true)
                .setModality(false)
                .setMoveAble(true)
                .setStartLocation(ScreenUtils.getScreenWidth(context), 0)
                .create();
        customView.setOnClickListener(v -> dispatchViewClick(listener, v));

        floatWindow.show();
    }

    /**
     * A null listener is allowed, and clicks are then ignored.
     */
    private static void dispatchViewClick(OnViewClickListener listener, View v) {
        if (listener != null) {
            listener.onViewClick(v);
        }
    }

    public interface OnViewClickListener {
        void onViewClick(View view);
    }

    public FloatWindow getFloatWindow() {
        return floatWindow;
    }
}
