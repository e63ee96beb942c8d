/*
 * Turns a list of instant-messaging messages into chat rows, choosing a row kind from the message
 * type and, for custom messages, from the attachment's inner type string. getItemViewType makes
 * that choice and, as a side effect, writes the text to display back into custom messages.
 * getItemLayoutId maps the view type to a layout, and bindData fills the row, parsing the
 * attachment's JSON data for the template kinds. Tappable parts store their link in the view tag
 * and share one listener that opens it through Navigator with the held Activity. Each binder sets
 * visibility on every view it touches, since one holder can be bound to different messages in
 * turn.
 */
package app.chat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.emoji.EmojiTextView;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import adapter.RecyclerHolder;
import app.adapter4.BeanAdapter;
import app.chat.custom.CustomAttachment;
import androidx.core.content.ContextCompat;
import app.helper.SpanHelper;
import app.navigation.Navigator;
import app.util.LogUtils;
import app.util.TimeUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are read by position from the inherited datas list; the Activity is kept for navigation and
 * span setup.
 */
public class TipMessageAdapter extends BeanAdapter<IMMessage> {
    private Activity activity;
    /**
     * Fallback view type for messages that are neither text nor custom with a non-null attachment;
     * bindData shows a fixed upgrade notice for it.
     */
    private final int TYPE_UNKNOWN = 0;
    /**
     * Plain text messages, shown in the default text layout with their content set as is.
     */
    private final int TYPE_TEXT = 100;

    /**
     * Custom messages rendered as HTML text in the default layout; the text is the message content
     * that getItemViewType has just overwritten.
     */
    private final int TYPE_CUSTOM_TEXT = 10;    //自定义消息layout，扩展消息
    private final int TYPE_UPDATE_INFO = 11;    //更新信息消息
    private final int TYPE_DOCTOR = 12;         //医生名片消息
    private final int TYPE_PRESCRIPTION = 13;   //处方消息
    /**
     * The three template types each get a dedicated layout in getItemLayoutId and are chosen by
     * the attachment type strings template_notice, template_card and template_picword.
     */
    private final int TYPE_NOTICE=14;   //模板消息_公告
    private final int TYPE_CARD=15;   //模板消息_卡片
    private final int TYPE_PICWORD=16;   //模板消息_图文


