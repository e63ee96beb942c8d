/*
 * Collects notification settings through chainable setters that return this, then posts them
 * through the parent's builder methods. send checks the global notify switch first, then a time
 * gate based on the NotifyClock timestamp shared by all builders. After that, buildNotification
 * picks the Intent or PendingIntent path by intentType, adds a style by styleType and posts with
 * the badge count. Icon and channel defaults come from NotifyConfig.INSTANCE at construction. The
 * static setters write each global switch both to the static field and to the SuperNotify
 * preferences.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.log.LogHelper;
import notify.NotifyConfig;

import java.util.List;

/***
 * Fluent builder for notifications.
 */
public class NotifyBuilder extends NotificationHelper {
    public String title;
    public String content;
    public String ticker;

    /**
     * 2 routes through setCompatBuilderForIntent with intent, and 1 through
     * setCompatBuilderForPendingIntent with pendingIntent; any other value calls neither, so
     * icons, texts and channel are not set by that build.
     */
    public int intentType = 2;
    public PendingIntent pendingIntent;
    public Intent intent;

    /**
     * Selects the style in buildNotification: 1 plain, 2 inbox, 3 big text, 4 big picture, 5
     * custom RemoteViews, 6 progress bar; other values add no style.
     */
    public int styleType = 1;
    public RemoteViews remoteViews;
    public List<String> contentLines;
    public Bitmap bigPicture;
    /**
     * Decoded only when bigPicture is null or recycled; 0 means no resource.
     */
    public int picResId;
    public int progress;
    public int progressMax;
    public boolean progressIndeterminate = false;

    public boolean autoCancel = true;
    public boolean ongoing = false;
    /**
     * A channel importance value from 0 to 5; the default 4 maps to PRIORITY_HIGH and a
     * high-importance channel.
     */
    public int priority = 4;
    public Intent deleteIntent = null;

    public String channelId;
    /**
     * Passed to sent, where only values above zero change the badge.
     */
    public int badgeNum = 0;

    public int smallIcon;
    public int smallIconBar;
    public int largeIcon;

    /**
     * Per-notification requests; sound and vibration also need the matching global static flag to
     * be true.
     */
    public boolean playSound = true;
    public boolean playVibrate = true;
    public boolean showLights = true;
    public boolean fullScreen = false;
    public boolean showBadge = true;

    public String channelName, channelDes;

    /**
     * The id comes from the uptime in milliseconds, so each builder made this way posts a new
     * notification rather than replacing one; pass a fixed id to update the same notification.
     */
    public NotifyBuilder(Context context) {
        this(context, (int) SystemClock.uptimeMillis());
    }

    public NotifyBuilder(Context context, int notifyId) {
        super(context, notifyId);

        // Icon and channel defaults are read once here; the setters below override them for this
        // builder only.
        NotifyConfig config = NotifyConfig.INSTANCE;
        smallIcon = config.getSmallIcon();
        smallIconBar = config.getSmallIconBar();
        largeIcon = config.getLargeIcon();

        channelId = config.getChannelId();
        channelName = config.getChannelName();
        channelDes = config.getChannelDes();
    }

    /***
     * get smallIcon
     */
    private int getSmallIcon() {
        return smallIcon;
    }

