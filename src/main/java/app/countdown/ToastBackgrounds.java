package app.countdown;

import com.ixvivel.gangchang.R;

/**
 * Background drawables of the app's SuperToast messages (see app.util.ToastUtils).
 */
public final class ToastBackgrounds {
    /** Toast with an icon beside its text. */
    public static final int icon = R.drawable.toast_background_icon;

    private ToastBackgrounds() {
    }
}
