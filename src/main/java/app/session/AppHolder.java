/*
 * Holds process-wide static state for the app: the application context, the signed-in account
 * string and a flag for whether the main task is launching. init must run before the chat queries
 * are used, because it stores the context and initializes the one-to-one and team call manager
 * singletons those queries read.
 */
package app.session;

import android.content.Context;

import app.avchat.call.OneToOneAvChatManager;
import app.avchat.layout.TeamAvChatManager;

public class AppHolder {
    private static boolean mainTaskLaunching;
    private static String account;
    private static Context context;

    public static void init(Context context) {
        AppHolder.context = context;
        OneToOneAvChatManager.getInstance().init(context);
        TeamAvChatManager.getInstance().init(context);
    }

    public static String getAccount() {
        return account;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isAvChating() {
        return isP2PAVChatting() || isTeamAVChatting();
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

    public static boolean isP2PAVChatting() {
        // A call counts only while its manager reports both an active call and its floating
        // window, so an active call without the window gives false.
        return OneToOneAvChatManager.getInstance().isOneToOneAVChatting() && OneToOneAvChatManager.getInstance().isFloatWindow();
    }

    public static boolean isTeamAVChatting() {
        return TeamAvChatManager.getInstance().isTeamAVChatting() && TeamAvChatManager.getInstance().isFloatWindow();
    }

    public static void setAccount(String account) {
        AppHolder.account = account;
    }

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        AppHolder.mainTaskLaunching = mainTaskLaunching;
    }
}