    private void buildNotification() {
        // A null or empty ticker falls back to the title.
        if (TextUtils.isEmpty(ticker)) {
            ticker = title;
        }

        int resIcon = getSmallIcon();
        if (intentType == 2) {
            setCompatBuilderForIntent(intent, deleteIntent, resIcon, largeIcon,
                    ticker, title, content, playSound, playVibrate,
                    showLights, autoCancel, ongoing, channelId, channelName, channelDes,
                    priority, fullScreen, showBadge);
        } else if (intentType == 1) {
            setCompatBuilderForPendingIntent(pendingIntent, deleteIntent, resIcon,
                    largeIcon, ticker, title, content, playSound,
                    playVibrate, showLights, autoCancel, ongoing, channelId, channelName, channelDes,
                    priority, fullScreen, showBadge);
        }

        switch (styleType) {
            case 1:
                // plain style, nothing extra
                break;
            case 2:
                // Inbox style is applied only when there is at least one line; a null or empty
                // list keeps the plain layout. The summary is built from the line count followed
                // by the title.
                if (contentLines != null && contentLines.size() > 0) {
                    NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
                    for (String string : contentLines) {
                        style.addLine(string);
                    }
                    style.setSummaryText(LogHelper.startBuilder("").append(
                            contentLines.size()).append("").append(title)
                            .toString());
                    notificationBuilder.setStyle(style);
                }
                break;
            case 3:
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.setBigContentTitle(title).bigText(content);
                notificationBuilder.setStyle(bigStyle);
                break;
            case 4:
                NotificationCompat.BigPictureStyle pictureStys = new NotificationCompat.BigPictureStyle();
                // A usable caller bitmap wins over the resource. inSampleSize 2 halves each side
                // before density scaling, e.g. a 1200x800 image samples to 600x400, a quarter of
                // the pixels.
                if (bigPicture == null || bigPicture.isRecycled()) {
                    if (picResId != 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inSampleSize = 2;
                        bigPicture = BitmapFactory
                                .decodeResource(context.getResources(), picResId,
                                        options);
                    }
                }
                pictureStys.bigPicture(bigPicture);
                pictureStys.setBigContentTitle(title);
                notificationBuilder.setStyle(pictureStys);
                break;
            case 5:
                // The custom view is set only when remoteViews is non-null; otherwise the plain
                // layout stays.
                if (remoteViews != null) {
                    notificationBuilder.setContent(remoteViews);
                }
                break;
            case 6:
                // Runs after the intent path, so it overrides it: setDefaults(0) drops the
                // builder's default sound and vibration flags, and priority becomes LOW whatever
                // priority was requested.
                notificationBuilder.setProgress(progress, progressMax, progressIndeterminate);
                notificationBuilder.setDefaults(0);
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                break;
        }
        // The builder keeps its state, so a later send on the same object reposts under the same
        // id.
        sent(badgeNum);
    }

    /**
     * Updates the global switch at once and persists it with apply, an asynchronous write, so
     * later constructors reload the same value.
     */
    public static void setNotifity(Context context, boolean can) {
        NotificationHelper.notifyEnabled = can;
        context.getSharedPreferences("SuperNotify", 0).edit()
                .putBoolean("super_settingNotify", can).apply();
    }

    /**
     * Same pattern as setNotifity, for the sound switch.
     */
    public static void setNotifitySound(Context context, boolean can) {
        NotificationHelper.soundEnabled = can;
        context.getSharedPreferences("SuperNotify", 0).edit()
                .putBoolean("super_settingSound", can).apply();
    }

    /**
     * Same pattern as setNotifity, for the vibration switch.
     */
    public static void setNotifityVibrate(Context context, boolean can) {
        NotificationHelper.vibrateEnabled = can;
        context.getSharedPreferences("SuperNotify", 0).edit()
                .putBoolean("super_settingVibrate", can).apply();
    }

    /**
     * Returns the stored notify switch (key super_settingNotify), not a sound or vibration
     * setting; true when never written.
     */
    public boolean getNotifitySoundAndVibrate() {
        return context.getSharedPreferences("SuperNotify", 0)
                .getBoolean("super_settingNotify", true);
    }

    /**
     * Reads the preferences rather than the static field; true when never written.
     */
    public boolean getNotifityVibrate() {
        return context.getSharedPreferences("SuperNotify", 0)
                .getBoolean("super_settingVibrate", true);
    }

    public boolean getNotifySound() {
        return context.getSharedPreferences("SuperNotify", 0)
                .getBoolean("super_settingSound", true);
    }

    public NotifyBuilder isLights(boolean can) {
        this.showLights = can;
        return this;
    }

