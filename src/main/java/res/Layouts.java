/*
 * Gives the action sheet dialog's layout resource a constant name.
 */
package res;

import com.ixvivel.gangchang.R;

public final class Layouts {
    public static final int dialog_action_sheet = R.layout.dialog_action_sheet;
}
