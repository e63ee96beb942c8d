package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures of the app, read again from the given context's display metrics on each
 * getInstance call (so they follow a rotation).
 */
public class AppConfig {
    private static AppConfig instance;

    public int screenWidth;
    public int screenHeight;

    private AppConfig() {
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        instance.screenWidth = metrics.widthPixels;
        instance.screenHeight = metrics.heightPixels;
        return instance;
    }

    /**
     * Height left for the app's content: the screen height minus the status bar.
     */
    public int getContentHeight(Context context) {
        int statusBarHeight = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        }
        return screenHeight - statusBarHeight;
    }
}
