/*
 * Each check matches its name against either field ignoring case, so one match is enough.
 */
package app.util;

import android.os.Build;

/**
 * Maker checks on Build.MANUFACTURER / Build.BRAND.
 */
public class DeviceUtil {

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    /**
     * A null Build field gives false, since name is the receiver of equalsIgnoreCase.
     */
    private static boolean isMaker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
