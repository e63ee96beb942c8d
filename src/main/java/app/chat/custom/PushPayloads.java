/*
 * Prepares an outgoing IM message before it is sent. The message gets a push payload that names
 * the target account and session kind, and a remote extension map carrying service_type, the app
 * version code, a fixed app name and need_notification. The same session id, prefixed account and
 * extension map are also stored on the app instance, and each call overwrites them. The two
 * service_type checks classify such an extension map by matching it against fixed string sets.
 */
package app.chat.custom;

import com.ixvivel.gangchang.JkyApp;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import app.util.AppVersionUtils;
import app.util.LogUtils;

public class PushPayloads {
    /**
     * 发消息推送附加字段处理
     */
    public static void addMsgPushData(JkyApp jkyApp, IMMessage msg, String userid, String type) {
        // The notification flag defaults to an empty string, so the key is present in the
        // extension either way.
        addMsgPushData(jkyApp, msg, userid, type, "");
    }


    /**
     * 判断扩展字段中的 service_type 是否为音视频问诊类型
     */
    public static boolean isOnlineAVMsg(Map<String, Object> params) {
        // A null map, a missing key or a non-String value all fall through to false. Calling
        // equals on the literal also tolerates a null value.
        if (params != null) {
            Object service_type = params.get("service_type");
            if (service_type instanceof String) {
                String type = (String) service_type;
                if ("p_urgent".equals(type)
                        || "p_cazjzx".equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断扩展字段中的 service_type 是否为在线问诊类型
     */
    public static boolean isOnlineMsg(Map<String, Object> params) {
        if (params != null) {
            Object service_type = params.get("service_type");
            if (service_type instanceof String) {
                String type = (String) service_type;
                if ("p_appoint".equals(type)
                        || "p_contact".equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static void addMsgPushData(JkyApp jkyApp, IMMessage msg, String userid, String type, String need_notification) {
        // 设置消息附加字段
        Map<String, Object> payload = new HashMap<>();
        // For a session type other than Team or P2P, neither branch runs, and an empty payload is
        // still attached.
        if (msg.getSessionType() == SessionTypeEnum.Team) {
            payload.put("account", msg.getSessionId());// 为某个群发送消息
            payload.put("msgtype", "team");
        } else if (msg.getSessionType() == SessionTypeEnum.P2P) {
            // The P2P account is built from userid with a fixed prefix, not taken from the session
            // id; userid "42" gives "zhgcys42".
            payload.put("account", "zhgcys" + userid);// 为某个用户发送消息
            payload.put("msgtype", "p2p");
        }
        LogUtils.i("msg send push payload = " + payload);
        msg.setPushPayload(payload);
        Map<String, Object> map = new HashMap<>(1);
        map.put("service_type", type);
        // The version code is stored as text, like the other values apart from a possibly null
        // service_type.
        map.put("app_version", String.valueOf(AppVersionUtils.getCurrentVersionCode(jkyApp)));
        map.put("app_name", "aigc");
        map.put("need_notification", need_notification);
        msg.setRemoteExtension(map);

        // These app fields keep only the values from the most recent call. extraParams holds this
        // same map instance, not a copy.
        jkyApp.unusedTextL = msg.getSessionId();
        jkyApp.unusedTextM = "zhgcys" + userid;
        jkyApp.extraParams = map;
    }

}
