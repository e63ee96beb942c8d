/*
 * Wraps a received custom attachment for the messaging SDK. It keeps the raw JSON text and parses
 * it once into an AttachmentData that callers read through getMsg.
 */
package app.chat.custom;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import app.util.LogUtils;

public class CustomAttachment implements MsgAttachment {

    private String json; // 保存处理收到的自定义消息附件信息

    private AttachmentData msg; // 自定义消息附件类实例

    public CustomAttachment(String json) {
        this.json = json;
        // A null parse result is replaced by an empty AttachmentData, so the log line and getMsg
        // never work on null.
        msg = JSON.parseObject(json, AttachmentData.class);
        if(msg==null){
            msg = new AttachmentData();
        }
        LogUtils.i("CustomAttachment init msg" +
                "\nmsg.type = " + msg.getType() +
                "\nmsg.data = " + msg.getData() +
                "\nmsg.To = " + msg.getTo() +
                "\nmsg.Tip = " + msg.getTip() +
                "\nmsg.Abbr = " + msg.getAbbr() +
                "\nmsg.Role = " + msg.getRole());
    }

    /**
     * 获取自定义消息附件类实例，为空时新建
     */
    public AttachmentData getMsg() {
        if(msg==null){
            msg = new AttachmentData();
        }
        return msg;
    }

    @Override
    public String toJson(boolean b) {
        // Returns the JSON text received at construction. Changes made through getMsg's setters
        // never reach this output.
        return json;
    }
}
