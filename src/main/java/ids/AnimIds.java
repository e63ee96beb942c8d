/*
 * Transition resource ids; enterAnim and exitAnim are aliases of the same resources as
 * ANIM_ALPHA_OPEN and ANIM_ALPHA_CLOSE.
 */
package ids;

import com.ixvivel.gangchang.R;

/**
 * Activity transitions.
 */
public final class AnimIds {
    public static final int ANIM_ALPHA_OPEN = R.anim.alpha_open;
    public static final int ANIM_ALPHA_CLOSE = R.anim.alpha_close;
    public static final int ANIM_PUSH_LEFT_IN = R.anim.push_left_in;
    public static final int ANIM_PUSH_LEFT_OUT = R.anim.push_left_out;
    public static final int enterAnim = R.anim.alpha_open;
    public static final int exitAnim = R.anim.alpha_close;
}
