/*
 * Sets the enter and exit animations for an activity's next transition; call it right after
 * startActivity or finish.
 */
package app.util;

import android.app.Activity;

import ids.AnimIds;

public class TransitionUtils {

    public static void alphaInAndOut(Activity cxt) {
        cxt.overridePendingTransition(AnimIds.ANIM_ALPHA_OPEN, AnimIds.ANIM_ALPHA_CLOSE);
    }

    public static void pushLeftInAndOut(Activity cxt) {
        cxt.overridePendingTransition(AnimIds.ANIM_PUSH_LEFT_IN, AnimIds.ANIM_PUSH_LEFT_OUT);
    }
}
