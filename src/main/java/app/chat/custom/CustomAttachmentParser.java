/*
 * Turns custom attachment JSON into a CustomAttachment for the messaging SDK.
 */
package app.chat.custom;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachmentParser implements MsgAttachmentParser {

    //按自定义消息格式，解析消息获得附件类
	@Override
	public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
        	attachment = new CustomAttachment(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned whenever the constructor threw.
		return attachment; 
	}

}
