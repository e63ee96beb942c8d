/*
 * Builds styled text for a TextView that ends in a tappable trailing label. The label goes either
 * after the full text or after a shortened, ellipsized version that fits within a line limit. Each
 * public method lays the text out off-screen with createLayout at the given width and reads the
 * width and boundaries of the last kept line. When trimming is needed, it calls fitTextLength to
 * find how many characters leave room for the ellipsis and the label. The result is a
 * SpannableStringBuilder whose label carries a ClickableSpan, set on the view together with
 * ClickableSpanMovement so the span receives taps. The two toggleEllipsize overloads call
 * themselves again from their click handlers to switch between collapsed and expanded states.
 */
package app.helper;

import android.content.Context;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.util.EmptyChecks;

/**
 * Holds only static helpers; apart from the two constant ellipsis fields, nothing is kept between
 * calls, so every call recomputes the layout from the text and width it is given.
 */
public class EllipsizeTextUtil {
    /**
     * 两者加起来的宽度和大于要求宽度则递归截短，否则返回
     *
     * @param text
     * @param prevLength 上次长度
     * @param lineStart  最后一行的开始位置
     * @param width
     * @param prevWidth  上次长度宽度
     * @param ellipsis   省略号+XXX的宽度
     * @param paint      画笔
     * @return int 需要显示文本的结束位置
     */
    private static int fitTextLength(String text, int prevLength, int lineStart, int width, float prevWidth, float ellipsis, Paint paint) {
        // Stops when the kept part of the last line plus the width of the ellipsis and label fits
        // in the layout width, and the character just before the cut is not a line break. A
        // trailing '\n' is dropped even when the width fits, so the ellipsis is not pushed onto a
        // new line. The prevLength <= lineStart test skips the charAt check once nothing of the
        // line remains.
        if (width >= prevWidth + ellipsis && (prevLength <= lineStart || text.charAt(prevLength - 1) != '\n')) {
            return prevLength;
        }
        int fitLength = prevLength - 1; //前面长度减1
        return fitTextLength(text, fitLength, lineStart, width, paint.measureText(text.substring(lineStart, fitLength)), ellipsis, paint);

    }

    /**
     * A single horizontal ellipsis character, built from a char array and prepended to each
     * trailing label that follows shortened text.
     */
    private static final char[] ellipsisChars = new char[]{'\u2026'};
    private static final String ellipsis = new String(ellipsisChars);

