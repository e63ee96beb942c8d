/*
 * Draws vertical bars that rise and fall in a loop, configured from the LivingView styled
 * attributes. init reads the bar count, duration, width, gap and colour, then builds one
 * ValueAnimator with one float property per bar, named by the bar's index. Each animator update
 * invalidates the view, and onDraw reads every bar's current value to set its height. Attaching
 * the view starts the animation and detaching it cancels it.
 */
package com.ixvivel.gangchang.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.ixvivel.gangchang.R;

import app.push.StyleableIds;
import androidx.core.content.ContextCompat;

public class LivingView extends View {
    private Paint paint;
    private ValueAnimator animator;
    private int barCount;
    private int barWidth;
    private int barGap;

    public LivingView(Context context) {
        this(context, null);
    }

    public LivingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.LivingView);
        // Attributes are read by index: 3 is the bar count (default 3), 4 the duration in ms
        // (default 2000), 2 the bar width, 1 the gap and 0 the colour (default
        // color_white_ffffff).
        barCount = typedArray.getInteger(3, 3);
        int duration = typedArray.getInteger(4, 2000);
        barWidth = typedArray.getDimensionPixelSize(2, context.getResources().getDimensionPixelSize(R.dimen.x5));
        barGap = typedArray.getDimensionPixelSize(1, context.getResources().getDimensionPixelSize(R.dimen.x5));
        int color = typedArray.getColor(0, ContextCompat.getColor(context, R.color.color_white_ffffff));
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width equals the bar width, and round caps extend each line half a width
        // beyond its end points.
        paint.setStrokeWidth(barWidth);

        PropertyValuesHolder[] animObjects = new PropertyValuesHolder[barCount];
        for (int i = 0; i < barCount; i++) {
            // Bars cycle through three keyframe patterns by index modulo 3; with 5 bars, bars 0
            // and 3 share the 0→1 curve, and bars 1 and 4 share the 0.8, 0.1, 0.7, 0.2 pattern.
            if (i % 3 == 0) {
                animObjects[i] = PropertyValuesHolder.ofFloat(String.valueOf(i), 0, 1);
            } else if (i % 3 == 1) {
                animObjects[i] = PropertyValuesHolder.ofFloat(String.valueOf(i), 0.8f, 0.1f, 0.7f, 0.2f);
            } else {
                animObjects[i] = PropertyValuesHolder.ofFloat(String.valueOf(i), 0, 1, 0, 0.6f);
            }
        }
        animator = ValueAnimator.ofPropertyValuesHolder(animObjects);
        animator.addUpdateListener(animation -> {
            invalidate();
        });
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(duration);
        // A repeat count of -1 is ValueAnimator.INFINITE, and REVERSE plays each cycle backwards,
        // so bars move back and forth until the animator is cancelled.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < barCount; i++) {
            // Values are read by the same index names used to build the holders, so barCount must
            // stay as init set it.
            float multiple = (float) animator.getAnimatedValue(String.valueOf(i));
            // x starts half a stroke in, so the first round-capped bar is not clipped; with width
            // 5 and gap 5, bars sit at 2.5, 12.5 and 22.5 px.
            float startX = (barGap + barWidth) * i + paint.getStrokeWidth() / 2f;
            // The line runs from the bottom edge up to height × value, measured from the top: a
            // value of 0 spans the full height and 1 gives zero length, so a larger value means a
            // shorter bar.
            float stopY = getHeight() * multiple;
            float stopX = startX;
            canvas.drawLine(startX, getHeight(), stopX, stopY, paint);
        }
    }
}
