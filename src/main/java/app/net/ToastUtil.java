/*
 * Shows short or long toasts unless the public suppressToast flag is set; durations 0 and 1 are
 * Toast.LENGTH_SHORT and LENGTH_LONG.
 */
package app.net;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static boolean suppressToast;

    public static void showToastShort(Context context, String msg) {
        if (!suppressToast) {
            Toast.makeText(context, msg, 0).show();
        }
    }

    public static void showToastLong(Context context, String msg) {
        if (!suppressToast) {
            Toast.makeText(context, msg, 1).show();
        }
    }
}
