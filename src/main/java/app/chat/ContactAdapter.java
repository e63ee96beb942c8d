package app.chat;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.view.AvatarView;
import com.ixvivel.gangchang.ui.message.ChatRecordActivity;
import com.ixvivel.libs.emoji.EmojiTextView;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.bean2.ImUser;
import app.chat.custom.CustomAttachment;
import app.util.LogUtils;
import app.util.TimeUtil;

import org.json.JSONObject;

/**
 * Recent-conversation list; name, avatar and mute state come from the app's friend cache.
 */
public class ContactAdapter extends BeanAdapter<RecentContact> {

    private JkyApp app;

    public ContactAdapter(Activity activity, List<RecentContact> datas) {
        super(activity, datas);
        app = (JkyApp) activity.getApplication();
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, RecentContact item) {
        AvatarView icon = holder.getView(R.id.adapter_msg_contact_icon);
        TextView unRead = holder.getView(R.id.adapter_msg_contact_unread);
        EmojiTextView lastContent = holder.getView(R.id.adapter_msg_contact_last_content);
        String avatar = "";
        // Falls back to the raw contact id and an empty avatar when the contact is not in the
        // friend cache.
        String title = item.getContactId();
        boolean isSilent = false;
        ImUser userInfo = app.getMyFriendInfo(item.getContactId());
        if(userInfo!=null){
            avatar = userInfo.getAvatar();
            title = userInfo.getName();
            userInfo.getKind();
            isSilent = TextUtils.equals("silent",userInfo.getRemind_type());
        }
        holder.setText(R.id.adapter_msg_contact_name,title);
        // A time of 0 shows an empty time label rather than a formatted zero.
        if(item.getTime()==0){
            holder.setText(R.id.adapter_msg_contact_time,"");
        }else {
            holder.setText(R.id.adapter_msg_contact_time, TimeUtil.getStringFromLongTime(item.getTime()));
        }
        icon.display(avatar);
        int unreadCount = item.getUnreadCount();
        // Every branch sets both the badge and the unread image, because rows are recycled. A
        // muted contact hides the number but keeps its space (INVISIBLE) and shows the image
        // instead. Counts above 9 read "9+".
        if(unreadCount>0){
            if(isSilent) {
                unRead.setVisibility(View.INVISIBLE);
                unRead.setText(String.valueOf("0"));
                holder.visible(R.id.adapter_msg_contact_unread_img);
            }else{
                holder.gone(R.id.adapter_msg_contact_unread_img);
                unRead.setVisibility(View.VISIBLE);
                if(unreadCount>9){
                    unRead.setText("9+");
                }else{
                    unRead.setText(String.valueOf(unreadCount));
                }
            }
        }else{
            unRead.setVisibility(View.GONE);
            holder.gone(R.id.adapter_msg_contact_unread_img);
        }
        // The preview is parsed as HTML, so markup inside a message's text is rendered rather than
        // shown.
        lastContent.setText(Html.fromHtml(getPreviewText(item)));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_msglist_contact;
    }


    /**
     * Any exception thrown here, including a null text content or an attachment that is not a
     * CustomAttachment, yields an empty preview.
     */
    private String getPreviewText(RecentContact recent){
        String previewText = "";
        MsgTypeEnum type = recent.getMsgType();
        String content = recent.getContent();
        MsgAttachment attachment = recent.getAttachment();
        LogUtils.i("contact adapter msgtype = "+type+"\ncontent = " + content);
        try {
            if (type == MsgTypeEnum.text) {
                // A tag counts only when its closing tag comes after the opening one. indexOf
                // gives -1 for a missing close, so an unclosed tag falls through. Image tags are
                // checked before audio tags.
                if (content.contains("[img]")) {
                    int imgStart = content.indexOf("[img]");
                    int imgEnd = content.indexOf("[/img]");
                    if (imgEnd > imgStart) {
                        return "[图片]";
                    }
                }
                if (content.contains("[audio]")) {
                    int audioStart = content.indexOf("[audio]");
                    int audioEnd = content.indexOf("[/audio]");
                    if (audioEnd > audioStart) {
                        return "[语音]";
                    }
                }
                // Text starting with the avchat tag is shown as a call: a voice call if it also
                // holds "[AUDIO]", otherwise a video call.
                if(content.startsWith("[avchat]")){
                    if(content.contains("[AUDIO]")){
                        return "[语音通话]";
                    }else{
                        return "[视频通话]";
                    }
                }
                return !TextUtils.isEmpty(content)?content:"";
            }else if(type == MsgTypeEnum.image){
                return "[图片]";
            }else if(type== MsgTypeEnum.audio){
                return "[语音]";
            }else if(type==MsgTypeEnum.custom){
                CustomAttachment custom = (CustomAttachment) attachment;
                if(custom==null){
                    return "";
                }
                // Type "4" carries a tip in its data. Every other custom type shows its
                // abbreviation, unless it names recipients that do not include the current user.
                if("4".equals(custom.getMsg().getType())){
                    return parseTipText(custom.getMsg().getData());
                }else {
                    // messages addressed to other recipients are not previewed
                    if(!TextUtils.isEmpty(custom.getMsg().getTo())&&
                            !ChatRecordActivity.hasAccount(custom.getMsg().getTo(), "zhgcys"+app.userInfo.getUid())){
                        return "";
                    }
                    return !TextUtils.isEmpty(custom.getMsg().getAbbr())?custom.getMsg().getAbbr():"";
                }
            }else if(type==MsgTypeEnum.avchat){
                if(attachment instanceof AVChatAttachment){
                    AVChatAttachment av = (AVChatAttachment) attachment;
                    if(av.getType()== AVChatType.AUDIO){
                        return "[语音通话]";
                    }else if(av.getType()==AVChatType.VIDEO){
                        return "[视频通话]";
                    }
                }
                // Also used when the attachment is missing or the call type is neither audio nor
                // video.
                return "[音视频消息]";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return previewText;
    }

    /**
     * Returns an empty string for invalid JSON, or for a tip whose "for" field does not contain
     * the current user's prefixed uid.
     */
    private String parseTipText(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject tipObject = jsonObject.optJSONObject("tip");
            if(tipObject!=null){
                String usefor = tipObject.optString("for");
                if(ChatRecordActivity.hasAccount(usefor, "zhgcys"+ app.userInfo.getUid())){
                    String type = tipObject.optString("type");
                    switch (type){
                        case "update_health_archive":
                            return "请完善您的个人信息";
                            //电子处方
                        case "prescription":
                            return "电子处方";
                            //医生名片
                        case "doctor_info":
                            return "医生名片";
                        case "template_notice":
                        case "template_card":
                        case "template_picword":
                            return "[自定义消息]";
                        // Any unlisted tip type shows the tip's own text, which is empty when
                        // absent.
                        default:
                            return tipObject.optString("text");
                    }
                }
            }else{
                // Without a tip object, any non-empty "op" marks a generic custom message.
                String op = jsonObject.optString("op");
                if(!TextUtils.isEmpty(op)){
                    return "[自定义消息]";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
