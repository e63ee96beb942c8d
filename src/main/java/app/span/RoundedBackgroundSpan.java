/*
 * Replacement span that draws its text centered inside a fixed width-by-height box. The box is
 * either a drawable background or a stroked rounded rectangle. getSize reserves the box width plus
 * the left and right margins on the line. drawBox centers the box vertically on the line's font
 * height, and draw then centers the text in that box. The text is drawn with the span's own
 * TextPaint rather than the line's paint. Setters return this for chaining; margins affect layout,
 * so set them before the text is measured.
 */
package app.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private final Context context;
    private float radius = 0;

    private int backgroundRes = 0;
    private int strokeColor;
    private float strokeWidth;
    /**
     * A separate paint, so text size and color set on this span are independent of the surrounding
     * text. CENTER alignment makes drawText's x coordinate the horizontal middle of the text.
     */
    private final TextPaint textPaint;
    private int leftMargin, rightMargin;

    private final int width, height;

    public RoundedBackgroundSpan(Context context, int width, int height) {
        super();
        this.context = context;

        this.width = width;
        this.height = height;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 绘制背景
     */
    private Rect drawBox(Canvas canvas, float x, int y, Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // 字体高度
        int textHeight = metrics.descent - metrics.ascent;
        // Centers the box on the font's ascent-to-descent span. For example, ascent -30, descent 8
        // and baseline y 100 give textHeight 38. With height 30, top is 100 - 30 + 4 = 74, so the
        // box spans 74 to 104.
        int top = y + metrics.ascent + ((textHeight - height) / 2);
        Rect rect = new Rect((int) x + leftMargin, top, (int) (x + leftMargin + width), top + height);

        if (backgroundRes != 0) {
            // drawable背景
            Drawable drawable = context.getResources().getDrawable(backgroundRes);
            drawable.setBounds(rect);
            drawable.draw(canvas);
        } else {
            // 圆角矩形边框
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            RectF rectf = new RectF(rect);
            // Android strokes are centered on the outline, so half of strokeWidth is drawn outside
            // the box bounds.
            canvas.drawRoundRect(rectf, radius, radius, paint);
        }

        return rect;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        Rect rect = drawBox(canvas, x, y, paint);
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        // x is where the span starts on the line. The text center is x plus the left margin plus
        // half the box width, using integer division, so an odd width rounds down.
        float cx = x + leftMargin + (width / 2);
        // Starts at the box's vertical middle and moves down by half of (|ascent| - descent). For
        // example, top 74, height 30, ascent -24 and descent 6 give 74 + 15 + 9 = 98.
        float baseline = rect.top + (height / 2) + (Math.abs(metricsInt.ascent) - metricsInt.descent) / 2; //文字的基线position
        canvas.drawText(text.subSequence(start, end).toString(), cx, baseline, textPaint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span never enlarges the line's ascent or descent, and a box
        // taller than the font can extend past the line.
        return width + leftMargin + rightMargin;
    }

    /**
     * 设置背景图
     *
     * @param backgroundRes 图片res id
     */
    public RoundedBackgroundSpan setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;

        return this;
    }

    public RoundedBackgroundSpan setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;

        return this;
    }

    /**
     * 设置圆角半径
     *
     * @param radius 圆角半径
     */
    public RoundedBackgroundSpan setRadius(float radius) {
        this.radius = radius;

        return this;
    }

    public RoundedBackgroundSpan setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;

        return this;
    }

    /**
     * 设置边框颜色
     */
    public RoundedBackgroundSpan setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;

        return this;
    }

    /**
     * 设置边框宽度
     */
    public RoundedBackgroundSpan setStrokeWidth(float width) {
        this.strokeWidth = width;

        return this;
    }

    public RoundedBackgroundSpan setTextColor(int color) {
        textPaint.setColor(color);

        return this;
    }

    public RoundedBackgroundSpan setTextSize(float textSize) {
        textPaint.setTextSize(textSize);

        return this;
    }

}