    /**
     * Hands the Activity and a new empty list to the base adapter, and keeps the Activity for
     * Navigator and SpanHelper calls.
     */
    public TipMessageAdapter(Activity activity) {
        super(activity, new ArrayList<>());
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Text messages are checked first; custom messages are then split by the attachment's
        // inner type, and every other message type falls through to TYPE_UNKNOWN.
        if (datas.get(position).getMsgType() == MsgTypeEnum.text) {
            return TYPE_TEXT;
        } else if (datas.get(position).getMsgType() == MsgTypeEnum.custom) {
            // The cast assumes a custom message carries a CustomAttachment; any other attachment
            // class would throw ClassCastException here.
            CustomAttachment customAttachment = (CustomAttachment) datas.get(position).getAttachment();
            // A custom message with a null attachment skips every branch and ends as TYPE_UNKNOWN.
            if (customAttachment != null) {
                // For inner type text, the data string is JSON whose text key holds what to show.
                if ("text".equals(customAttachment.getMsg().getType())) {
                    String showText = "暂不支持的消息，请升级最新版查看.";
                    // A parse failure or a missing or empty text key keeps the fallback; e.g. data
                    // {"text":"hi"} yields hi, while data {} or non-JSON data yields the fallback
                    // notice.
                    try {
                        JSONObject jsonObject = new JSONObject(customAttachment.getMsg().getData());
                        String text = jsonObject.optString("text");
                        if (!TextUtils.isEmpty(text)) {
                            showText = text;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Side effect: the chosen text replaces the message content, which the
                    // TYPE_CUSTOM_TEXT branch of bindData reads back. The same value is written on
                    // each call, so repeated calls give the same result.
                    datas.get(position).setContent(showText);
                    return TYPE_CUSTOM_TEXT;
                }
                /**
                 * 模板自定义_公告：template_notice
                 */
                else if("template_notice".equals(customAttachment.getMsg().getType())){
                    return TYPE_NOTICE;
                }
                /**
                 * 模板自定义_卡片：template_card
                 */
                else if("template_card".equals(customAttachment.getMsg().getType())){
                    return TYPE_CARD;
                }
                /**
                 * 模板自定义_图文：template_picword
                 */
                else if("template_picword".equals(customAttachment.getMsg().getType())){
                    return TYPE_PICWORD;
                }
                else {
                    // Unrecognised inner types show the attachment's tip when it is non-empty,
                    // else an upgrade notice; either way the text goes into the message content
                    // and renders as custom text.
                    String showText = "暂不支持的消息，请升级最新版查看！";
                    if (!TextUtils.isEmpty(customAttachment.getMsg().getTip())) {
                        showText = customAttachment.getMsg().getTip();
                    }
                    datas.get(position).setContent(showText);
                    return TYPE_CUSTOM_TEXT;
                }
            }
        }
        // Reached for message types other than text and custom, and for custom messages without an
        // attachment.
        return TYPE_UNKNOWN;
    }


    @Override
    public int getItemLayoutId(int viewType) {
        // Only the three template types have their own layouts; unknown, text and custom text rows
        // all share the default text layout holding adapter_chat_default_tv_text.
        if (viewType == TYPE_NOTICE) {
            return R.layout.adapter_chat_custom_template_notice_layout;
        }else if(viewType==TYPE_CARD){
            return R.layout.adapter_chat_custom_template_card_layout;
        }else if(viewType==TYPE_PICWORD){
            return R.layout.adapter_chat_custom_template_picword_layout;
        }
        else {
            return R.layout.adapter_chat_default_text_layout;
        }
    }

    /**
     * Sets the time label first on every row, then recomputes the view type, which also redoes the
     * content rewrite before the custom-text branch reads the content.
     */
    @Override
    public void bindData(RecyclerHolder holder, int position, IMMessage message) {
        //时间
        holder.visible(R.id.adapter_chat_tv_time).setText(R.id.adapter_chat_tv_time, TimeUtil.getStringFromLongTime(message.getTime()));

        int type = getItemViewType(position);
        // Unknown messages get a fixed upgrade notice instead of any of their own content.
        if (type == TYPE_UNKNOWN) {
            holder.setText(R.id.adapter_chat_default_tv_text, "暂不支持的消息，请升级最新版本后查看");
        } else if (type == TYPE_TEXT) {
            holder.setText(R.id.adapter_chat_default_tv_text, message.getContent());
        } else {
            // Reached only for custom view types, and getItemViewType returns those only when the
            // attachment is non-null.
            CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
            // The raw data string is parsed separately by each binder, and each binder catches its
            // own JSON errors.
            String json = customAttachment.getMsg().getData();
            if (type == TYPE_CUSTOM_TEXT) {
                //文字
                EmojiTextView textView = holder.getView(R.id.adapter_chat_default_tv_text);
                // API 24 and later use the flag-taking fromHtml in legacy mode; older releases use
                // the one-argument form. A null content renders as an empty string.
                if (Build.VERSION.SDK_INT >= 24) {
                    textView.setText(Html.fromHtml(message.getContent() != null ? message.getContent() : "", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textView.setText(Html.fromHtml(message.getContent() != null ? message.getContent() : ""));
                }
                // LinkMovementMethod makes URL spans produced by fromHtml respond to taps; this
                // row then passes false to applySpan, where every template field passes true.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                applySpan(textView, false);
            } else if (type == TYPE_CARD) {
                bindCommonCard(holder, json);
            } else if (type == TYPE_NOTICE) {
                bindCommonNotice(holder, json);
            } else if (type == TYPE_PICWORD) {
                bindBigPicCard(holder, json);
            } else if (type == TYPE_DOCTOR) {
                bindDoctorCard(holder, json);
            } else if (type == TYPE_UPDATE_INFO) {
                bindUpdateInfo(holder, json);
            } else if (type == TYPE_PRESCRIPTION) {
                bindPrescription(customAttachment.getMsg().getType(),holder, json);
            }
        }
    }

    //点击监听
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        // Shared by every clickable template view; the link is read from the clicked view's tag,
        // so each binder sets the tag before attaching this listener.
        @Override
        public void onClick(View v) {
            try {
                // A view without a tag yields null, and the exception from startsWith is caught
                // below, so the tap does nothing.
                String link = (String) v.getTag();
                LogUtils.i("sysmsgAdapter link = " + link);
                // Verification links carry URL-encoded JSON after the question mark; when its
                // status is success the tap is ignored, otherwise the link opens like any other.
                if (link.startsWith("aigc://verified/doctor") || link.startsWith("aigc://verified/member")) {
                    // Without a question mark indexOf returns -1, so the substring starts at 0 and
                    // the whole link is decoded; that is not JSON, the constructor throws and
                    // nothing opens. Example: a query of %7B%22status%22%3A%22success%22%7D
                    // decodes to {"status":"success"} and returns early.
                    String param = link.substring(link.indexOf("?") + 1);
                    String paramUtf8 = URLDecoder.decode(param, "utf-8");
                    JSONObject jsonObject = new JSONObject(paramUtf8);
                    String staus = jsonObject.optString("status");
                    if ("success".equals(staus)) {//已经认证了，不做处理
                        return;
                    }
                }
                // Passes null as the third argument, where the doctor page passes a title string.
                Navigator.toAppWeb(activity, link, null);
            } catch (Exception e) {
                // Decode, parse and navigation errors are only printed, so the tap has no visible
                // effect.
                e.printStackTrace();
            }
        }
    };

    //模板自定义_公告：template_notice
    private void bindCommonNotice(RecyclerHolder holder, String json) {
        // Fills the notice layout from the keys icon, title, content, link and action; optString
        // gives an empty string for a missing key, which hides the matching view. The whole body
        // is one try, so a JSON error part way leaves the later views as an earlier binding left
        // them.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String imgurl = jsonObject.optString("icon");
            String title = jsonObject.optString("title");
            String content=jsonObject.optString("content");
            String link = jsonObject.optString("link");

            JImageView imageView=holder.getView(R.id.adapter_imchat_tip_common_notice_iv_icon);
            // An empty icon URL hides the image; a non-empty one is loaded through
            // JImageView.display.
            if(TextUtils.isEmpty(imgurl)){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
                imageView.display(imgurl);
            }

            if (TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_notice_tv_title);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_notice_tv_title);
                EmojiTextView titleView = holder.getView(R.id.adapter_imchat_tip_common_notice_tv_title);
                if (Build.VERSION.SDK_INT >= 24) {
                    titleView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titleView.setText(Html.fromHtml(title));
                }
                titleView.setMovementMethod(LinkMovementMethod.getInstance());
                // Title and content pass true to setHandleTouch, unlike the plain custom text row.
                applySpan(titleView,true);
            }

            // The top strip holds icon and title and is hidden only when both are empty; e.g. an
            // icon with an empty title keeps the strip showing just the image.
            if(TextUtils.isEmpty(imgurl)&&TextUtils.isEmpty(title)){
                holder.gone(R.id.adapter_imchat_tip_common_notice_layout_top);
            }else{
                holder.visible(R.id.adapter_imchat_tip_common_notice_layout_top);
            }

            EmojiTextView tvContent=holder.getView(R.id.adapter_imchat_tip_common_notice_tv_content);
            if(TextUtils.isEmpty(content)){
                tvContent.setVisibility(View.GONE);
            }else{
                tvContent.setVisibility(View.VISIBLE);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    tvContent.setText(Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY));
                }else{
                    tvContent.setText(Html.fromHtml(content));
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                applySpan(tvContent,true);
            }

            ConstraintLayout layout=holder.getView(R.id.adapter_imchat_layout_tip_common_notice);
            // Clearing the listener when there is no link stops a reused row from opening the link
            // of the message it showed before.
            if(TextUtils.isEmpty(link)){
                layout.setOnClickListener(null);
            }else{
                layout.setTag(link);
                layout.setOnClickListener(linkClickListener);
            }

            // The lower block is shown up front and hidden later only when there are neither
            // actions nor content.
            holder.visible(R.id.adapter_imchat_tip_common_notice_vholder);
            View v1=holder.getView(R.id.adapter_imchat_tip_common_notice_line1);
            View v2=holder.getView(R.id.adapter_imchat_tip_common_notice_line2);
            View v3=holder.getView(R.id.adapter_imchat_tip_common_notice_line3);
            TextView desc1=holder.getView(R.id.adapter_imchat_tip_common_notice_tv_desc1);
            TextView desc2=holder.getView(R.id.adapter_imchat_tip_common_notice_tv_desc2);
            TextView desc3=holder.getView(R.id.adapter_imchat_tip_common_notice_tv_desc3);

            // action is an array of objects with name and link; at most the first three get a
            // button, each with its own divider line, and later entries are ignored. Example: four
            // entries show buttons one to three; two entries show buttons one and two and hide the
            // third button and line.
            JSONArray array=jsonObject.optJSONArray("action");
            if(array==null||array.length()==0){
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);
                v3.setVisibility(View.GONE);
                desc1.setVisibility(View.GONE);
                desc2.setVisibility(View.GONE);
                desc3.setVisibility(View.GONE);
                if(TextUtils.isEmpty(content)){
                    holder.gone(R.id.adapter_imchat_tip_common_notice_vholder);
                }
            }else{
                if(array.length()>2){
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.VISIBLE);
                    desc1.setVisibility(View.VISIBLE);
                    desc2.setVisibility(View.VISIBLE);
                    desc3.setVisibility(View.VISIBLE);
                    // Each button stores its own link as tag, so the shared listener opens that
                    // action rather than the notice link. getJSONObject throws if an entry is not
                    // an object, which ends binding through the outer catch.
                    JSONObject object1=array.getJSONObject(0);
                    desc1.setText(object1.optString("name"));
                    desc1.setTag(object1.optString("link"));
                    desc1.setOnClickListener(linkClickListener);

                    JSONObject object2=array.getJSONObject(1);
                    desc2.setText(object2.optString("name"));
                    desc2.setTag(object2.optString("link"));
                    desc2.setOnClickListener(linkClickListener);

                    JSONObject object3=array.getJSONObject(2);
                    desc3.setText(object3.optString("name"));
                    desc3.setTag(object3.optString("link"));
                    desc3.setOnClickListener(linkClickListener);
                }else if(array.length()==2){
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.GONE);
                    desc1.setVisibility(View.VISIBLE);
                    desc2.setVisibility(View.VISIBLE);
                    desc3.setVisibility(View.GONE);
                    JSONObject object1=array.getJSONObject(0);
                    desc1.setText(object1.optString("name"));
                    desc1.setTag(object1.optString("link"));
                    desc1.setOnClickListener(linkClickListener);