    public NotifyBuilder isSound(boolean can) {
        this.playSound = can;
        return this;
    }

    public NotifyBuilder isVibrate(boolean can) {
        this.playVibrate = can;
        return this;
    }

    /**
     * While the global notify switch is off, this returns before the timestamp is touched.
     */
    public void send() {
        if (!NotificationHelper.notifyEnabled) {
            return;
        }
        // The first call ever always passes, since lastNotifyTime starts at 0 and the gap is then
        // the whole current epoch time.
        if (repeatEnabled
                || System.currentTimeMillis() - NotifyClock.lastNotifyTime > repeatInterval) {
            buildNotification();
        }
        // The time is recorded even when the gate skipped the post. With interval 2000 and a post
        // at 10,000 ms, a call at 11,500 (gap 1,500) is skipped and resets the time. A further
        // call at 13,000 is skipped again.
        NotifyClock.lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Uses the same gate and shared timestamp as send but only plays sound and vibration, so a
     * sound-only call also delays the next full notification.
     */
    public void sendOnlySoundAndVibrate() {
        if (!NotificationHelper.notifyEnabled) {
            return;
        }
        if (repeatEnabled
                || System.currentTimeMillis() - NotifyClock.lastNotifyTime > repeatInterval) {
            setBuilderOnlySoundAndVibrate(playSound, playVibrate);
        }
        NotifyClock.lastNotifyTime = System.currentTimeMillis();
    }

    public NotifyBuilder setAutoCancel(boolean auto) {
        this.autoCancel = auto;
        return this;
    }

    public NotifyBuilder setBadgeNum(int num) {
        badgeNum = num;
        return this;
    }

    public NotifyBuilder setBitmap(Bitmap bitmap) {
        this.bigPicture = bitmap;
        return this;
    }

    public NotifyBuilder setChannelDes(String channelDes) {
        this.channelDes = channelDes;
        return this;
    }

    public NotifyBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotifyBuilder setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotifyBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public NotifyBuilder setContents(List<String> contentLines) {
        this.contentLines = contentLines;
        return this;
    }

    public NotifyBuilder setDeleteIntent(Intent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    public NotifyBuilder setFullScreenIntent(boolean show) {
        this.fullScreen = show;
        return this;
    }

    public NotifyBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public NotifyBuilder setIntentType(int type) {
        this.intentType = type;
        return this;
    }

    /**
     * -1 means no large icon.
     */
    public NotifyBuilder setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotifyBuilder setNotifityStyle(int style) {
        this.styleType = style;
        return this;
    }

    public NotifyBuilder setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotifyBuilder setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public NotifyBuilder setPicRes(int picRes) {
        this.picResId = picRes;
        return this;
    }

    /**
     * Takes a channel importance 0..5, not a NotificationCompat priority constant; e.g. 5 gives
     * PRIORITY_MAX and a max-importance channel.
     */
    public NotifyBuilder setPriority(int max) {
        this.priority = max;
        return this;
    }

    /**
     * Used only when styleType is 6.
     */
    public NotifyBuilder setProgress(int progress, int progressMax, boolean progressIndeterminate) {
        this.progress = progress;
        this.progressMax = progressMax;
        this.progressIndeterminate = progressIndeterminate;
        return this;
    }

    /**
     * Used only when styleType is 5.
     */
    public NotifyBuilder setRemoteViews(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
        return this;
    }

    /**
     * enabled true bypasses the interval check; interval is in milliseconds and is compared with
     * the last send attempt of any builder.
     */
    public NotifyBuilder setRepeat(boolean enabled, int interval) {
        this.repeatEnabled = enabled;
        this.repeatInterval = interval;
        return this;
    }

    public NotifyBuilder setShowBadge(boolean show) {
        this.showBadge = show;
        return this;
    }

    public NotifyBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotifyBuilder setSmallIconBar(int smallIconBar) {
        this.smallIconBar = smallIconBar;
        return this;
    }

    public NotifyBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotifyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
