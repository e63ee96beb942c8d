/*
 * Each constant aliases one generated R.id value, so callers use these names instead of the
 * resource names, and some ids appear under two names.
 */
package ids;

import com.ixvivel.gangchang.R;

/**
 * View ids of the layouts in LayoutIds, and the ids TitleView gives the views it builds.
 */
public final class ViewIds {
    /**
     * The image_pager ids: the pager, its count text, its container, and the back, delete and save
     * buttons.
     */
    public static final int pager = R.id.image_pager;
    public static final int countText = R.id.image_pager_count;
    public static final int container = R.id.image_pager_container;
    public static final int backButton = R.id.image_pager_back;
    public static final int deleteButton = R.id.image_pager_delete;
    public static final int saveButton = R.id.image_pager_save;
    public static final int bigImage = R.id.image_pager_big;
    /**
     * bigImage and bigPhotoView hold the same id, so a lookup by either returns the same view;
     * zoomImage and photoView below are paired the same way.
     */
    public static final int bigPhotoView = R.id.image_pager_big;
    public static final int zoomImage = R.id.image_pager_zoom;
    public static final int photoView = R.id.image_pager_zoom;
    public static final int tabTitle = R.id.tab_title;
    /**
     * The voice_* names keep the resource names as they are, unlike the camelCase names around
     * them.
     */
    public static final int voice_popup_container = R.id.voice_popup_container;
    public static final int voice_level = R.id.voice_level;
    public static final int voice_recording_layout = R.id.voice_recording_layout;
    public static final int voice_progress = R.id.voice_progress;
    public static final int voice_too_short_layout = R.id.voice_too_short_layout;
    public static final int voice_cancel_layout = R.id.voice_cancel_layout;
    /**
     * The title_* ids: the middle text, then two images and one text on the left, and two images
     * and two texts on the right.
     */
    public static final int titleText = R.id.title_tv_title;
    public static final int titleLeftImage = R.id.title_iv_left;
    public static final int titleLeftImage2 = R.id.title_iv_left2;
    public static final int titleLeftText = R.id.title_tv_left;
    public static final int titleRightImage = R.id.title_iv_right;
    public static final int titleRightImage2 = R.id.title_iv_right2;
    public static final int titleRightText = R.id.title_tv_right;
    public static final int titleRightText2 = R.id.title_tv_right2;
}
