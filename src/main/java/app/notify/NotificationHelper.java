/*
 * Wraps one NotificationManager and one reusable NotificationCompat.Builder to post a notification
 * under a fixed id. A caller first fills the builder through setCompatBuilderForIntent or
 * setCompatBuilderForPendingIntent, which also create the notification channel on Android O and
 * later. It then calls sent to build the notification, apply a launcher badge count and post it.
 * The three static flags are global on/off switches, reloaded from the SuperNotify preferences in
 * every constructor and shared by all instances. A sound or vibration request is honoured only
 * when both the per-call argument and the matching flag are true. The last built Notification is
 * kept so its badge can be changed or cleared afterwards.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import ck.BadgeUpdater;
import ek.VibrateHelper;

/**
 * NewApi lint is suppressed for the whole class, so any call that needs Android O must stay behind
 * an SDK_INT check like the ones below.
 */
@SuppressLint("NewApi")
public class NotificationHelper {

    /**
     * Global switches shared by every instance; each constructor overwrites them from the
     * SuperNotify preferences, so a value assigned here directly lasts only until the next
     * instance is created.
     */
    public static boolean notifyEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = true;

    /**
     * When true, NotifyBuilder's send methods skip the interval check entirely; otherwise
     * repeatInterval is the minimum gap in milliseconds since the last send attempt.
     */
    public boolean repeatEnabled = false;
    public int repeatInterval = 2000;//2000ms
    public Context context;
    /**
     * Id passed to notify; posting again with the same id replaces the notification already shown
     * instead of adding a second one.
     */
    public int notifyId;
    public NotificationManager notificationManager;
    /**
     * Reused across calls: each setCompatBuilder call only overwrites what it sets, so anything an
     * earlier call left on this instance, such as a style or large icon, stays unless changed.
     */
    public NotificationCompat.Builder notificationBuilder;
    public BadgeUpdater badgeUpdater;
    /**
     * Assigned by sent and by the badge methods; null until sent has run once.
     */
    public Notification notification;

    public NotificationHelper(Context context, int notifyId) {
        this.context = context;
        this.notifyId = notifyId;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder starts with Notification.EXTRA_CHANNEL_ID as its channel id; on Android O
        // and later the setCompatBuilder methods replace it with the caller's channelId.
        notificationBuilder = new NotificationCompat.Builder(context, Notification.EXTRA_CHANNEL_ID);
        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as true, so all three switches start
        // enabled when nothing has been stored yet.
        notifyEnabled = context.getSharedPreferences("SuperNotify", 0)
                .getBoolean("super_settingNotify", true);
        soundEnabled = context.getSharedPreferences("SuperNotify", 0)
                .getBoolean("super_settingSound", true);
        vibrateEnabled = context.getSharedPreferences("SuperNotify", 0)
                .getBoolean("super_settingVibrate", true);
        badgeUpdater = new BadgeUpdater();
    }

    /**
     * Cancels by the id given, which need not be this instance's notifyId.
     */
    public void clear(int notifyId) {
        notificationManager.cancel(notifyId);
    }

    public void clearAll() {
        notificationManager.cancelAll();
    }

