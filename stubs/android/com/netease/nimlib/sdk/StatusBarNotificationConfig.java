// Stand-in for NetEase NIM: status-bar notification settings (held; the stand-in shows none).
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    public Class<? extends Activity> notificationEntrance;

    public boolean hideContent;

    public int notificationSmallIconId;

    public boolean showBadge;
}
