/*
 * Draws a ring progress indicator: a faint full track, a main arc that runs clockwise from the
 * top, and a sub arc that starts at the bottom, each covering 0..100 of a full turn. The setters
 * clamp their value and redraw. startCartoom posts a frame runnable that re-posts itself about
 * every 16 ms; each frame advances the main arc and sets the sub arc to half of it. The loop ends
 * when stopCartoom runs or the view is detached.
 */
package com.ixvivel.gangchang.view.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress of the refresh header: a main arc and a sub arc (0..100 each) over a faint
 * track. While pulled the header sets both arcs; while refreshing the "cartoon" runs, advancing the
 * arcs by a step each frame until stopped.
 */
public class SmartCircleProgress extends View {

    private static final int MAX = 100;
    private static final long FRAME_MS = 16;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private int mainProgress;
    private int subProgress;
    private int cartoonStep;
    private boolean cartoonRunning;

    private final Runnable cartoonFrame = new Runnable() {
        @Override
        public void run() {
            if (!cartoonRunning) {
                return;
            }
            // Taking the remainder by MAX + 1 wraps the value within 0..100. For example, 95 plus
            // a step of 10 gives 105, and 105 % 101 gives 4.
            mainProgress = (mainProgress + cartoonStep) % (MAX + 1);
            // The sub arc is half the main arc, rounded down: a main value of 4 gives 2, and 51
            // gives 25.
            subProgress = mainProgress >> 1;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SmartCircleProgress(Context context) {
        this(context, null);
    }

    public SmartCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts a 3 dp stroke to pixels, so it is 6 px at a density of 2.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        setUp(trackPaint, 0x331c756f, stroke);
        setUp(mainPaint, 0xff1c756f, stroke);
        setUp(subPaint, 0xfff07b34, stroke);
    }

    private static void setUp(Paint paint, int color, float stroke) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
    }

    public void setMainProgress(int progress) {
        mainProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setSubProgress(int progress) {
        subProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Starts advancing the arcs by step (percent) per frame; a running cartoon only takes the new
     * step.
     */
    public void startCartoom(int step) {
        cartoonStep = step;
        // Only the first start posts a frame. A second posted loop would advance the arcs twice
        // per frame.
        if (!cartoonRunning) {
            cartoonRunning = true;
            post(cartoonFrame);
        }
    }

    public void stopCartoom() {
        cartoonRunning = false;
        removeCallbacks(cartoonFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the self-posting loop so no frames keep running after the view leaves the window.
        stopCartoom();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset on each side, so the stroke drawn on the oval stays
        // inside the square.
        float inset = mainPaint.getStrokeWidth() / 2;
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centres the square inside the padded area. For example, a 200 x 100 view with no padding
        // gives size 100 and left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcBounds, trackPaint);
        // An angle of -90 points to the top. The sweep is 360 * progress / 100, so a progress of
        // 25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * mainProgress / MAX, false, mainPaint);
        canvas.drawArc(arcBounds, 90, 360f * subProgress / MAX, false, subPaint);
    }
}
