/*
 * Builds styled text by nesting. pushSpan records the current length as a span's start, text is
 * appended, and popSpan applies the most recently pushed span from that start to the current end.
 * build closes any spans still open, innermost first, and returns the builder itself. For example,
 * push bold, append "ab", push red, append "c", then build gives red over 2..3 and bold over 0..3.
 */
package app.span;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayDeque;
import java.util.Deque;

public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<SpanEntry> spanStack = new ArrayDeque<>();

    private static final class SpanEntry {
        final int start;
        final Object span;

        public SpanEntry(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }

    public SpanBuilder append(String s) {
        builder.append(s);
        return this;
    }

    public SpanBuilder append(CharSequence s) {
        builder.append(s);
        return this;
    }

    public SpanBuilder append(char s) {
        builder.append(s);
        return this;
    }

    public SpanBuilder append(int i) {
        builder.append(String.valueOf(i));
        return this;
    }

    public SpanBuilder pushSpan(Object span) {
        spanStack.addLast(new SpanEntry(builder.length(), span));
        return this;
    }

    public SpanBuilder popSpan() {
        // removeLast throws NoSuchElementException when no span is open, so each popSpan needs an
        // earlier matching pushSpan.
        SpanEntry entry = spanStack.removeLast();
        // SPAN_INCLUSIVE_EXCLUSIVE means text later inserted at the span's start is covered, while
        // text inserted at its end is not.
        builder.setSpan(entry.span, entry.start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!spanStack.isEmpty()) {
            popSpan();
        }
        return builder;
    }

}
