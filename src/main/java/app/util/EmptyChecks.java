/*
 * Static null and emptiness tests for text, arrays and lists, most of them in both a positive and
 * a negative form.
 */
package app.util;

import android.text.TextUtils;

import java.util.List;

public class EmptyChecks {

    /**
     * sequence must not be null, because toString would throw; text of only whitespace, such as
     * two spaces, counts as empty.
     */
    public static boolean isEmptyTrim(CharSequence sequence) {
        return TextUtils.isEmpty(sequence.toString().trim());
    }

    public static boolean noEmptyTrim(CharSequence sequence) {
        return !TextUtils.isEmpty(sequence.toString().trim());
    }

    /**
     * Null counts as empty here, and whitespace is not trimmed.
     */
    public static boolean noEmpty(CharSequence sequence) {
        return !TextUtils.isEmpty(sequence);
    }

    public static boolean noEmptyArray(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean noEmptyList(List list) {
        return list != null && list.size() > 0;
    }
}
