package ids;

import com.ixvivel.gangchang.R;

/**
 * Layouts of the shared image pager, tab strip and voice popup.
 */
public final class LayoutIds {
    public static final int imagePagerActivity = R.layout.activity_image_pager;
    public static final int pager_big = R.layout.image_pager_big;
    public static final int pager_zoom = R.layout.image_pager_zoom;
    public static final int tabItemLayout = R.layout.tab_item_title;
    public static final int voice_record_popup = R.layout.voice_record_popup;
}
