package com.ixvivel.gangchang.view.textview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text that shows at most its maxLines (3 when none is set) and ends with "…" and the expand
 * icon when it is longer. Touching the icon shows the whole text (and the icon again to fold it
 * back). The state is given by the list on every bind (updateForRecyclerView), so a recycled row
 * shows its own item's state; the listener hears each change the user makes.
 */
public class ExpandableTextView extends AppCompatTextView {
    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    private static final String ELLIPSIS = "\u2026";

    private final int shrinkLines;
    private CharSequence origText;
    private int textWidth;
    private int state;
    private int expandDrawableRes;
    private OnExpandListener expandListener;
    // Where the icon's span sits in the shown text; -1 when no icon is shown.
    private int iconStart = -1;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int lines = getMaxLines();
        shrinkLines = lines > 0 && lines != Integer.MAX_VALUE ? lines : 3;
        // The line limit is applied to the text itself, so the view may grow to the whole text.
        setMaxLines(Integer.MAX_VALUE);
    }

    public void setExpandDrawable(int resId) {
        this.expandDrawableRes = resId;
        if (origText != null) {
            show();
        }
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * @param text  the whole text
     * @param width the width the view has, padding included
     * @param state STATE_EXPAND (1) or STATE_SHRINK (0)
     */
    public void updateForRecyclerView(CharSequence text, int width, int state) {
        this.origText = text == null ? "" : text;
        this.textWidth = width - getPaddingLeft() - getPaddingRight();
        this.state = state;
        show();
    }

    private void show() {
        iconStart = -1;
        if (textWidth <= 0) {
            setText(origText);
            return;
        }
        Layout layout = makeLayout(origText);
        if (layout.getLineCount() <= shrinkLines) {
            setText(origText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (state == STATE_EXPAND) {
            builder.append(origText);
        } else {
            // Cuts the last shown line until the ellipsis and the icon fit behind it. Trailing
            // spaces never wrap, so the icon's place is measured as a square of its size.
            int end = layout.getLineEnd(shrinkLines - 1);
            int start = layout.getLineStart(shrinkLines - 1);
            Drawable place = new ColorDrawable();
            place.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
            while (end > start) {
                SpannableStringBuilder tail = new SpannableStringBuilder(origText.subSequence(0, end))
                        .append(ELLIPSIS).append("  ");
                tail.setSpan(new ImageSpan(place), tail.length() - 1, tail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (makeLayout(tail).getLineCount() <= shrinkLines) {
                    break;
                }
                end--;
            }
            // A line break at the cut would push the ellipsis onto a line of its own.
            while (end > start && origText.charAt(end - 1) == '\n') {
                end--;
            }
            builder.append(origText.subSequence(0, end)).append(ELLIPSIS);
        }
        Drawable icon = expandDrawableRes != 0 ? ContextCompat.getDrawable(getContext(), expandDrawableRes) : null;
        if (icon != null) {
            int size = (int) getTextSize();
            icon.setBounds(0, 0, size, size);
            builder.append(" ");
            iconStart = builder.length();
            builder.append(" ");
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), iconStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    private Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /**
     * Only a touch on the icon is taken; any other touch goes on to the row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (iconStart >= 0 && getLayout() != null && touchesIcon(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean touchesIcon(MotionEvent event) {
        Layout layout = getLayout();
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return offset >= iconStart - 1 && offset <= iconStart + 1;
    }

    private void toggle() {
        state = state == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        show();
        if (expandListener != null) {
            if (state == STATE_EXPAND) {
                expandListener.onExpand(this);
            } else {
                expandListener.onShrink(this);
            }
        }
    }

    public interface OnExpandListener {
        void onExpand(ExpandableTextView view);

        void onShrink(ExpandableTextView view);
    }
}
