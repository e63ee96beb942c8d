/*
 * Adds the user id, the stored uuid, the version code, the network type and device info to the
 * message, then uploads it to UMCrash as a custom log of type "yunxin". Any exception is caught
 * and printed, so report never throws.
 */
package app.helper;

import com.ixvivel.gangchang.JkyApp;
import com.umeng.umcrash.UMCrash;

import net.ellazo.NetworkUtils;
import app.util.AppVersionUtils;
import app.util.DeviceInfo;
import app.util.KeyValueStore;

public class CrashReporter {

    public static void report(JkyApp jkyApp, String message) {
        //push info to umeng
        try {

            // The uid lines appear only when a user is loaded; both labels take their value from
            // getUid().
            if (jkyApp.userInfo != null) {
                message += "\nuid:" + jkyApp.userInfo.getUid();
                message += "----" + "unique_id:" + jkyApp.userInfo.getUid();
            }
            // With no stored "unique_uuid", the null default is joined into the text as "null".
            message += "\n" + "uuid:" + KeyValueStore.make().getStringData("unique_uuid", null);
            message += "----" + "version:" + AppVersionUtils.getCurrentVersionCode(jkyApp);
            message += "----" + "netinfo:" + NetworkUtils.getNetworkType(jkyApp.getApplicationContext());
            message += "\n" + "deviceinfo:" + new DeviceInfo().getSystemInfo();
            UMCrash.generateCustomLog(new Exception(message), "yunxin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
