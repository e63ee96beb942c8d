/*
 * Turns any primitive or object array into a bracketed, tab-separated string and returns it as a
 * Pair together with the element count. Each primitive type has its own branch that appends each
 * element followed by ",\t". Any other input is cast to Object[], and each element is formatted by
 * a new ObjectFormatter. The final step swaps the trailing separator for the closing bracket.
 */
package app.util.array;

import android.util.Pair;

public final class ArrayFormatter {

    /**
     * The raw Pair holds the element count first and the text second.
     */
    public static Pair format(final Object input) {
        final StringBuilder builder = new StringBuilder("[");
        // Each branch must assign this count, because the closing step depends on it.
        int length;
        if (input instanceof int[]) {
            final int[] test = (int[]) input;
            length = test.length;
            // Ints print as decimal digits, so {1, 2} builds "[1,\t2,\t" before closing.
            for (final int i : test) {
                builder.append(i).append(",\t");
            }
        } else if (input instanceof byte[]) {
            final byte[] test = (byte[]) input;
            length = test.length;
            for (final byte b : test) {
                builder.append(b).append(",\t");
            }
        } else if (input instanceof short[]) {
            final short[] test = (short[]) input;
            length = test.length;
            for (final short s : test) {
                builder.append(s).append(",\t");
            }
        } else if (input instanceof long[]) {
            final long[] test = (long[]) input;
            length = test.length;
            for (final long l : test) {
                builder.append(l).append(",\t");
            }
        } else if (input instanceof float[]) {
            final float[] test = (float[]) input;
            length = test.length;
            for (final float f : test) {
                builder.append(f).append(",\t");
            }
        } else if (input instanceof double[]) {
            final double[] test = (double[]) input;
            length = test.length;
            for (final double d : test) {
                builder.append(d).append(",\t");
            }
        } else if (input instanceof boolean[]) {
            final boolean[] test = (boolean[]) input;
            length = test.length;
            for (final boolean bool : test) {
                builder.append(bool).append(",\t");
            }
        } else if (input instanceof char[]) {
            final char[] test = (char[]) input;
            length = test.length;
            for (final char c : test) {
                // Chars are appended as characters, not as their numeric codes.
                builder.append(c).append(",\t");
            }
        } else {
            // Any input that is not a primitive array reaches this cast, including nested object
            // arrays.
            final Object[] test = (Object[]) input;
            length = test.length;
            for (final Object o : test) {
                builder.append(new ObjectFormatter().format(o)).append(",\t");
            }
        }
        if (length > 0) {
            // The last two characters are always the ",\t" just appended, so "[1,\t2,\t" becomes
            // "[1,\t2]" and the count is 2.
            builder.replace(builder.length() - 2, builder.length(), "]");
        } else {
            // Nothing was appended, so there is no trailing separator to replace
            builder.append("]");
        }
        return Pair.create(length, builder.toString());
    }
}
