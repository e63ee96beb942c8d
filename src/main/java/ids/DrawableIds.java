package ids;

import com.ixvivel.gangchang.R;

/**
 * Backgrounds of the voice record popup.
 */
public final class DrawableIds {
    public static final int voice_popup_bg = R.drawable.voice_popup_bg;
    public static final int voice_popup_cancel_bg = R.drawable.voice_popup_cancel_bg;
}
