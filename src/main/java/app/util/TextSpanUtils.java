/*
 * Builds styled text for TextViews and normalizes or checks plain strings. Each span helper copies
 * the input into a SpannableString or SpannableStringBuilder and attaches color, scale, bold,
 * underline or click spans over a caller-given range, with the end exclusive. Only controlColor
 * puts the result on a view itself. The other helpers convert full-width characters, cap badge
 * counts, replace bracket punctuation and reject blank EditText input with a toast.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 專門做textview自定義操作的變色，下劃線，點擊事件
 */
public class TextSpanUtils {

    /**
     * 全形轉換成半形
     *
     * @return 半型字串
     */
    public static String ToDBC(String input) {
        if (input == null)
            return "";
        char[] c = input.toCharArray();
        // Edits a copy of the characters, so the input string is untouched. For example 'Ａ'
        // (65313) minus 65248 gives 'A' (65). The ideographic space is handled separately because
        // it lies outside the shifted range.
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '　') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '｟') {
                //大於0xFF00且小於0xFF5F的是全形，所以全形範圍是（0xFF00，0xFF5F）
                c[i] = (char) (c[i] - 65248);
                //全半型差值為65248
            }
        }
        return new String(c);
    }

    /**
     * @param steviewA  要改變顏色的textview
     * @param str       改变字串內容
     * @param start     變色範圍的結束位置（從0開始變色）
     * @param textColor 要改變的字體顏色
     */
    public static void controlColor(TextView steviewA, String str, int start, int textColor) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Colors characters 0 through start-1, so start acts as the exclusive end. A start larger
        // than str's length makes setSpan throw IndexOutOfBoundsException.
        style.setSpan(new ForegroundColorSpan(textColor), 0, start,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        steviewA.setText(style);
    }

    /**
     * Zero or negative gives an empty string, 1 to 9 give the digit, and 10 or more give "9+", so
     * 12 shows "9+".
     */
    public static String getLessTenNum(int unReadNum) {
        String nums = "";
        if (unReadNum > 0 && unReadNum < 10) {
            nums = String.valueOf(unReadNum);
        } else if (unReadNum >= 10) {
            nums = "9+";
        }
        return nums;
    }

    /**
     * Overloads the int color version below: an integer literal such as 2 selects the color
     * overload, so a scale factor must be passed as a float such as 2f.
     */
    public static SpannableStringBuilder getString(String str, int start, int end, float n) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ScaleXSpan(n), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    public static SpannableStringBuilder getString(String str, int start, int end, int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return style;
    }

    public static SpannableString getStringBold(String string, int start, int end) {
        SpannableString ss = new SpannableString(string);// 设置的显示内容

        // 建立加粗对象
        ss.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 设置指定位置textview的样式
        return ss;
    }

    public static SpannableString getStringForegroundColor(String str, int start1, int end1,
                                                           int textColor1, int start2, int end2, int textColor2) {
        SpannableString style = new SpannableString(str);
        style.setSpan(new ForegroundColorSpan(textColor1), start1, end1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(textColor2), start2, end2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    public static SpannableString getStringForegroundColorUnderline(String str, int start1,
                                                                    int end1, int textColor1) {
        SpannableString style = new SpannableString(str);
        style.setSpan(new ForegroundColorSpan(textColor1), start1, end1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), start1, end1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    /**
     * 返回帶有點擊事件的底線
     *
     * @param str 顯示的字串
     */
    public static SpannableString getStringUnderLine(String str, int start, int end,
                                                     ClickableSpan clickableSpan) {
        SpannableString style = new SpannableString(str);
        style.setSpan(new UnderlineSpan(), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ClickableSpan only responds to taps when the TextView has a movement method such as
        // LinkMovementMethod, which this helper does not set.
        style.setSpan(clickableSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    public static SpannableStringBuilder getStringbg(String str, int start, int end,
                                                     int textColor, int background) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // The flags differ: text later inserted at end in the returned builder widens the
        // background span but not the text color.
        style.setSpan(new BackgroundColorSpan(background), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(textColor), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    /**
     * @param val     輸入值
     * @param content 錯誤提示內容
     * @return true:为空
     */
    public static boolean isEmpty(Context context, String val, String content) {
        // TextUtils.isEmpty treats both null and "" as empty. On empty input, content is shown as
        // a short toast and true is returned.
        if (TextUtils.isEmpty(val)) {
            ToastUtils.showToastShort(context, content);
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(EditText val) {
        // The hint doubles as the error message, so a field with no hint makes
        // getHint().toString() throw NullPointerException.
        return isEmpty(val.getContext(), val.getText().toString(), val.getHint().toString());
    }

    public static boolean isEmptyTrim(EditText val) {
        // Trims first, so a field holding only spaces counts as empty here but not in
        // isEmpty(EditText).
        return isEmpty(val.getContext(), val.getText().toString().trim(), val.getHint().toString());
    }

    /**
     * 判断字符串中是否存在空格
     */
    public static boolean isExistSpaceInString(String msg) {
        boolean f = false;
        // Detects only the ASCII space, not tabs or the full-width space; a null msg throws
        // NullPointerException.
        char[] chars = msg.toCharArray(); //将字符串转复制到一个字符数组中。
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                f = true;
                break;
            }
        }
        return f;
    }

    public static String StringFilter(String str) {
        String regEx = "【";
        String regEx2 = "】";
        String regEx3 = "！";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Each replacement is followed by a trim. For example " 【注意】！『好』" becomes "[注意]!好".
        str = m.replaceAll("[").trim();

        p = Pattern.compile(regEx2);
        m = p.matcher(str);
        str = m.replaceAll("]").trim();

        p = Pattern.compile(regEx3);
        m = p.matcher(str);
        str = m.replaceAll("!").trim();
        String regEx4 = "[『』]";
        p = Pattern.compile(regEx4);
        m = p.matcher(str);
        return m.replaceAll("").trim();
    }

}
