// Stand-in for NetEase NIM: the SDK entry point.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.LocalChatRoom;

/**
 * init holds the options and, given a LoginInfo, logs in at once (as the SDK's auto-login);
 * getService hands out the in-process services.
 */
public class NIMClient {

    static Context context;
    static SDKOptions options;
    static boolean notificationEnabled = true;
    static LocalClient client = new LocalClient();

    public static void init(Context appContext, LoginInfo info, SDKOptions sdkOptions) {
        context = appContext;
        options = sdkOptions;
        // A new start of the app: the previous device state (observers, login) goes away unheard.
        if (client.account() != null) {
            LocalHub.get().logout(client.account());
        }
        client = new LocalClient();
        if (info != null) {
            client.login(info);
        }
    }

    /** The IM services (auth, messages, users, push) are all one in-process client. */
    public static <T> T getService(Class<T> clazz) {
        if (clazz.isInstance(client)) {
            return clazz.cast(client);
        }
        if (clazz.isInstance(LocalChatRoom.get())) {
            return clazz.cast(LocalChatRoom.get());
        }
        throw new IllegalArgumentException("NIM stand-in has no service " + clazz.getName());
    }

    /** The account logged in on this device (null when none). */
    public static String getCurrentAccount() {
        return client.account();
    }

    public static StatusCode getStatus() {
        return client.status();
    }

    /** Status-bar notifications of new messages (the stand-in shows none; the switch is held). */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    /** Runs an SDK callback on Android's main thread. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
