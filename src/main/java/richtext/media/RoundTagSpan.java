/*
 * Replaces a run of text with a rounded-rectangle tag that holds the same text, drawn at the tag's
 * own size and colours. getSize measures the text at the tag's text size and stores the tag width,
 * which draw later uses for the rectangle, so layout must call getSize before draw. setFill
 * chooses between a filled and an outlined rectangle.
 */
package richtext.media;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundTagSpan extends ReplacementSpan {

    private int color;
    private int radius;
    private float textSize;
    private int textColor;
    private int padding;
    private int verticalPadding;
    /**
     * Width of the tag without extraWidth, written by getSize and read by draw.
     */
    private int textWidth;
    private int extraWidth;
    private RectF rect;
    private float borderWidth = 1f;
    private boolean fill = true;

    /**
     * @param color         背景色
     * @param radius        背景圆角半径
     * @param textSize      文本大小
     * @param textColor     文本颜色
     * @param padding       横向补白
     * @param verticalPadding 纵向补白
     * @param extraWidth    额外的宽度
     */
    public RoundTagSpan(int color, int radius, int textSize, int textColor, int padding, int verticalPadding, int extraWidth) {
        this.color = color;
        this.radius = radius;
        this.textSize = textSize;
        this.textColor = textColor;
        this.padding = padding;
        this.extraWidth = extraWidth;
        this.verticalPadding = verticalPadding;
        this.rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float space = paint.getFontMetrics().descent;
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setAntiAlias(true);
        //修正文本的baseline
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Shifts the baseline by the change in descent between the line's paint size and the tag
        // size, so both descents end on the same line: a descent of 10 before and 6 after gives
        // centerY = y - 4.
        float centerY = y - (space - metrics.descent);
        rect.left = x;
        rect.top = centerY + metrics.ascent - verticalPadding;
        rect.right = x + textWidth;
        rect.bottom = centerY + metrics.descent + verticalPadding;
        if (!fill) {
            // The caller's style and stroke width are saved so the outline settings do not carry
            // over to later text drawn with this paint.
            Paint.Style tmpStyle = paint.getStyle();
            float tmpStrokeWidth = paint.getStrokeWidth();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rect, radius, radius, paint);
            //恢复style和strokeWidth
            paint.setStyle(tmpStyle);
            paint.setStrokeWidth(tmpStrokeWidth);
        } else {
            //画圆角矩形
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setColor(textColor);
        //居中绘制txt
        canvas.drawText(text, start, end, x + radius + padding, centerY, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float tmpTextSize = paint.getTextSize();
        paint.setTextSize(textSize);
        //就是两侧的padding值加中间文字内容需要的宽度
        textWidth = (int) (paint.measureText(text, start, end) + radius * 2 + padding * 2);
        paint.setTextSize(tmpTextSize);
        // extraWidth is reserved after the tag but not painted, leaving a gap before the next
        // character.
        return textWidth + extraWidth;
    }


    /**
     * 边框宽度，仅描边时生效
     */
    public RoundTagSpan setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    /**
     * 背景填充
     *
     * @param fill true 填充，false 描边
     */
    public RoundTagSpan setFill(boolean fill) {
        this.fill = fill;
        return this;
    }
}
