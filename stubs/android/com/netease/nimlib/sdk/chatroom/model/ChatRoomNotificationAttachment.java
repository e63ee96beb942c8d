// Stand-in for NetEase NIM chat room: what a room notification tells (its kind and the accounts concerned).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatRoomNotificationAttachment implements MsgAttachment, Serializable {

    private final NotificationType type;
    private final ArrayList<String> targets;

    public ChatRoomNotificationAttachment(NotificationType type, ArrayList<String> targets) {
        this.type = type;
        this.targets = targets;
    }

    public NotificationType getType() {
        return type;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        StringBuilder json = new StringBuilder("{\"type\":\"").append(type).append("\",\"targets\":[");
        for (int i = 0; i < targets.size(); i++) {
            json.append(i > 0 ? "," : "").append('"').append(targets.get(i)).append('"');
        }
        return json.append("]}").toString();
    }
}
