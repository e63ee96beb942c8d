/*
 * Draws five rounded horizontal bars stacked top to bottom, each shorter than the one above, and
 * colours the bottom ones to show a sound level. Every bar starts at the left edge. level decides
 * how many bars, counted from the bottom, use secondColor; the rest use firstColor. The setters
 * update fields and paints, then call invalidate so onDraw repaints.
 */
package com.ixvivel.libs.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import ids.ColorIds;
import ids.VoiceLevelDimenIds;

public class VoiceLevel extends View {
    /**
     * Height of each bar in pixels, read from a dimension resource.
     */
    public int lineHeight;//每行的高度
    public int firstColor;
    public int secondColor;
    public Paint firstPaint;
    public Paint secondPaint;
    public int level = 1;//声音的等级

    public VoiceLevel(Context context) {
        this(context, null);
    }

    public VoiceLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLevel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lineHeight = context.getResources().getDimensionPixelSize(VoiceLevelDimenIds.LINE_HEIGHT);
        firstColor = ContextCompat.getColor(getContext(), ColorIds.voiceLevelFirstColor);
        secondColor = ContextCompat.getColor(getContext(), ColorIds.voiceLevelSecondColor);

        firstPaint = new Paint();
        firstPaint.setColor(firstColor);
        firstPaint.setAntiAlias(true);
        firstPaint.setStyle(Paint.Style.FILL);

        secondPaint = new Paint();
        secondPaint.setColor(secondColor);
        secondPaint.setAntiAlias(true);
        secondPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        //每行之间的距离
        int lineDistance = (height - 5 * lineHeight) / 4;
        //每行更改的距离
        int averageDistance = width / 2 / (5 - 1);
        //圆角
        float radius = lineHeight / 2;

        // Each bar is averageDistance shorter than the one above, so the bottom bar spans half the
        // width. For example, a 200 px width gives 25 px steps and bars of 200, 175, 150, 125 and
        // 100 px.
        for (int i = 0; i < 5; i++) {
            int top = i * lineHeight + i * lineDistance;
            int bottom = (i + 1) * lineHeight + i * lineDistance;
            int right = width - i * averageDistance;
            int left = 0;

            // Bar i is lit once level reaches 5 - i, so level 2 lights the two bottom bars (i = 3
            // and 4), level 0 lights none and level 5 lights all.
            if (level >= 5 - i) {
                canvas.drawRoundRect(left, top, right, bottom, radius, radius, secondPaint);
            } else {
                canvas.drawRoundRect(left, top, right, bottom, radius, radius, firstPaint);
            }
        }
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        firstPaint.setColor(firstColor);
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        secondPaint.setColor(secondColor);
        invalidate();
    }

    /**
     * The value is stored as given; onDraw treats values below 1 as none lit and values above 5 as
     * all lit.
     */
    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }
}
