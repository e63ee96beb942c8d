/*
 * Draws a circular progress indicator sized from its host view: an outline circle, a pie sector
 * whose sweep follows the drawable level, and an optional centred percentage label. The view's
 * width and height are read at construction and read again at draw time while either is still
 * zero, e.g. before layout. The level runs from 0 to 10000 as the sweep fraction and is capped at
 * 9900.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Locale;

public class CircleProgressDrawable extends Drawable {
    public Paint textPaint;
    public Paint fillPaint;
    public Paint strokePaint;
    public boolean showText;
    public int height;
    public int width;
    public RectF arcBounds;
    public Rect textBounds;

    public View view;

    public CircleProgressDrawable(View view) {
        // Default: translucent white fill and stroke (alpha 0xCC), white text at size 40, label
        // shown.
        initPaints(view, 0xCCFFFFFF, Color.WHITE, 40, true);
    }

    public CircleProgressDrawable(View view, int fillColor, int textColor, int textSize, boolean showText) {
        initPaints(view, fillColor, textColor, textSize, showText);
    }

    private void initPaints(View view, int fillColor, int textColor, int textSize, boolean showText) {
        this.view = view;
        this.showText = showText;
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        arcBounds = new RectF();
        // Needs view set and arcBounds allocated first, since it reads the view's size into the
        // arc.
        updateSize();

        //设置文本的大小和颜色
        if (showText) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textBounds = new Rect();
        }
        // The outline circle uses the fill colour, so ring and sector match.
        strokePaint = new Paint();
        strokePaint.setColor(fillColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
    }

    /**
     * The circle is centred with radius width/8, and the sector is inset 10 px on each side. For
     * width 800 and height 600: left 310, right 490, top 210, bottom 390. The radius depends only
     * on the width.
     */
    private void updateArcBounds() {
        arcBounds.left = (width * 3 >> 3) + 10;
        arcBounds.right = (width * 5 >> 3) - 10;
        arcBounds.top = (height >> 1) - (width >> 3) + 10; //中线 - 半径 + 10
        arcBounds.bottom = (height >> 1) + (width >> 3) - 10; //中线 + 半径 - 10
    }

    private void updateSize() {
        height = view.getHeight();
        width = view.getWidth();
        updateArcBounds();
    }

    @Override
    public int getOpacity() {
        // Must be PixelFormat.UNKNOWN, TRANSLUCENT, TRANSPARENT, or OPAQUE
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(Canvas canvas) {
        // The size is re-read only while it is zero or less; once both values are positive they
        // are kept.
        if (height <= 0 || width <= 0) {
            updateSize();
        }
        // With the cap the label tops out at 99% and the sweep at 356°. Level 5000 gives a 180°
        // sweep and "50%".
        final int level = getLevel() < 9900 ? getLevel() : 9900;
        // Draw the outer ring, then the filled sector for the current progress.
        canvas.drawCircle(width >> 1, height >> 1, width >> 3, strokePaint);
        canvas.drawArc(arcBounds, 0, 360 * level / 10000, true, fillPaint);
        if (showText) {
            //计算出文本
            final String text = String.format(Locale.getDefault(), "%d%%", level / 100);
            //获取基准线
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            final Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Drawing at baseline - top puts the y position at (height - bottom - top)/2, so the
            // text's ascent-to-descent box is centred on height/2.
            final int baseline = ((height - fontMetrics.bottom) + fontMetrics.top) >> 1;
            //canvas绘制文本
            canvas.drawText(text, (width >> 1) - (textBounds.width() >> 1), baseline - fontMetrics.top, textPaint);

        }
    }


    /**
     * Alpha and colour filter requests are ignored, so the paints keep their own colours.
     */
    @Override
    public void setAlpha(int arg0) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter arg0) {
        // Do nothing
    }


}
