/*
 * Holds one chat message as mapped from JSON fields, with plain accessors plus two lazy getters
 * that pull extra values out of the message body. For "voice" messages the duration, and for
 * "picture" messages the url, are read from msg_content parsed as a JSON object and then cached in
 * their fields; neither field has a setter.
 */
package app.surgery;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Des:消息实体
 */
public class ChatMessage {

    //用户uid
    private String accid;
    //图像
    private String avatar;
    /**
     * Filled only by getUrl, so it stays null for every message type other than "picture".
     */
    private String url;
    //消息内容
    private String msg_content;
    //消息id
    private String msg_id;

    //消息发送时间戳
    private long msg_time;
    //消息类型
    private String msg_type;
    //用户姓名
    private String name;

    private long duration;

    /**
     * Parses only while duration is 0, so a failed parse (logged, not thrown) leaves 0 and is
     * tried again on the next call; any other message type simply returns the stored value.
     */
    public long getDuration() {
        if(duration == 0 && TextUtils.equals("voice", msg_type)){
            try {
                JSONObject jsonObject = JSON.parseObject(msg_content);
                duration = jsonObject.getLong("duration");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    public String getUrl() {
        // If the body has no "url" value, url stays null and the body is parsed again on every
        // call.
        if(url == null && TextUtils.equals("picture", msg_type)){
            try {
                JSONObject jsonObject = JSON.parseObject(msg_content);
                url = jsonObject.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public String getAccid() {
        return accid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public long getMsg_time() {
        return msg_time;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getName() {
        return name;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_time(long msg_time) {
        this.msg_time = msg_time;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
