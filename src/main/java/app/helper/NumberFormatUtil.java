/*
 * Formats counts: values below 10000 as plain digits, larger ones in units of 10000.
 */
package app.helper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtil {
    /**
     * 数字格式化，不满10000显示原值，超过部分显示如:21.5万
     */
    public static String formatToW(int number) {
        String result = "";
        if (number >= 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            // DOWN truncates: 215432 gives 21.5万; 100000 gives 10万, since # drops .0.
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            result = decimalFormat.format((double) number / 10000d) + "万";
        } else
            result = String.valueOf(number);
        return result;
    }
}
