package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Distribution channel of the build, read from the manifest's UMENG_CHANNEL meta-data.
 */
public class ChannelUtils {
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * The UMENG_CHANNEL meta-data value, "" when the manifest does not set it.
     */
    public static String getUmengChanel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_KEY);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