    /***
     * clear the icon num from notification
     */
    public void clearIconBadgeNum() {
        // Passes in the notification kept from the last sent. Any exception is printed and
        // swallowed, and the field then keeps its old value because the assignment never happens.
        try {
            notification = badgeUpdater.setIconBadgeNum(context, notification,
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * FOR ANDROID O: DELETE NOTIFICATION CHANNEL
     */
    public void deleteNotificationChannel(String channelId) {
        // No-op before Android O, where notification channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }

    /***
     * settings of android, transfer to notify channel setting page
     */
    public void intoNotifySetting(Context context, String channelId) {
        try {
            Intent settings = new Intent();
            // On O and later, a null or empty channelId opens the app-wide notification page, and
            // any other value opens that channel's page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (TextUtils.isEmpty(channelId)) {
                    settings.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    settings.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                } else {
                    settings.setAction(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    settings.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    settings.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                }
            } else {
                // Before O the app-wide action is used too, with the package name and uid passed
                // under the plain extra keys app_package and app_uid.
                settings.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                settings.putExtra("app_package", context.getPackageName());
                settings.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            // Starts the page from the context argument rather than the stored field; a failure
            // such as no matching activity is printed and swallowed.
            context.startActivity(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds from whatever the shared builder holds now, so one of the setCompatBuilder methods
     * must have run first.
     */
    public void sent(int iconBadgeNum) {
        notification = notificationBuilder.build();
        notification.iconLevel = 1000;
        // The badge is touched only for positive counts; zero or negative posts without a badge
        // change, and a badge failure is printed while the notification is still posted.
        if (iconBadgeNum > 0) {
            try {
                if (iconBadgeNum > 99) {
                    if (Build.BRAND.equalsIgnoreCase("")) {
                        iconBadgeNum = 99;
                    }
                }
                notification = badgeUpdater.setIconBadgeNum(context, notification,
                        iconBadgeNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posting under notifyId replaces any notification this instance posted before.
        notificationManager.notify(notifyId, notification);
    }

    /***
     * play only sound and vibration, without posting a notification
     */
    public void setBuilderOnlySoundAndVibrate(boolean playSound, boolean playVibrate) {
        // Plays the default notification sound directly through a Ringtone, outside any channel,
        // so channel sound settings do not apply here; both the argument and soundEnabled must be
        // true.
        if (playSound && soundEnabled) {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), alarmSound);
            r.play();
        }
        if (playVibrate && vibrateEnabled) {
            long[] VIBRATE_PATTERN = new long[]{};
            VibrateHelper.vibrate(context, VIBRATE_PATTERN, -1);
        }
    }

    public void setCompatBuilderForIntent(Intent intent, Intent deleteIntent,
                                          int smallIcon, int largeIcon, String ticker, String title, String content,
                                          boolean playSound, boolean playVibrate, boolean showLights, boolean autoCancel, boolean ongoing,
                                          String channelId, String channelName, String channelDesc, int priority,
                                          boolean fullScreenIntent, boolean showBadge) {

        if (null != intent) {
            // setFlags replaces any flags the caller already put on the intent with
            // FLAG_ACTIVITY_SINGLE_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is the uptime in milliseconds cast to int, so each call gets its
            // own PendingIntent instead of updating one already held by another notification; the
            // cast wraps, e.g. 3,000,000,000 ms becomes -1,294,967,296, which is still a valid
            // code.
            PendingIntent pi = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pi);
            // The content PendingIntent doubles as the full-screen intent; the true argument marks
            // it high priority.
            if (fullScreenIntent) {
                notificationBuilder.setFullScreenIntent(pi, true);
            }
        }
        if (null != deleteIntent) {
            // The delete broadcast is one-shot and uses the same uptime-based request code as the
            // content intent.
            PendingIntent dpi = PendingIntent.getBroadcast(context,
                    (int) SystemClock.uptimeMillis(), deleteIntent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setDeleteIntent(dpi);
        }
        // -1 means no large icon, and then any large icon from an earlier call on the reused
        // builder is kept; other values are drawable resource ids, decoded scaled to the screen
        // density.
        if (largeIcon != -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;

            Bitmap lbm = BitmapFactory.decodeResource(
                    context.getResources(), largeIcon,
                    options);
            notificationBuilder.setLargeIcon(lbm);
        }
        notificationBuilder.setTicker(ticker);
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        // The timestamp is reset to now on every call, so a rebuilt notification shows the time of
        // its latest update.
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(autoCancel);
        notificationBuilder.setOngoing(ongoing);

        // priority carries the channel importance value (0..5), set as the matching compat priority
        if (priority == 3) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else if (priority == 0 || priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        } else if (priority == 4) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else if (priority == 5) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // Sound needs both the per-call request and the global soundEnabled; otherwise
        // setSound(null) removes a sound that an earlier call left on the reused builder.
        if (playSound && soundEnabled) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(soundUri);
        } else {
            notificationBuilder.setSound(null);
        }
        if (playVibrate && vibrateEnabled) {
            // Before O the default pattern vibrates; an empty pattern would not.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            // An empty pattern replaces any earlier vibration pattern on the reused builder.
            long[] VIBRATE_PATTERN = new long[]{};
            notificationBuilder.setVibrate(VIBRATE_PATTERN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same priority int is used as the channel importance, e.g. NotifyBuilder's
            // default 4 gives a high-importance channel; values outside 0..5 match no branch above
            // and leave the builder's earlier compat priority.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, priority);
            channel.setDescription(channelDesc);
            channel.enableLights(showLights);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(showBadge);
            if (playSound && soundEnabled) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                channel.setSound(null, null);
            }
            if (playVibrate && vibrateEnabled) {
                // The pattern comes first: an empty one turns vibration off again.
                long[] vibrationPatterns = new long[]{};
                channel.setVibrationPattern(vibrationPatterns);
                channel.enableVibration(true);
            } else {
                channel.enableVibration(false);
                long[] vibrationPatterns = new long[]{};
                channel.setVibrationPattern(vibrationPatterns);
            }
            // If a channel with this id already exists, the system keeps its importance, sound and
            // vibration and updates only name and description. Changing those later therefore
            // needs a new channelId, or deleteNotificationChannel first.
            notificationManager.createNotificationChannel(channel);
            // Binds the notification to the channel just created, replacing the placeholder id set
            // in the constructor.
            notificationBuilder.setChannelId(channelId);
        }
    }

    /**
     * Matches setCompatBuilderForIntent with three differences. The caller's PendingIntent is used
     * unchanged. No activity flags are applied. Before O, sound and vibration come from builder
     * defaults instead of setSound and setVibrate.
     */
    public void setCompatBuilderForPendingIntent(PendingIntent pi, Intent deleteIntent,
                                                 int smallIcon, int largeIcon, String ticker, String title, String content,
                                                 boolean playSound, boolean playVibrate, boolean showLights, boolean autoCancel, boolean ongoing,
                                                 String channelId, String channelName, String channelDesc, int priority,
                                                 boolean fullScreenIntent, boolean showBadge) {

        if (null != pi) {
            notificationBuilder.setContentIntent(pi);
            if (fullScreenIntent) {
                notificationBuilder.setFullScreenIntent(pi, true);
            }
        }
        if (null != deleteIntent) {
            PendingIntent dpi = PendingIntent.getBroadcast(context,
                    (int) SystemClock.uptimeMillis(), deleteIntent, PendingIntent.FLAG_ONE_SHOT);
            notificationBuilder.setDeleteIntent(dpi);
        }
        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setTicker(ticker);
        if (largeIcon != -1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = true;

            Bitmap lbm = BitmapFactory.decodeResource(
                    context.getResources(), largeIcon,
                    options);
            notificationBuilder.setLargeIcon(lbm);
        }
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(autoCancel);
        notificationBuilder.setOngoing(ongoing);

        // priority carries the channel importance value (0..5), set as the matching compat priority
        if (priority == 3) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else if (priority == 0 || priority == 1) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        } else if (priority == 2) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        } else if (priority == 4) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else if (priority == 5) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // Before O these defaults sound and vibrate, so they follow the user's settings too.
        if (playSound && soundEnabled && playVibrate && vibrateEnabled) {
            // setDefaults replaces the previous flags, e.g. sound allowed but vibrateEnabled false
            // gives DEFAULT_SOUND only. When neither is allowed, no branch runs, so defaults an
            // earlier call left on the reused builder stay in force.
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else if (playSound && soundEnabled) {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (playVibrate && vibrateEnabled) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        // The channel setup matches setCompatBuilderForIntent, including the rule that an existing
        // channel keeps its sound, vibration and importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, priority);
            channel.setDescription(channelDesc);
            channel.enableLights(showLights);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(showBadge);
            if (playSound && soundEnabled) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                channel.setSound(null, null);
            }
            if (playVibrate && vibrateEnabled) {
                // The pattern comes first: an empty one turns vibration off again.
                long[] vibrationPatterns = new long[]{};
                channel.setVibrationPattern(vibrationPatterns);
                channel.enableVibration(true);
            } else {
                channel.enableVibration(false);
                long[] vibrationPatterns = new long[]{};
                channel.setVibrationPattern(vibrationPatterns);
            }
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }
    }

    /**
     * Works on the notification kept from the last sent and does not call notify itself; unlike
     * sent, it passes zero and negative counts through to the badge updater.
     */
    public void setIconBadgeNum(int iconBadgeNum) {
        try {
            if (iconBadgeNum > 99) {
                if (Build.BRAND.equalsIgnoreCase("")) {
                    iconBadgeNum = 99;
                }
            }
            notification = badgeUpdater.setIconBadgeNum(context, notification,
                    iconBadgeNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
