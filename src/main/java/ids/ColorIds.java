/*
 * Holds int colour ids: three fixed hexadecimal literals named after their own values, and three
 * read from the generated R.color class.
 */
package ids;

import com.ixvivel.gangchang.R;

public final class ColorIds {
    public static final int color7f06003d = 0x7f06003d;
    public static final int color7f06006e = 0x7f06006e;
    public static final int color7f060077 = 0x7f060077;

    public static final int colorId2 = R.color.title_line;
    public static final int voiceLevelFirstColor = R.color.voice_level_first;
    public static final int voiceLevelSecondColor = R.color.voice_level_second;
}
