/*
 * Draws an image span whose drawable is held behind a weak reference, so repeated draw calls reuse
 * one drawable until it is collected and then reload it. draw picks a vertical offset from the
 * span's alignment and paints the drawable translated to that spot.
 */
package richtext.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CachedImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    /**
     * Returns the drawable the weak reference still holds, or asks the span for a fresh one and
     * caches that when the reference is unset or cleared.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = drawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d != null)
            return d;

        d = getDrawable();
        drawableRef = new WeakReference<>(d);

        return d;
    }

    public CachedImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        int transY;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = bottom - b.getBounds().bottom - paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_BOTTOM) {
            transY = bottom - b.getBounds().bottom;
        } else {
            // centre the drawable on the text line
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Twice the baseline plus descent and ascent, halved next, gives the middle of the
            // text line: with y 40, descent 8 and ascent -30 that is 58 / 2 = 29, and a drawable
            // 20 high gets transY 29 - 10 = 19, spanning 19 to 39.
            int ascent = y + y + fm.descent + fm.ascent;
            transY = (ascent / 2) - (b.getBounds().bottom / 2);
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
