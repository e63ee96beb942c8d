/*
 * Posts call-related system notifications through NotifyBuilder. The missed-call notice opens the
 * launcher screen. The incoming-call notices open either the one-to-one or the team audio/video
 * chat screen, with the call details packed into the intent. Each method builds a fresh
 * NotifyBuilder from the held Context, and both calling notices use id 1004. A process-wide
 * instance is available from instance(), although the constructor is also public.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;

import com.ixvivel.gangchang.LauncherActivity;
import com.ixvivel.gangchang.ui.avchat.p2p.OneToOneAvChatActivity;
import com.ixvivel.gangchang.ui.avchat.team.TeamAvChatActivity;
import com.ixvivel.gangchang.R;

import app.account.AccountInfo;
import app.notify.NotifyBuilder;
import app.team.TeamSessionInfo;

public class CallNotifier {

    private Context context;
    /**
     * Declared volatile so that the double-checked lazy creation in instance() publishes a fully
     * built object to other threads.
     */
    private static volatile CallNotifier shared;
    public CallNotifier(Context ctx){
        context=ctx;
    }

    /**
     * Only the Context from the first successful call is kept. Once shared is set, later calls
     * return the same notifier and ignore the Context they pass.
     */
    public static CallNotifier instance(Context context){
        if(shared==null){
            synchronized (CallNotifier.class){
                if(shared==null){
                    shared=new CallNotifier(context);
                }
            }
        }
        return shared;
    }

    public void showMissCallNotifity(String message) {
        Intent intent = new Intent(context, LauncherActivity.class);
        new NotifyBuilder(context, 1002)
                .setIntent(intent)
                .setContent(message)
                .setTitle(context.getString(R.string.app_name))
                .send();
        new NotifyBuilder(context).clear(6021);
    }

    public void showOneToOneCallingNotifity(String message, AccountInfo chatBean, int chatType) {
        Intent intent = new Intent(context, OneToOneAvChatActivity.class);
        // NEW_TASK lets the activity start from a non-Activity context. SINGLE_TOP reuses the chat
        // screen if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The chat screen receives source 6 plus the account and chat type as extras. AccountInfo
        // can only go into putExtra because it is Serializable or Parcelable.
        intent.putExtra("source", 6);
        intent.putExtra("chatBean", chatBean);
        intent.putExtra("chatType", chatType);
        new NotifyBuilder(context, 1004)
                .setIntent(intent)
                .setContent(message)
                .setTitle(context.getString(R.string.app_name))
                .send();
    }

    public void showTeamCallingNotifity(String message, TeamSessionInfo chatBean) {
        Intent intent = new Intent(context, TeamAvChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Same source value as the one-to-one call, but only the team session is attached and no
        // chat type is passed.
        intent.putExtra("source", 6);
        intent.putExtra("chatBean", chatBean);
        new NotifyBuilder(context, 1004)
                .setIntent(intent)
                .setContent(message)
                .setTitle(context.getString(R.string.app_name))
                .send();
    }

    public void cancelAVChatNotifity(int Id) {
        new NotifyBuilder(context).clear(Id);
    }

}
