package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, and tells an activity when its soft keyboard shows or hides: the
 * keyboard counts as shown while it covers more than a quarter of the window's root view, seen as
 * the part of the root below the window's visible frame. Each helper observes one activity.
 */
public class KeyboardHelper {

    /**
     * Height of the covered part in px (0 when hidden) and whether the keyboard is shown.
     */
    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyboardChange(int softKeyboardHeight, boolean visible);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardVisible;
    private int keyboardHeight;

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The listener is called on each change only (shown, hidden, or a new height while shown),
     * starting from hidden. Calling it again replaces the earlier observation.
     */
    public void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        removeGlobalOnLayoutListener(activity);
        final View decorView = activity.getWindow().getDecorView();
        keyboardVisible = false;
        keyboardHeight = 0;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(frame);
                int rootHeight = decorView.getRootView().getHeight();
                int covered = Math.max(0, rootHeight - frame.bottom);
                boolean visible = covered > rootHeight / 4;
                int height = visible ? covered : 0;
                if (visible != keyboardVisible || height != keyboardHeight) {
                    keyboardVisible = visible;
                    keyboardHeight = height;
                    listener.onSoftKeyboardChange(height, visible);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeGlobalOnLayoutListener(Activity activity) {
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
