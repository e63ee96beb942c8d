/*
 * Each constant aliases one R.dimen resource under a shorter name.
 */
package ids;

import com.ixvivel.gangchang.R;

/**
 * Dimensions of TitleView and the voice level bars.
 */
public final class VoiceLevelDimenIds {
    /**
     * LINE_HEIGHT and lineHeight differ only in case but point to different dimensions: the voice
     * level bars and the title.
     */
    public static final int LINE_HEIGHT = R.dimen.voice_level_line_height;
    public static final int lineHeight = R.dimen.title_line_height;
    public static final int titleTextSize = R.dimen.title_text_size;
    public static final int titleSideTextSize = R.dimen.title_side_text_size;
    public static final int x10 = R.dimen.x10;
    public static final int x15 = R.dimen.x15;
    public static final int x30 = R.dimen.x30;
}
