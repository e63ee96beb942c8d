package app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The permission to show the call's floating window over other apps (Android 6+ asks the user in
 * the system settings; before that it is granted with the install).
 */
public class FloatPermissionManager {

    private static class Holder {
        private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();
    }

    public static FloatPermissionManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user allows this app to draw over others. */
    public void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
