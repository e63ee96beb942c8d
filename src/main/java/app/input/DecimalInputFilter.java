package app.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入小数过滤，小数点后最多两位
 */

public class DecimalInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Typing "." into an empty field inserts "0." instead.
            if(source.equals(".") && dest.toString().length() == 0){
                return "0.";
            }
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                // Two digits already follow the point (e.g. "12.34" gives ".34") and none are
                // being replaced, so a further insert after the point is rejected.
                if (dstart > index && dest.toString().substring(index).length() - (dend - dstart) == 3) {
                    return "";
                }
            }
        } catch (Exception e) {
            return "";
        }
        // Null keeps the input unchanged.
        return null;
    }
}
