/*
 * Static helpers used by the player code; the private constructor keeps the class from being
 * instantiated.
 */
package playerutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * The activity behind a view's context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A Context that is neither an Activity nor a ContextWrapper has no base context to
            // unwrap, so the search ends here.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05".
     */
    public static String stringForTime(int timeMs) {
        // Negative input counts as 0 and gives "00:00"; integer division drops any leftover
        // milliseconds.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped or padded: 3723000 gives 3723 seconds, which is 1 hour, 2 minutes
        // and 3 seconds, shown as "1:02:03".
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
