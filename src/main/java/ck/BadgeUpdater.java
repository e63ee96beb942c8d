package ck;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the unread count shown on the launcher icon: the notification's number (read by launchers
 * from Android 8 on) and the BADGE_COUNT_UPDATE broadcast that other launchers listen for.
 * A count of 0 clears the badge.
 */
public class BadgeUpdater {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * @return the same notification, carrying the count (null stays null)
     */
    public Notification setIconBadgeNum(Context context, Notification notification, int num) {
        int count = Math.max(num, 0);
        if (notification != null) {
            notification.number = count;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        context.sendBroadcast(intent);
        return notification;
    }
}
