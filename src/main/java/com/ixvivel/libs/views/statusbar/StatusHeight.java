/*
 * A stateless singleton that looks up the status bar height again on every call, caching nothing.
 */
package com.ixvivel.libs.views.statusbar;

import android.content.Context;
import android.content.res.Resources;

/**
 * <p>
 * Description:状态栏高度<br/>
 * 读取系统 dimen "status_bar_height"（像素）；系统没有这个值时为 0。
 * </p>
 */
public class StatusHeight {

    private static final StatusHeight INSTANCE = new StatusHeight();

    private StatusHeight() {
    }

    public static StatusHeight getInstance() {
        return INSTANCE;
    }

    /**
     * Height of the status bar in pixels.
     */
    public int getHeight(Context context) {
        Resources resources = context.getResources();
        // Looked up by name in the platform's "android" package; getIdentifier returns 0 when no
        // such resource exists.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
