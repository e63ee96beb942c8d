/*
 * The Builder gathers the view, the start point and three flags, and create turns them into layout
 * params once. show and remove add the view to the WindowManager or take it off, and the showing
 * flag makes repeated calls do nothing. When moving is on, a DragListener on the view shares
 * params with the window: it rewrites params.x and params.y and pushes each change with
 * updateViewLayout. Positions are pixels from the screen's top left, because gravity is TOP|START.
 */
package app.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A small window over other apps (needs FloatPermissionManager's permission) holding one view. It
 * can be dragged, and then snaps to the nearer side of the screen when auto-align is on; a tap still
 * reaches the view's click listener. A window that isn't modal lets touches outside it through.
 */
public class FloatWindow {

    private final WindowManager windowManager;
    private final View view;
    private final WindowManager.LayoutParams params;
    private final boolean autoAlign;
    private boolean showing;

    private FloatWindow(Builder builder) {
        // Taken from the application context, so the manager keeps no Activity.
        windowManager = (WindowManager) builder.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        view = builder.view;
        autoAlign = builder.autoAlign;
        params = new WindowManager.LayoutParams();
        // From Android 8 overlay windows must use TYPE_APPLICATION_OVERLAY, and TYPE_PHONE serves
        // older releases.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Without focus, keys and back go to the app below, and NOT_TOUCH_MODAL sends touches
        // outside the window there too; a modal window sets neither flag.
        params.flags = builder.modality ? 0
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Lets transparent parts of the view show what lies beneath.
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Kept as given; the drag listener clamps x on the first touch.
        params.x = builder.startX;
        params.y = builder.startY;
        if (builder.moveAble) {
            // Moves shorter than the system touch slop still count as a tap.
            view.setOnTouchListener(new DragListener(ViewConfiguration.get(builder.context).getScaledTouchSlop()));
        }
    }

    public void show() {
        if (!showing) {
            // The showing flag keeps the same view from being added twice.
            windowManager.addView(view, params);
            showing = true;
        }
    }

    public void remove() {
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    /** The x at which the window lies wholly on the screen, nearest to x. */
    private int clampX(int x) {
        // Needs a laid-out view, since getWidth is 0 before layout. With a 1080 px screen and a
        // 200 px view, maxX is 880, so 1000 gives 880 and -20 gives 0.
        int maxX = view.getResources().getDisplayMetrics().widthPixels - view.getWidth();
        return Math.max(0, Math.min(x, maxX));
    }

    private class DragListener implements View.OnTouchListener {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        DragListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masked actions also cover extra pointers, which fall to default.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates stay steady while the window itself moves under the
                    // finger.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = clampX(params.x);
                    startY = params.y;
                    dragging = false;
                    // Not consuming the down lets the view show its pressed state and later report
                    // a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // With a slop of 8, a move of 5 px stays a tap and one of 12 px starts a drag,
                    // which also clears the pressed look.
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        dragging = true;
                        v.setPressed(false);
                    }
                    if (dragging) {
                        params.x = clampX(startX + (int) dx);
                        params.y = Math.max(0, startY + (int) dy);
                        windowManager.updateViewLayout(view, params);
                    }
                    // Consumed moves no longer reach the view's own touch handling.
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && autoAlign) {
                        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
                        // With a 1080 px screen and a 200 px view, x 500 puts the centre at 600,
                        // which is not below 540, so x becomes 880. x 300 puts it at 400 and snaps
                        // to 0.
                        params.x = params.x + view.getWidth() / 2 < screenWidth / 2 ? 0 : clampX(screenWidth);
                        windowManager.updateViewLayout(view, params);
                    }
                    // Consuming the up after a drag keeps the view from firing a click.
                    return dragging;
                default:
                    return false;
            }
        }
    }

    /**
     * Unset options stay false and the start point stays at 0,0.
     */
    public static class Builder {
        private final Context context;
        private final View view;
        private boolean autoAlign;
        private boolean modality;
        private boolean moveAble;
        private int startX;
        private int startY;

        public Builder(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        /** Snap to the nearer side after a drag. */
        public Builder setAutoAlign(boolean autoAlign) {
            this.autoAlign = autoAlign;
            return this;
        }

        /** A modal window takes the focus and every touch; otherwise touches outside pass through. */
        public Builder setModality(boolean modality) {
            this.modality = modality;
            return this;
        }

        public Builder setMoveAble(boolean moveAble) {
            this.moveAble = moveAble;
            return this;
        }

        /** Where the window starts, from the screen's top left (a larger x than fits: at the right side). */
        public Builder setStartLocation(int x, int y) {
            startX = x;
            startY = y;
            return this;
        }

        /**
         * Builds the window without showing it, so show must follow.
         */
        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}
