package res;

import com.ixvivel.gangchang.R;

/**
 * View ids of the action sheet.
 */
public final class Ids {
    public static final int option1 = R.id.action_sheet_option1;
    public static final int option2 = R.id.action_sheet_option2;
    public static final int cancel = R.id.action_sheet_cancel;
}
