/*
 * Turns an app broadcast into the launch of a call screen. The type extra selects either the team
 * call activity or the one-to-one call activity, and the serializable chatData extra is copied
 * across as chatBean, with source set to 5. A null intent or any other type is ignored.
 */
package com.ixvivel.gangchang.ui.avchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvivel.gangchang.ui.avchat.p2p.OneToOneAvChatActivity;
import com.ixvivel.gangchang.ui.avchat.team.TeamAvChatActivity;

import app.team.TeamSessionInfo;

import app.account.AccountInfo;

public class AvChatMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if ("teamAvChat".equals(type)) {
                // 组群语音视频
                TeamSessionInfo chatBean = (TeamSessionInfo) intent.getSerializableExtra("chatData");
                Intent chatIntent = new Intent();
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context. SINGLE_TOP reuses an instance already at the top of the task instead of
                // stacking another one.
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                chatIntent.setClass(context, TeamAvChatActivity.class);
                chatIntent.putExtra("source", 5);
                chatIntent.putExtra("chatBean", chatBean);
                context.startActivity(chatIntent);
            } else if ("OnToOneAvChat".equals(type)) {
                // 一对一视频语音
                AccountInfo chatBean = (AccountInfo) intent.getSerializableExtra("chatData");
                // Defaults to -1 when the broadcast carries no chatType, and the value is passed
                // on unchanged.
                int chatType = intent.getIntExtra("chatType", -1);
                Intent chatIntent = new Intent();
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                chatIntent.setClass(context, OneToOneAvChatActivity.class);
                chatIntent.putExtra("source", 5);
                chatIntent.putExtra("chatBean", chatBean);
                chatIntent.putExtra("chatType", chatType);
                context.startActivity(chatIntent);
            }
        }
    }
}