                    JSONObject object2=array.getJSONObject(1);
                    desc2.setText(object2.optString("name"));
                    desc2.setTag(object2.optString("link"));
                    desc2.setOnClickListener(linkClickListener);
                }else if(array.length()==1){
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.GONE);
                    v3.setVisibility(View.GONE);
                    desc1.setVisibility(View.VISIBLE);
                    desc2.setVisibility(View.GONE);
                    desc3.setVisibility(View.GONE);
                    JSONObject object1=array.getJSONObject(0);
                    desc1.setText(object1.optString("name"));
                    desc1.setTag(object1.optString("link"));
                    desc1.setOnClickListener(linkClickListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //模板自定义_卡片：template_card
    private void bindCommonCard(RecyclerHolder holder, String json) {
        // Reads imgurl, title, content, desc and link; the card's image uses key imgurl where the
        // notice uses icon.
        try {
            JSONObject jsonObject = new JSONObject(json);

            String imgurl = jsonObject.optString("imgurl");
            String title = jsonObject.optString("title");
            String content=jsonObject.optString("content");
            String desc = jsonObject.optString("desc");
            String link = jsonObject.optString("link");

            // The block is shown first, then hidden if the title is empty or the content is empty,
            // so it stays visible only when both are present. Example: a title with empty content
            // hides the block even though the title view was just made visible.
            holder.visible(R.id.adapter_imchat_tip_common_card_vholder);
            JImageView imageView=holder.getView(R.id.adapter_imchat_tip_common_card_iv_icon);

            if(TextUtils.isEmpty(imgurl)){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
                imageView.display(imgurl);
            }

            if (TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_card_tv_title);
                holder.gone(R.id.adapter_imchat_tip_common_card_vholder);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_card_tv_title);
                EmojiTextView titleView = holder.getView(R.id.adapter_imchat_tip_common_card_tv_title);
                if (Build.VERSION.SDK_INT >= 24) {
                    titleView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titleView.setText(Html.fromHtml(title));
                }
                titleView.setMovementMethod(LinkMovementMethod.getInstance());
                applySpan(titleView,true);
            }

            EmojiTextView tvContent=holder.getView(R.id.adapter_imchat_tip_common_card_tv_content);
            if(TextUtils.isEmpty(content)){
                tvContent.setVisibility(View.GONE);
                holder.gone(R.id.adapter_imchat_tip_common_card_vholder);
            }else{
                tvContent.setVisibility(View.VISIBLE);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                }else{
                    tvContent.setText(Html.fromHtml(content));
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                applySpan(tvContent,true);
            }

            // The desc text and its divider line appear and disappear together; desc is set as
            // plain text, not parsed as HTML.
            if (TextUtils.isEmpty(desc)) {
                holder.gone(R.id.adapter_imchat_tip_common_card_tv_desc);
                holder.gone(R.id.adapter_imchat_tip_common_card_line);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_card_tv_desc);
                holder.visible(R.id.adapter_imchat_tip_common_card_line);
                holder.setText(R.id.adapter_imchat_tip_common_card_tv_desc, desc);
            }

            ConstraintLayout layout=holder.getView(R.id.adapter_imchat_layout_tip_common_card);
            // Same link rule as the notice: no link clears the listener, otherwise a tap anywhere
            // on the card opens it.
            if(TextUtils.isEmpty(link)){
                layout.setOnClickListener(null);
            }else{
                layout.setTag(link);
                layout.setOnClickListener(linkClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //模板自定义_图文：template_picword
    private void bindBigPicCard(RecyclerHolder holder, String json) {
        // Reads imgurl, title, content, link, show_line and action; every view is given a
        // visibility so a reused holder keeps nothing from an earlier binding.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String imgurl = jsonObject.optString("imgurl");
            String title = jsonObject.optString("title");
            String content=jsonObject.optString("content");
            String link = jsonObject.optString("link");
            // optInt gives 0 when show_line is absent or not numeric, so the vertical line shows
            // only for an exact 1.
            int show_line=jsonObject.optInt("show_line");

            // The outer layout opens the card link; action rows below set their own tags and open
            // their own links.
            ConstraintLayout layout=holder.getView(R.id.adapter_imchat_layout_tip_common_bigpic);
            if(TextUtils.isEmpty(link)){
                layout.setOnClickListener(null);
            }else{
                layout.setTag(link);
                layout.setOnClickListener(linkClickListener);
            }

            JImageView imageView=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon);
            if(TextUtils.isEmpty(imgurl)){
                imageView.setVisibility(View.GONE);
            }else{
                imageView.setVisibility(View.VISIBLE);
                imageView.display(imgurl);
            }

            // The block and line1 start visible; line1 is hidden later when title and content are
            // both empty or when there are no actions, the block only in the first case.
            holder.visible(R.id.adapter_imchat_tip_common_bigpic_vholder);
            View line1=holder.getView(R.id.adapter_imchat_tip_common_bigpic_line1);
            line1.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_bigpic_tv_title);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_bigpic_tv_title);
                EmojiTextView titleView = holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_title);
                if (Build.VERSION.SDK_INT >= 24) {
                    titleView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    titleView.setText(Html.fromHtml(title));
                }
                titleView.setMovementMethod(LinkMovementMethod.getInstance());
                applySpan(titleView,true);
            }

            if(show_line==1){
                holder.visible(R.id.adapter_imchat_tip_common_bigpic_vline);
            }else{
                holder.gone(R.id.adapter_imchat_tip_common_bigpic_vline);
            }

            EmojiTextView tvContent=holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_content);
            // With empty content, the block and line1 are hidden only if the title is empty too;
            // empty content under a title leaves the block showing the title alone.
            if(TextUtils.isEmpty(content)){
                tvContent.setVisibility(View.GONE);
                if(TextUtils.isEmpty(title)){
                    holder.gone(R.id.adapter_imchat_tip_common_bigpic_vholder);
                    line1.setVisibility(View.GONE);
                }
            }else{
                tvContent.setVisibility(View.VISIBLE);
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                }else{
                    tvContent.setText(Html.fromHtml(content));
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                applySpan(tvContent,true);
            }

            //按钮
            RelativeLayout rlayout1=holder.getView(R.id.adapter_imchat_tip_common_bigpic_layout_desc1);
            RelativeLayout rlayout2=holder.getView(R.id.adapter_imchat_tip_common_bigpic_layout_desc2);
            RelativeLayout rlayout3=holder.getView(R.id.adapter_imchat_tip_common_bigpic_layout_desc3);

            View v1=holder.getView(R.id.adapter_imchat_tip_common_bigpic_line2);
            View v2=holder.getView(R.id.adapter_imchat_tip_common_bigpic_line3);

            TextView tv_desc1=holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_desc1);
            TextView tv_desc2=holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_desc2);
            TextView tv_desc3=holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_desc3);

            ImageView iv_arrow1=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_arrow1);
            ImageView iv_arrow2=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_arrow2);
            ImageView iv_arrow3=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_arrow3);

            JImageView iv_icon1=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon1);
            JImageView iv_icon2=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon2);
            JImageView iv_icon3=holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon3);

            // Up to three action rows, each reading name, color, link and imgurl; line2 sits
            // between rows one and two and line3 between rows two and three, so two entries show
            // only line2 and one entry shows neither. Entries after the third are ignored.
            JSONArray array=jsonObject.optJSONArray("action");
            if(array==null||array.length()==0){
                line1.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);
                v2.setVisibility(View.GONE);

                rlayout1.setVisibility(View.GONE);
                rlayout2.setVisibility(View.GONE);
                rlayout3.setVisibility(View.GONE);
            }else {
                if(array.length()>2){
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    rlayout1.setVisibility(View.VISIBLE);
                    rlayout2.setVisibility(View.VISIBLE);
                    rlayout3.setVisibility(View.VISIBLE);
                    JSONObject object1=array.getJSONObject(0);
                    tv_desc1.setText(object1.optString("name"));
                    // applyTextColor uses a default color for an empty color string; an unparsable
                    // one throws, and the outer catch stops binding the remaining rows.
                    applyTextColor(tv_desc1,object1.optString("color"));
                    tv_desc1.setTag(object1.optString("link"));
                    tv_desc1.setOnClickListener(linkClickListener);

                    // An action with imgurl shows that icon in place of the arrow; without one the
                    // arrow shows and the icon is hidden, so a reused row never shows both.
                    String imgurl1=object1.optString("imgurl");
                    if(TextUtils.isEmpty(imgurl1)){
                        iv_icon1.setVisibility(View.GONE);
                        iv_arrow1.setVisibility(View.VISIBLE);
                    }else{
                        iv_icon1.setVisibility(View.VISIBLE);
                        iv_arrow1.setVisibility(View.GONE);
                        iv_icon1.display(imgurl1);
                    }

                    JSONObject object2=array.getJSONObject(1);
                    tv_desc2.setText(object2.optString("name"));
                    applyTextColor(tv_desc2,object2.optString("color"));
                    tv_desc2.setTag(object2.optString("link"));
                    tv_desc2.setOnClickListener(linkClickListener);

                    String imgurl2=object2.optString("imgurl");
                    if(TextUtils.isEmpty(imgurl2)){
                        iv_icon2.setVisibility(View.GONE);
                        iv_arrow2.setVisibility(View.VISIBLE);
                    }else{
                        iv_icon2.setVisibility(View.VISIBLE);
                        iv_arrow2.setVisibility(View.GONE);
                        iv_icon2.display(imgurl2);
                    }

                    JSONObject object3=array.getJSONObject(2);
                    tv_desc3.setText(object3.optString("name"));
                    applyTextColor(tv_desc3,object3.optString("color"));
                    tv_desc3.setTag(object3.optString("link"));
                    tv_desc3.setOnClickListener(linkClickListener);

                    String imgurl3=object3.optString("imgurl");
                    if(TextUtils.isEmpty(imgurl3)){
                        iv_icon3.setVisibility(View.GONE);
                        iv_arrow3.setVisibility(View.VISIBLE);
                    }else{
                        iv_icon3.setVisibility(View.VISIBLE);
                        iv_arrow3.setVisibility(View.GONE);
                        iv_icon3.display(imgurl3);
                    }
                }else if(array.length()==2){
                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.GONE);
                    rlayout1.setVisibility(View.VISIBLE);
                    rlayout2.setVisibility(View.VISIBLE);
                    rlayout3.setVisibility(View.GONE);
                    JSONObject object1=array.getJSONObject(0);
                    tv_desc1.setText(object1.optString("name"));
                    applyTextColor(tv_desc1,object1.optString("color"));
                    tv_desc1.setTag(object1.optString("link"));
                    tv_desc1.setOnClickListener(linkClickListener);

                    String imgurl1=object1.optString("imgurl");
                    if(TextUtils.isEmpty(imgurl1)){
                        iv_icon1.setVisibility(View.GONE);
                        iv_arrow1.setVisibility(View.VISIBLE);
                    }else{
                        iv_icon1.setVisibility(View.VISIBLE);
                        iv_arrow1.setVisibility(View.GONE);
                        iv_icon1.display(imgurl1);
                    }

                    JSONObject object2=array.getJSONObject(1);
                    tv_desc2.setText(object2.optString("name"));
                    applyTextColor(tv_desc2,object2.optString("color"));
                    tv_desc2.setTag(object2.optString("link"));
                    tv_desc2.setOnClickListener(linkClickListener);

                    String imgurl2=object2.optString("imgurl");
                    if(TextUtils.isEmpty(imgurl2)){
                        iv_icon2.setVisibility(View.GONE);
                        iv_arrow2.setVisibility(View.VISIBLE);
                    }else{
                        iv_icon2.setVisibility(View.VISIBLE);
                        iv_arrow2.setVisibility(View.GONE);
                        iv_icon2.display(imgurl2);
                    }
                }else if(array.length()==1){
                    v1.setVisibility(View.GONE);
                    v2.setVisibility(View.GONE);
                    rlayout1.setVisibility(View.VISIBLE);
                    rlayout2.setVisibility(View.GONE);
                    rlayout3.setVisibility(View.GONE);
                    JSONObject object1=array.getJSONObject(0);
                    tv_desc1.setText(object1.optString("name"));
                    applyTextColor(tv_desc1,object1.optString("color"));
                    tv_desc1.setTag(object1.optString("link"));
                    tv_desc1.setOnClickListener(linkClickListener);

                    String imgurl1=object1.optString("imgurl");
                    if(TextUtils.isEmpty(imgurl1)){
                        iv_icon1.setVisibility(View.GONE);
                        iv_arrow1.setVisibility(View.VISIBLE);
                    }else{
                        iv_icon1.setVisibility(View.VISIBLE);
                        iv_arrow1.setVisibility(View.GONE);
                        iv_icon1.display(imgurl1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //医生名片
    private void bindDoctorCard(RecyclerHolder holder, String json) {
        // Fills name, then dept and clinic joined by four spaces, goodat after a label, and one
        // line joining patient_num and evaluate; missing keys print as empty strings inside the
        // fixed labels.
        try {
            JSONObject jsonObject = new JSONObject(json);
            holder.setText(R.id.adapter_imchat_tip_doc_tv_name, jsonObject.optString("name"));
            holder.setText(R.id.adapter_imchat_tip_doc_tv_clinic, jsonObject.optString("dept") + "    " + jsonObject.optString("clinic"));
            holder.setText(R.id.adapter_imchat_tip_doc_tv_goodat, "擅长：" + jsonObject.optString("goodat"));
            holder.setText(R.id.adapter_imchat_tip_doc_tv_server, "已帮助患者" + jsonObject.optString("patient_num") + "人次    好评率：" + jsonObject.optString("evaluate"));
            JImageView imageView = holder.getView(R.id.adapter_imchat_tip_doc_iv_avatar);
            imageView.display(jsonObject.optString("avatar"));

            // The click lambda keeps the parsed object and reads its link only when the card is
            // tapped.
            holder.getView(R.id.adapter_imchat_layout_tip_doc).setOnClickListener(v -> openDoctorPage(jsonObject, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the link key with the fixed page title 医生主页; the view argument is not used.
     */
    private void openDoctorPage(JSONObject jsonObject, View v) {
        String link = jsonObject.optString("link");
        Navigator.toAppWeb(activity, link, "医生主页");
    }

    //更新信息
    private void bindUpdateInfo(RecyclerHolder holder, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String link = jsonObject.optString("link");
            String zyslink = jsonObject.optString("zyslink");
            // Both links are captured at bind time; openLink chooses between them on tap.
            holder.getView(R.id.adapter_imchat_layout_tip_updateinfo).setOnClickListener(v -> openLink(zyslink, link, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLink(String zyslink, String link, View v) {
        // zyslink is used whenever it is non-empty and link is only the fallback; e.g. empty
        // zyslink with link set opens link.
        if (TextUtils.isEmpty(zyslink)) {
            Navigator.toAppWeb(activity, link, null);
        } else {
            Navigator.toAppWeb(activity, zyslink, null);
        }
    }

    //处方提示消息
    private void bindPrescription(String type,RecyclerHolder holder, String json) {
        try {
            JSONObject jsonObject;
            // Inner type 4 nests the fields under tip.typedata; any other type reads them from the
            // top level. If tip or typedata is missing, optJSONObject yields null, the next call
            // throws, and the catch leaves the row unfilled.
            if ("4".equals(type)) {
                //类型4的数据位于tip.typedata中
                JSONObject job = new JSONObject(json);
                jsonObject = job.optJSONObject("tip").optJSONObject("typedata");
            } else {
                jsonObject = new JSONObject(json);
            }
            // Keys reach the views as stored: name to the name view, title to the text view,
            // doc_name and doc_dept joined by four spaces to the last line.
            String docName = jsonObject.optString("name");
            String docOffice = jsonObject.optString("title");
            String time = jsonObject.optString("time");
            String office = jsonObject.optString("doc_name");
            String title = jsonObject.optString("doc_dept");
            String link = jsonObject.optString("link");
            // The listener is attached before any text is set, so it is in place even if a later
            // step throws.
            holder.getView(R.id.adapter_imchat_layout_tip_prescription).setOnClickListener(v -> openPrescription(link, v));

            holder.setText(R.id.adapter_imchat_tip_prescription_tv_name, docName);
            // An empty title falls back to the fixed label 电子处方.
            if (!TextUtils.isEmpty(docOffice)) {
                holder.setText(R.id.adapter_imchat_tip_prescription_tv_text, docOffice);
            } else {
                holder.setText(R.id.adapter_imchat_tip_prescription_tv_text, "电子处方");
            }
            holder.setText(R.id.adapter_imchat_tip_prescription_tv_time, TimeUtil.getDateStringFromTime2(time));
            holder.setText(R.id.adapter_imchat_tip_prescription_tv_docname_dept, office + "    " + title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPrescription(String link, View v) {
        Navigator.toAppWeb(activity, link, null);
    }

    /**
     * Sets the EmojiTextView touch flag, then hands the view to SpanHelper with the Activity;
     * every caller sets the text before calling this.
     */
    private void applySpan(EmojiTextView tvContent, boolean handler) {
        tvContent.setHandleTouch(handler);
        SpanHelper.getInstance().setSpan(activity, tvContent);
    }

    /**
     * An empty color uses color_black_333333 from the adapter's context; otherwise
     * Color.parseColor reads the string, e.g. #FF0000, and throws IllegalArgumentException for a
     * format it does not know.
     */
    private void applyTextColor(TextView textView,String colorString){
        if(TextUtils.isEmpty(colorString)){
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_black_333333));
        }else{
            textView.setTextColor(Color.parseColor(colorString));
        }
    }
}
