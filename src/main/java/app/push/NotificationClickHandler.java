/*
 * Handles taps on mixed-push notifications from the nimlib SDK by starting LauncherActivity, with
 * the tap's payload copied into intent extras.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import app.util.LogUtils;

import com.ixvivel.gangchang.LauncherActivity;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.Map;

public class NotificationClickHandler implements MixPushMessageHandler {
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> map) {
        LogUtils.i("receiver pushMessage payload " + map);
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // The new-task flag is needed because the given Context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("launcher_notify",true);
        intent.putExtra("type",40);
        // A null payload still opens the launcher, only without the account, msgtype and link
        // extras; a key absent from the map puts a null extra.
        if (map != null ) {
            intent.putExtra("account",map.get("account"));
            intent.putExtra("msgtype",map.get("msgtype"));
            intent.putExtra("link",map.get("link"));
        }
        context.startActivity(intent);
        // Returning true reports the click as handled here.
        return true;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        // Returns true for every push type and does no clearing itself.
        return true;
    }
}
