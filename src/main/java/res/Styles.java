/*
 * Exposes the AnimBottom style as the dialog bottom animation constant.
 */
package res;

import com.ixvivel.gangchang.R;

public final class Styles {
    public static final int dialog_bottom_animation = R.style.AnimBottom;
}
