package helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.ixvivel.gangchang.R;

/**
 * Draws the background of a bordered view (com.ixvivel.textview.Jky*): a solid colour, a border and
 * rounded corners, each value per state (normal, pressed, unable = disabled, checked, selected).
 * A state that was never given a value of its own shows the normal one. Values come from the
 * view's XML attributes (R.styleable.BorderHelper) and from the setters; the helper replaces the
 * view's background only once one of them was given, so a plain android:background stays.
 */
public class BorderHelper {
    /** State slots, in the order setBorderWidth takes them. */
    protected static final int NORMAL = 0;
    protected static final int PRESSED = 1;
    protected static final int UNABLE = 2;
    protected static final int CHECKED = 3;
    protected static final int SELECTED = 4;
    private static final int STATE_COUNT = 5;

    /** Drawable state of each slot, listed in the order a StateListDrawable matches them. */
    private static final int[] MATCH_ORDER = {UNABLE, PRESSED, CHECKED, SELECTED, NORMAL};
    private static final int[][] STATE_SPECS = {
            {},
            {android.R.attr.state_pressed},
            {-android.R.attr.state_enabled},
            {android.R.attr.state_checked},
            {android.R.attr.state_selected},
    };

    protected final View view;

    private float cornerRadius;
    private final StateValues backgroundColors = new StateValues();
    private final StateValues borderColors = new StateValues();
    private final StateValues borderWidths = new StateValues();

    /** True once the helper draws the view's background. */
    private boolean ownsBackground;
    /** True once the view forwards its layout: the border is then drawn over the children. */
    private boolean borderOnTop;
    private final RectF bounds = new RectF();
    private final RectF borderRect = new RectF();
    private Paint borderPaint;

    public BorderHelper(Context context, View view, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderHelper);
        cornerRadius = a.getDimension(R.styleable.BorderHelper_corner_radius, 0);
        readColor(a, backgroundColors, NORMAL, R.styleable.BorderHelper_background_normal);
        readColor(a, backgroundColors, PRESSED, R.styleable.BorderHelper_background_pressed);
        readColor(a, backgroundColors, UNABLE, R.styleable.BorderHelper_background_unable);
        readColor(a, backgroundColors, CHECKED, R.styleable.BorderHelper_background_checked);
        readColor(a, backgroundColors, SELECTED, R.styleable.BorderHelper_background_selected);
        readColor(a, borderColors, NORMAL, R.styleable.BorderHelper_border_color_normal);
        readColor(a, borderColors, PRESSED, R.styleable.BorderHelper_border_color_pressed);
        readColor(a, borderColors, UNABLE, R.styleable.BorderHelper_border_color_unable);
        readColor(a, borderColors, CHECKED, R.styleable.BorderHelper_border_color_checked);
        readColor(a, borderColors, SELECTED, R.styleable.BorderHelper_border_color_selected);
        readWidth(a, NORMAL, R.styleable.BorderHelper_border_width_normal);
        readWidth(a, PRESSED, R.styleable.BorderHelper_border_width_pressed);
        readWidth(a, UNABLE, R.styleable.BorderHelper_border_width_unable);
        readWidth(a, CHECKED, R.styleable.BorderHelper_border_width_checked);
        readWidth(a, SELECTED, R.styleable.BorderHelper_border_width_selected);
        boolean given = a.getIndexCount() > 0;
        a.recycle();
        if (given) {
            applyBackground();
        }
    }

    private static void readColor(TypedArray a, StateValues values, int state, int index) {
        if (a.hasValue(index)) {
            values.set(state, a.getColor(index, 0));
        }
    }

    private void readWidth(TypedArray a, int state, int index) {
        if (a.hasValue(index)) {
            borderWidths.set(state, a.getDimensionPixelSize(index, 0));
        }
    }

    public BorderHelper setBackgroundColorNormal(int color) {
        backgroundColors.set(NORMAL, color);
        applyBackground();
        return this;
    }

    public int getBorderColorNormal() {
        return borderColors.get(NORMAL);
    }

    public void setBorderColorNormal(int color) {
        borderColors.set(NORMAL, color);
        applyBackground();
    }

    public int getBorderWidthNormal() {
        return borderWidths.get(NORMAL);
    }

    public void setBorderWidthNormal(int width) {
        borderWidths.set(NORMAL, width);
        applyBackground();
    }

    /**
     * Sets the border width, in px, of every state at once.
     */
    public void setBorderWidth(int normal, int pressed, int unable, int checked, int selected) {
        borderWidths.set(NORMAL, normal);
        borderWidths.set(PRESSED, pressed);
        borderWidths.set(UNABLE, unable);
        borderWidths.set(CHECKED, checked);
        borderWidths.set(SELECTED, selected);
        applyBackground();
    }

    /**
     * Called by a view after its own onLayout: keeps the laid-out size, and from then on the border
     * is drawn by {@link #dispatchDraw} over the children instead of in the background.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        bounds.set(0, 0, right - left, bottom - top);
        if (!borderOnTop) {
            borderOnTop = true;
            if (ownsBackground) {
                applyBackground();
            }
        }
    }

    /**
     * Called by a view after its children are drawn: draws the border of the current state on top.
     */
    public void dispatchDraw(Canvas canvas) {
        if (!ownsBackground || !borderOnTop) {
            return;
        }
        int state = currentState();
        int width = borderWidths.get(state);
        if (width <= 0) {
            return;
        }
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(borderColors.get(state));
        float half = width / 2f;
        borderRect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
        float radius = Math.max(0, cornerRadius - half);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    /** The slot the view's current state shows. */
    protected int currentState() {
        boolean checked = view instanceof Checkable && ((Checkable) view).isChecked();
        return stateOf(view.isEnabled(), view.isPressed(), checked, view.isSelected());
    }

    protected static int stateOf(boolean enabled, boolean pressed, boolean checked, boolean selected) {
        if (!enabled) {
            return UNABLE;
        } else if (pressed) {
            return PRESSED;
        } else if (checked) {
            return CHECKED;
        } else if (selected) {
            return SELECTED;
        }
        return NORMAL;
    }

    /** Gives the view a background that switches with its drawable state. */
    private void applyBackground() {
        StateListDrawable background = new StateListDrawable();
        for (int state : MATCH_ORDER) {
            background.addState(STATE_SPECS[state], shapeOf(state));
        }
        ownsBackground = true;
        view.setBackground(background);
    }

    private GradientDrawable shapeOf(int state) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColors.get(state));
        shape.setCornerRadius(cornerRadius);
        int width = borderWidths.get(state);
        if (width > 0 && !borderOnTop) {
            shape.setStroke(width, borderColors.get(state));
        }
        return shape;
    }

    /** One value per state slot; a slot never set shows the normal value (0 until set). */
    protected static final class StateValues {
        private final int[] values = new int[STATE_COUNT];
        private final boolean[] own = new boolean[STATE_COUNT];

        public int get(int state) {
            return own[state] ? values[state] : values[NORMAL];
        }

        public void set(int state, int value) {
            values[state] = value;
            own[state] = true;
        }
    }
}
