/*
 * Reports whether a context can still serve a request: false when it is, or directly wraps as its
 * base context, an Activity that is finishing or destroyed, and true for any other context.
 */
package app.picture;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class RequestValidator {
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroyed((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) contextWrapper.getBaseContext();
                return !isDestroyed(activity);
            }
        }

        return true;
    }

    private static boolean isDestroyed(Activity activity) {
        // A null activity counts as destroyed.
        if (activity == null) {
            return true;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            return false;
        } else {
            return true;
        }
    }
}