    /**
     * 适用于宽度固定，根据宽度添加尾部具备点击功能的文本，如:...展开全文
     *
     * @param view
     * @param maxWidth  最大宽度
     * @param text      原始内容
     * @param endText   末尾的字
     * @param color     末尾文字的颜色
     * @param listener  末尾文字的点击事件
     */
    public static void addEndText(TextView view, int maxWidth, CharSequence text, final String endText, final int color, final EndTextClickListener listener) {
        // The full text is always kept; only endText is appended, so the view grows by a line when
        // the label does not fit after the last line.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (EmptyChecks.noEmpty(text)) {
            TextPaint textPaint = view.getPaint();
            // The off-screen layout width is maxWidth minus the view's horizontal padding, so it
            // measures only the room the text itself has.
            Layout layout = createLayout(view, text, maxWidth);
            float lineWidth = layout.getLineWidth(layout.getLineCount() - 1);
            if (layout.getWidth() - lineWidth - textPaint.measureText(endText) < 0) {
                ssb.append("\n");
            }
        }
        ssb.append(endText);
        // Only the label range at the end is clickable; the span colors it with the ARGB value
        // given and turns off the default link underline. With empty text the builder holds just
        // endText, so the whole content is the link.
        ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onEndTextClick(v);

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, ssb.length() - endText.length(), ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setMovementMethod(ClickableSpanMovement.getInstance());
        // TextView.setMovementMethod makes the view clickable and long-clickable, so these two
        // calls must come after it to turn that back off; taps on the span still reach onClick
        // through the movement method.
        view.setClickable(false);
        view.setLongClickable(false);
        view.setText(ssb);
    }

    /**
     * 创建文本布局
     */
    private static Layout createLayout(TextView tv, CharSequence text, int width) {
        TextPaint textPaint = tv.getPaint();
        // Uses the view's own paint and line spacing with includePad true, so measured widths and
        // line breaks follow the view's font settings. The returned layout's getWidth() is this
        // width without padding, which every caller uses as the line width limit.
        return new DynamicLayout(text, textPaint, width - tv.getPaddingLeft() - tv.getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), true);
    }

    /**
     * 给指定区间的文字设置颜色
     *
     * @param content 总内容
     * @param start   开始字符
     * @param end     结束字符
     * @param color   颜色
     */
    public static SpannableStringBuilder getString(CharSequence content, int start, int end, int color) {
        // Copies content into a new builder; start and end must lie within it for setSpan to
        // succeed. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted later at end take the color too. A
        // String content argument selects the font-size overload below instead of this one,
        // because String is the more specific parameter type.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        stringBuilder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return stringBuilder;
    }

    /**
     * 适用自适应宽度，根据行数添加尾部具备点击功能的文本，且有一行空间时，不换行
     *
     * @param tv
     * @param maxWidth      文本最大宽度
     * @param rowNum        限制行数
     * @param dotEndFitLine 为true时即使未超出行数也添加末尾文本
     * @param text          原始内容
     * @param endText       末尾的字
     * @param color         末尾文字的颜色
     * @param isExpanded    是否默认显示全文
     * @param listener      末尾文字的点击事件
     */
    public static void ignoreLineAddEndText(TextView tv, int maxWidth, int rowNum,
                                            boolean dotEndFitLine, CharSequence text, final String endText,
                                            final int color, final boolean isExpanded, final EndTextClickListener listener) {

        // Expanded: no line limit and the plain text, with no label and no click span.
        if (isExpanded) {
            tv.setMaxLines(Integer.MAX_VALUE);
            tv.setText(text);
        } else {
            // The line limit is set before the decision and reset to unlimited in the final else
            // when no label is needed.
            tv.setMaxLines(rowNum);
            TextPaint textPaint = tv.getPaint();
            Layout layout = createLayout(tv, text, maxWidth);  //创建文本布局
            int lineCount = layout.getLineCount();

            // With dotEndFitLine the label is added even when the text already fits in rowNum
            // lines.
            if (rowNum < lineCount || dotEndFitLine) { //实际行数超过限制行数，或要求总是添加末尾文本
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                String ellipsisEndText = ellipsis + endText;
                if (EmptyChecks.noEmpty(text)) {
                    int end = 0;
                    int start = 0;
                    float lastLineWidth = 0;
                    // Index of the last line that stays visible: rowNum - 1 when the text is
                    // longer, otherwise the text's own last line. Example: rowNum 3 with 5 lines
                    // gives index 2; rowNum 3 with 2 lines gives index 1.
                    int lineIndex = Math.min(rowNum, lineCount) - 1;
                    end = layout.getLineEnd(lineIndex);
                    start = layout.getLineStart(lineIndex);
                    lastLineWidth = layout.getLineWidth(lineIndex);

                    // Only reached through dotEndFitLine, since otherwise rowNum < lineCount. The
                    // full text fits, so nothing is trimmed and the label follows it, on a new
                    // line when the leftover width is too small. When rowNum equals lineCount, the
                    // else branch trims the last line as in an overflow case.
                    if (rowNum > lineCount) {
                        ssb.append(text);
                        //如果末尾文本后面减去要显示的文本宽度小于0，需要换一行
                        if (layout.getWidth() - lastLineWidth - textPaint.measureText(ellipsisEndText) < 0) {
                            ssb.append("\n");
                        }
                    } else {
                        // Keeps the characters up to the point where the last visible line plus
                        // the ellipsis and label fit; everything after that line is dropped.
                        ssb.append(text.subSequence(0,
                                fitTextLength(text.toString(), end, start, layout.getWidth(),
                                        lastLineWidth, textPaint.measureText(ellipsisEndText), textPaint)));
                    }
                }
                // With empty text the builder holds just the ellipsis and label. The click span
                // covers endText only, so the ellipsis keeps the normal text color and is not
                // tappable.
                ssb.append(ellipsisEndText);
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEndTextClick(v);
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, ssb.length() - endText.length(), ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setMovementMethod(ClickableSpanMovement.getInstance());
                tv.setClickable(false);
                tv.setLongClickable(false);
                tv.setText(ssb);
            } else {
                tv.setMaxLines(Integer.MAX_VALUE);
                tv.setText(text);
            }
        }
    }

    /**
     * 适用自适应宽度，根据行数添加尾部具备点击功能的文本
     *
     * @param context
     * @param tv        textview
     * @param maxWidth  tv文字最大宽度
     * @param rowNum    初始行数
     * @param text      原始内容
     * @param endText   末尾的字
     * @param color     末尾文字的颜色
     * @param isExpanded    状态用于控制是展开还是收缩
     * @param listener  末尾文字的点击事件
     */
    public static void limitLineAddEndText(Context context, TextView tv, int maxWidth, int rowNum, CharSequence text,
                                           final String endText, final int color, final boolean isExpanded,
                                           final EndTextClickListener listener) {

        // TextUtils.isEmpty also treats null as empty; the method returns before touching the
        // view, so tv keeps whatever it showed before.
        if (TextUtils.isEmpty(text))  //如果内容为空，直接return
            return;

        if (isExpanded) {  //如果已经是展开状态
            tv.setMaxLines(Integer.MAX_VALUE);
            tv.setText(text);
        } else {
            tv.setMaxLines(rowNum);
            TextPaint textPaint = tv.getPaint();
            Layout layout = createLayout(tv, text, maxWidth);

            // Unlike ignoreLineAddEndText, no label is added when the text fits; line rowNum - 1
            // is read below, so rowNum is expected to be at least 1.
            if (rowNum < layout.getLineCount()) { //如果实际行数超过限制行数
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                int end = 0;
                int start = 0;
                float lastLineWidth = 0;
                end = layout.getLineEnd(rowNum - 1);
                start = layout.getLineStart(rowNum - 1);
                lastLineWidth = layout.getLineWidth(rowNum - 1);
                String ellipsisEndText = ellipsis + endText;

                ssb.append(text.subSequence(0,  //截取到能放下末尾文字的位置
                        fitTextLength(text.toString(), end, start, layout.getWidth(),
                                lastLineWidth, textPaint.measureText(ellipsisEndText), textPaint)));

                // The ellipsis goes directly after the kept characters, with no padding between
                // them.
                ssb.append(ellipsisEndText);

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {  //回调
                            listener.onEndTextClick(v);
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, ssb.length() - endText.length(), ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setMovementMethod(ClickableSpanMovement.getInstance());
                tv.setClickable(false);  //不可点击
                tv.setLongClickable(false);  //不可长按
                tv.setText(ssb);  //设置文字

            } else {  //行数未超出限制，直接显示全部
                tv.setMaxLines(Integer.MAX_VALUE);  //最大行数设置为无限大
                tv.setText(text);  //设置文字
            }
        }
    }

    /**
     * 用于根据行数展开收缩
     *
     * @param context
     * @param tv           textview
     * @param maxWidth     tv文字最大宽度
     * @param rowNum       初始行数
     * @param text         原始内容
     * @param endText      末尾的字
     * @param color        末尾文字的颜色
     * @param isExpanded   状态用于控制是展开还是收缩
     * @param listener   末尾文字的点击事件
     */
    public static void toggleEllipsize(Context context, TextView tv, int maxWidth, int rowNum, CharSequence text,
                                       final String endText, final int color, final boolean isExpanded,
                                       final ExpandClickListener listener) {

        if (TextUtils.isEmpty(text)) {  //如果内容为空，直接return
            return;
        }

        // The expanded view shows the whole text with no label, so this overload offers no tap
        // back to the collapsed state.
        if (isExpanded) {  //如果已经是展开状态
            tv.setMaxLines(Integer.MAX_VALUE);
            tv.setText(text);
        } else {
            tv.setMaxLines(rowNum);
            TextPaint textPaint = tv.getPaint();

            Layout layout = createLayout(tv, text, maxWidth);

            if (rowNum < layout.getLineCount()) { //如果实际行数超过限制行数
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                int end = layout.getLineEnd(rowNum - 1); // 最后一行的结束索引
                int start = layout.getLineStart(rowNum - 1); // 最后一行的开始索引
                float lastLineWidth = layout.getLineWidth(rowNum - 1); //最后一行的宽度

                String ellipsisEndText = ellipsis + endText;

                ssb.append(text.subSequence(0,  //截取到能放下末尾文字的位置
                        fitTextLength(text.toString(), end, start, layout.getWidth(),
                                lastLineWidth, textPaint.measureText(ellipsisEndText), textPaint)));

                //动态填充空格
                float wordAreaWidth = layout.getWidth() - lastLineWidth - textPaint.measureText(ellipsisEndText);
                if (wordAreaWidth > 0) {
                    // The int cast rounds down, so the padding never exceeds the spare width.
                    int spaceNumber = (int) (wordAreaWidth / textPaint.measureText(" "));
                    for (int i = 0; i < spaceNumber; ++i) {
                        ssb.append(" ");  //填充空格
                    }
                }

                ssb.append(ellipsisEndText);

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // Re-runs this method with isExpanded true, replacing the text with the
                        // full version. The view's tag is then reported only when it is non-null,
                        // and it must be an Integer for the cast.
                        toggleEllipsize(context, tv, maxWidth, rowNum, text, endText, color, true, listener);  //切换到展开状态
                        if (listener != null && v.getTag() != null) {
                            listener.onExpandClick((int) v.getTag());  //回调
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Here color is a color resource id resolved through the context, not an
                        // ARGB value as in addEndText and the line-limit methods.
                        ds.setColor(context.getResources().getColor(color));
                        ds.setUnderlineText(false);
                    }
                }, ssb.length() - endText.length(), ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tv.setMovementMethod(ClickableSpanMovement.getInstance());
                tv.setClickable(false);  //不可点击
                tv.setLongClickable(false);  //不可长按
                tv.setText(ssb);  //设置文字

            } else {  //行数未超出限制，直接显示全部
                tv.setMaxLines(Integer.MAX_VALUE);  //最大行数设置为无限大
                tv.setText(text);  //设置文字
            }
        }
    }


    /**
     * 给指定区间的文字设置字号
     *
     * @param content 总内容
     * @param start   开始字符
     * @param end     结束字符
     * @param sp      字号大小(像素)
     */
    public static SpannableStringBuilder getString(String content, int start, int end, int sp) {
        // AbsoluteSizeSpan(int) takes pixels, so sp is a pixel size and is not scaled by the
        // user's font setting; the same range rules apply as in the color overload.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sp);

        stringBuilder.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return stringBuilder;
    }


    /**
     * 用于根据行数显示省略 与 全文 的切换
     *
     * @param context
     * @param tv               textview
     * @param maxWidth         tv文字最大宽度
     * @param rowNum           初始行数
     * @param text             原始内容
     * @param endText          收缩状态末尾的字
     * @param endTextColor     收缩状态末尾文字的颜色
     * @param showAllText      展开状态末尾的字
     * @param showAllTextColor 展开状态末尾文字的颜色
     * @param isExpanded       状态用于控制是展开还是收缩
     * @param listener         末尾文字的点击事件
     */
    public static void toggleEllipsize(Context context, TextView tv, int maxWidth, int rowNum, CharSequence text,
                                       final String endText, final int endTextColor, final String showAllText,
                                       final int showAllTextColor,
                                       final boolean isExpanded, final ExpandClickListener listener) {

        if (TextUtils.isEmpty(text)) {  //如果内容为空，直接return
            return;
        }

        // The expanded state shows the full text, a space and showAllText. Tapping showAllText
        // calls this overload with isExpanded false, so the two states alternate on each tap.
        if (isExpanded) {  //如果已经是展开状态
            tv.setMaxLines(Integer.MAX_VALUE);  //最大行数设置为无限大

            //目前展开后的显示
            String s1 = text + " " + showAllText;

            SpannableString spannableString = new SpannableString(s1);

            //重新定义showAllText的点击事件
            spannableString.setSpan(new ClickableSpan() {
                // Collapsing rebuilds the shortened text from the original text captured by the
                // span, so the truncation is recomputed on every switch.
                @Override
                public void onClick(View v) {
                    //切换到收缩状态
                    toggleEllipsize(context, tv, maxWidth, rowNum, text, endText, endTextColor,
                            showAllText, showAllTextColor, false, listener);

                    if (listener != null && v.getTag() != null) {
                        listener.onExpandClick((int) v.getTag());  //回调
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Both label colors are resource ids resolved through the context, and both
                    // labels are underlined.
                    ds.setColor(context.getResources().getColor(showAllTextColor));
                    ds.setUnderlineText(true);  //设置下划线
                }
            }, s1.length() - showAllText.length(), s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A movement method is needed here too, so showAllText is tappable even when tv
            // starts in the expanded state.
            tv.setMovementMethod(ClickableSpanMovement.getInstance());
            // Must follow setMovementMethod, which turns clickable and long-clickable back on.
            tv.setClickable(false);  //不可点击
            tv.setLongClickable(false);  //不可长按
            tv.setText(spannableString); //设置文字

        } else {  //如果是收缩状态
            tv.setMaxLines(rowNum);  //最大行数设置为初始行数
            TextPaint textPaint = tv.getPaint();

            Layout layout = createLayout(tv, text, maxWidth); //创建文本布局

            if (rowNum < layout.getLineCount()) { //如果实际行数超过限制行数
                SpannableStringBuilder ssb = new SpannableStringBuilder();

                int end = layout.getLineEnd(rowNum - 1); // 最后一行的结束索引
                int start = layout.getLineStart(rowNum - 1); // 最后一行的开始索引
                float lastLineWidth = layout.getLineWidth(rowNum - 1); //最后一行的宽度

                String ellipsisEndText = ellipsis + endText;

                ssb.append(text.subSequence(0,  //截取到能放下末尾文字的位置
                        fitTextLength(text.toString(), end, start, layout.getWidth(),
                                lastLineWidth, textPaint.measureText(ellipsisEndText), textPaint)));

                //动态填充空格
                float wordAreaWidth = layout.getWidth() - lastLineWidth - textPaint.measureText(ellipsisEndText);
                if (wordAreaWidth > 0) {
                    int spaceNumber = (int) (wordAreaWidth / textPaint.measureText(" "));
                    for (int i = 0; i < spaceNumber; ++i) {
                        ssb.append(" ");  //填充空格
                    }
                }

                ssb.append(ellipsisEndText);

                // Switches to the expanded state of this same overload, passing showAllText and
                // its color along so the way back is available.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        //切换到展开状态
                        toggleEllipsize(context, tv, maxWidth, rowNum, text, endText, endTextColor,
                                showAllText, showAllTextColor, true, listener);

                        if (listener != null && v.getTag() != null) {
                            listener.onExpandClick((int) v.getTag());  //回调
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(endTextColor));
                        ds.setUnderlineText(true);
                    }
                }, ssb.length() - endText.length(), ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                tv.setMovementMethod(ClickableSpanMovement.getInstance());
                tv.setClickable(false);  //不可点击
                tv.setLongClickable(false);  //不可长按
                tv.setText(ssb);  //设置文字

            } else {  //行数未超出限制，直接显示全部
                // Text that fits within rowNum lines gets no label at all, so the toggle only
                // appears for overflowing text.
                tv.setMaxLines(Integer.MAX_VALUE);  //最大行数设置为无限大
                tv.setText(text);  //设置文字
            }
        }

    }


    /**
     * 展开的回调接口
     */
    public interface ExpandClickListener {
        /**
         * Receives the clicked view's tag as an int; callers invoke it only when the tag is
         * non-null.
         */
        void onExpandClick(int position);
    }

    public interface EndTextClickListener {
        /**
         * Receives the view that was tapped; callers check for a null listener before invoking it.
         */
        void onEndTextClick(View v);
    }
}
