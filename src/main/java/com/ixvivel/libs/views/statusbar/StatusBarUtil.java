package com.ixvivel.libs.views.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import com.ixvivel.gangchang.R;

/**
 * <p>
 * Description:状态栏工具<br/>
 * setColor：纯色状态栏；setTranslucentForImageView / setTransparentForImageView：内容（如图片）
 * 延伸到状态栏下面；setLightMode：状态栏深色字体。
 * </p>
 */
public class StatusBarUtil {

    /**
     * Paints the status bar in color, darkened by a black layer of statusBarAlpha (0 = the color
     * itself, 255 = black). The content stays below the status bar.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    /**
     * Dark status bar icons and text, for light status bar colours (API 23 and up; older versions
     * keep light icons).
     */
    public static void setLightMode(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
    }

    /**
     * Lays the content out under the status bar, which turns black at statusBarAlpha (0 = fully
     * transparent). needOffsetView, if not null, is pushed down by the status bar height once, so
     * it is not covered.
     */
    @SuppressWarnings("deprecation")
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null && needOffsetView.getTag(R.id.status_bar_offset_done) == null
                && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += StatusHeight.getInstance().getHeight(activity);
            needOffsetView.setLayoutParams(lp);
            needOffsetView.setTag(R.id.status_bar_offset_done, Boolean.TRUE);
        }
    }

    /**
     * {@link #setTranslucentForImageView(Activity, int, View)} with a fully transparent status bar.
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    /**
     * color with a black layer of the given alpha over it, opaque.
     */
    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5f);
        int green = (int) (Color.green(color) * keep + 0.5f);
        int blue = (int) (Color.blue(color) * keep + 0.5f);
        return Color.rgb(red, green, blue);
    }
}
