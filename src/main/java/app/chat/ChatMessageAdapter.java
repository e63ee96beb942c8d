/*
 * Binds instant-messaging messages to chat rows in a RecyclerView, choosing one of many row
 * layouts for each message from its type, the markers in its content and whether the logged-in
 * user sent it. getItemViewType classifies each message, and for some custom messages it also
 * rewrites the content or the sender. getItemLayoutId maps that type to a layout, and bindData
 * fills the row through a bind helper chosen for the type. Rows for the user's own messages get
 * send status and read receipts, driven by lastReadMsgTime and showReadReceipt; other rows get an
 * avatar and a name, which a "title" payload can refresh on its own. Audio rows hand playback to a
 * shared VoicePlayer, which reports the uuid of the playing message back through
 * onVoicePlayingChanged.
 */
package app.chat;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.ixvivel.gangchang.JkyApp;
import com.ixvivel.gangchang.R;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.emoji.EmojiTextView;
import com.ixvivel.textview.JkyTextView;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import adapter.RecyclerHolder;

import app.adapter4.BeanAdapter;
import app.bean2.ImUser;
import app.bean2.TipItem;
import app.chat.custom.CustomAttachment;
import app.helper.SpanHelper;
import app.navigation.Navigator;
import app.util.AppConfig;
import app.util.CommonUtils;
import app.util.EmptyChecks;
import app.util.LogUtils;
import app.util.TimeUtil;

import progress.CircleProgressDrawable;

import voice.VoiceFiles;
import voice.VoicePlayback;
import voice.VoicePlayer;
import voice.VoicePlayingListener;
import voice.VoiceDownloadQueue;
import voice.VoiceTag;

import com.facebook.imagepipeline.common.ResizeOptions;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are built from the base adapter's item list (datas). Implementing VoicePlayingListener lets
 * the player push the uuid of the message now playing into playingUuid, and bindAudio compares
 * against that uuid to choose between the play icon and the spinner.
 */
public class ChatMessageAdapter extends BeanAdapter<IMMessage> implements VoicePlayingListener {

    /**
     * Used for every navigation call and for the voice player and recorder file paths.
     */
    private Activity activity;

    /**
     * Cast from the activity's Application. It supplies friend lookups for avatars and the uid
     * that forms the current user's account id, "zhgcys" + uid, which isSelf and the null-sender
     * fallbacks compare against.
     */
    private JkyApp app;
    private VoicePlayer voicePlayer;
    private String playingUuid;//当前播放的uuid

    /**
     * When non-empty, this replaces the friend name on rows from accounts starting with "zhgchz".
     * setPatientTitle changes it and refreshes only avatar and name through the "title" payload.
     */
    private String patientTitle;

    /**
     * Own messages whose time is strictly below this value show the read label, and the rest show
     * the unread label. It is compared directly with IMMessage.getTime(), so it must use the same
     * units.
     */
    private long lastReadMsgTime;

    /**
     * False by default, so own-message rows hide the read label until setShowReadReceipt(true) is
     * called.
     */
    private boolean showReadReceipt;

    /**
     * Shared by text, image and audio rows. The listener finds the message under view tag -10, the
     * adapter position under -11 (set only on audio rows) and a kind string under -12.
     */
    private View.OnLongClickListener longClickListener;

    /**
     * Receives taps on image rows, whose plain tag holds the image URL or local path. It stays
     * null until setImgBigClickListener is called.
     */
    private View.OnClickListener imgBigClickListener;

    /**
     * View-type ids. Rows for the current user's messages use values below 100, and bindData
     * relies on that split to show send status instead of an avatar. Each paired left type is the
     * right value plus 100: text is 1 and 101, notice is 14 and 114. customType 1001 is a plain
     * text row filled from the message content.
     */
    private final int rightTextType = 1;

    private final int leftTextType = 101;

    private final int customType = 1001;

    private final int rightImageType = 2;

    private final int leftImageType = 102;

    private final int rightAudioType = 3;

    private final int leftAudioType = 103;

    private final int rightAvchatType = 4;   //音视频

    private final int leftAvchatType = 104;  //音视频

    private final int leftArchiveType = 111;

    private final int leftDoctorType = 112;

    private final int leftPrescriptionType = 113;

    private final int leftNoticeType = 114;

    private final int leftCardType = 115;

    private final int leftPicwordType = 116;

    private final int leftSelectType = 117;

    private final int leftScaleplateType = 118;

    private final int legacyType11 = 11;

    private final int legacyType12 = 12;

    private final int legacyType13 = 13;

    private final int rightNoticeType = 14;

    private final int rightCardType = 15;

    private final int rightPicwordType = 16;

    private final int rightSelectType = 17;

    private final int rightScaleplateType = 18;

    /**
     * Side of the square used for square images, and for image URLs that carry no size: 36% of the
     * screen width.
     */
    private float imgWidth;

    /**
     * Width given to landscape images (height below width); their height follows the aspect ratio.
     */
    private float maxChangedImgWidth;

    /**
     * Width given to portrait images (height above width), so tall images stay narrower than wide
     * ones.
     */
    private float minChangedImgWidth;

    /**
     * Image widths are computed once from the screen width, so they stay fixed for the life of
     * this adapter.
     */
    public ChatMessageAdapter(final Activity activity, List<IMMessage> items1, String patientTitle1, VoicePlayback adapterPlayback, View.OnLongClickListener longClickListener1, long lastReadMsgTime1) {
        super(activity, items1);
        this.activity = activity;
        patientTitle = patientTitle1;
        this.app = (JkyApp) activity.getApplication();
        // For a 1080 px wide screen: imgWidth is 388.8, maxChangedImgWidth is 453.6 and
        // minChangedImgWidth is 324.
        imgWidth = AppConfig.getInstance(activity).screenWidth * 0.36f;
        maxChangedImgWidth = AppConfig.getInstance(activity).screenWidth * 0.42f;     //gif 长&宽 ＝ 572／413 ＝ 1.38
        minChangedImgWidth = AppConfig.getInstance(activity).screenWidth * 0.3f;

        // Wiring goes both ways: the player receives the playback object and this adapter as its
        // playing-state listener, and the playback object receives the player back as its view
        // handle.
        voicePlayer = new VoicePlayer(activity, adapterPlayback, this);
        adapterPlayback.setAdapterPlayViewHandle(voicePlayer);

        this.longClickListener = longClickListener1;
        this.lastReadMsgTime = lastReadMsgTime1;
    }

    /**
     * Opens the preferred link as an in-app web page when it is non-empty, otherwise the fallback
     * link.
     */
    private void openPreferredLink(String preferredLink, String fallbackLink, View view) {
        if (TextUtils.isEmpty(preferredLink)) {
            Navigator.toAppWeb(activity, fallbackLink, null);
            return;
        }
        Navigator.toAppWeb(activity, preferredLink, null);
    }

    /**
     * The caller chooses handleTouch: card, notice and picture texts pass true, and chat text
     * passes false. The span colour is white on own (right) rows and blue on other rows.
     */
    private void styleEmojiText(EmojiTextView textView, boolean handleTouch, boolean rightAligned) {
        textView.setHandleTouch(handleTouch);
        SpanHelper.getInstance().setSpan(activity, textView, rightAligned ? R.color.color_white_ffffff : R.color.color_blue_33a0f4);
    }

    /**
     * An empty colour string picks the white resource for right rows and the black resource for
     * left rows. Otherwise Color.parseColor reads the string (#RRGGBB, #AARRGGBB or a colour name)
     * and throws IllegalArgumentException on anything else; in bindBigPic that exception is caught
     * and ends the binding.
     */
    private void applyTextColor(TextView textView, boolean rightAligned, String habitColor) {
        if (TextUtils.isEmpty(habitColor)) {
            if (rightAligned) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_white_ffffff));
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_black_333333));
            }
        } else {
            textView.setTextColor(Color.parseColor(habitColor));
        }
    }

    /**
     * Worked example on a 1080 px screen. A 600x800 image becomes 324 wide and (int)(324*800/600)
     * = 432 high. An 800x600 image becomes (int)453.6 = 453 wide and (int)(453.6*600/800) = 340
     * high. A 500x500 image becomes 388 x 388.
     */
    private void applyImageSize(JImageView imageView, float imgWidth, float imgHeight) {
        LinearLayout.LayoutParams params;
        LogUtils.i("imgWidth = " + imgWidth + "  imgHeight = " + imgHeight);
        //按宽高比例缩放：竖图用较小宽度，横图用较大宽度，方图用默认宽度
        if (imgHeight > imgWidth) {
            int height = (int) (minChangedImgWidth * imgHeight / imgWidth);
            params = new LinearLayout.LayoutParams((int) minChangedImgWidth, height);
        } else if (imgHeight < imgWidth) {
            int height = (int) (maxChangedImgWidth * imgHeight / imgWidth);
            params = new LinearLayout.LayoutParams((int) maxChangedImgWidth, height);
        } else {
            // The square case ignores the passed sizes and reads the field through this.imgWidth,
            // because the parameter of the same name shadows that field.
            params = new LinearLayout.LayoutParams((int) this.imgWidth, (int) this.imgWidth);
        }
        imageView.setLayoutParams(params);
        // Asks the image loader to decode at the laid-out size rather than at the source size.
        imageView.setResizeOptions(ResizeOptions.forDimensions(params.width, params.height));
    }

    /**
     * Reads the image size from the URL query string. Both values default to this.imgWidth, so a
     * URL with no query comes out square, and a URL with only one of the two keys keeps the
     * default for the other. Example: ".../a.jpg?width=800&height=600" gives 800 and 600, which
     * leads to the landscape branch of applyImageSize.
     */
    private void applyImageSizeFromUrl(JImageView imageView, String imUrl) {
        float imgWidth = this.imgWidth;
        float imgHeight = imgWidth;
        if (imUrl.contains("?")) {
            int startIndex = imUrl.indexOf("?") + 1;
            String vars = imUrl.substring(startIndex);
            String[] ps = vars.split("&");
            for (String p : ps) {
                if (p.startsWith("width=")) {
                    // substring(6) drops "width=" and substring(7) below drops "height="; if a key
                    // repeats, its last value wins.
                    imgWidth = CommonUtils.string2int(p.substring(6));
                } else if (p.startsWith("height=")) {
                    imgHeight = CommonUtils.string2int(p.substring(7));
                }
            }
        }
        applyImageSize(imageView, imgWidth, imgHeight);
    }

    /**
     * 获取头像数据
     *
     * @param holder
     * @param fromAccount
     */
    private void bindAvatar(RecyclerHolder holder, String fromAccount) {
        // Handles three cases: the fixed "nurse" account gets a built-in name and avatar, a known
        // friend gets their own avatar and name, and an unknown account gets a placeholder name
        // and the loading avatar. Every branch sets or clears the avatar click, so a recycled row
        // never keeps the previous row's listener.
        JImageView ivAvatar = (JImageView) holder.getView(R.id.adapter_chat_iv_avatar);
        // getItemViewType sets the sender to "nurse" when a custom message carries the role
        // "nurse".
        if (TextUtils.equals(fromAccount, "nurse")) {
            holder.setText(R.id.adapter_chat_tv_name, "数字肛肠--小智");
            ivAvatar.displayRes(R.drawable.ic_avatar_nurse);
            ivAvatar.setOnClickListener(null);
        } else {
            // Friend info comes from the application; null means the account is not known there
            // yet.
            ImUser user = app.getMyFriendInfo(fromAccount);
            if (user != null) {
                ivAvatar.display(user.getAvatar());
                // Uses the same title rule as the unknown-user branch below, so a patient row
                // shows the same name whether or not friend info has loaded.
                if (fromAccount.startsWith("zhgchz") && !TextUtils.isEmpty(patientTitle)) {
                    holder.setText(R.id.adapter_chat_tv_name, patientTitle);
                } else {
                    holder.setText(R.id.adapter_chat_tv_name, user.getName());
                }
                //患者
                if (fromAccount.startsWith("zhgchz")) {
                    // Tapping a patient avatar opens that patient's record, using the account id
                    // with its "zhgchz" prefix removed.
                    ivAvatar.setOnClickListener(v -> {
                        openPatientRecord(fromAccount, v);
                    });
                } else {
                    ivAvatar.setOnClickListener(null);
                }
            } else {
                if (fromAccount.startsWith("zhgchz") && !TextUtils.isEmpty(patientTitle)) {
                    holder.setText(R.id.adapter_chat_tv_name, patientTitle);
                } else {
                    holder.setText(R.id.adapter_chat_tv_name, "患者");
                }
                ivAvatar.displayRes(R.drawable.ic_avatar_loading);
                ivAvatar.setOnClickListener(null);
            }
        }
    }

    /**
     * 获取音频数据
     *
     * @param holder
     * @param imessage
     * @param isRight
     * @param position
     */
    private void bindAudio(RecyclerHolder holder, IMMessage imessage, boolean isRight, int position) {
        // Audio arrives either as an audio attachment or as a text message carrying
        // "[audio]url[/audio]". Both paths produce a duration in whole seconds, the remote URL and
        // a path to play from, and these go into a VoiceTag set on the bubble.
        LinearLayout layout = (LinearLayout) holder.getView(R.id.adapter_chat_layout_audio);
        TextView tvLength = (TextView) holder.getView(R.id.adapter_chat_tv_audio_length);
        ImageView ivPlay = (ImageView) holder.getView(R.id.adapter_chat_iv_audio_play);
        ProgressBar pbPlaying = (ProgressBar) holder.getView(R.id.adapter_chat_pb_audio_playing);
        TextView tvLengthHolder = (TextView) holder.getView(R.id.adapter_chat_tv_audio_length_holder);

        int audioLength;
        String audioPath = null;
        String audioUrl = null;
        if (imessage.getMsgType() == MsgTypeEnum.audio) {
            AudioAttachment attachment = (AudioAttachment) imessage.getAttachment();
            // The attachment duration is in milliseconds and is truncated to seconds: 12500
            // becomes 12.
            audioLength = (int) (attachment.getDuration() / 1000);
            audioUrl = attachment.getUrl();
            audioPath = attachment.getPath();
            // With no local file path, the remote URL stands in as the play path.
            if (TextUtils.isEmpty(audioPath)) {
                audioPath = attachment.getUrl();
            }
        } else {
            String content = imessage.getContent();
            audioUrl = content.substring(content.indexOf("[audio]") + 7, content.indexOf("[/audio]"));
            audioLength = parseAudioDuration(audioUrl);
            audioPath = audioUrl;
        }


        // Shown as the number of seconds followed by a double quote, for example 9".
        tvLength.setText(String.format(Locale.getDefault(), "%d\"", audioLength));
        // playingUuid is set by the player through onVoicePlayingChanged; the matching row shows
        // the spinner instead of the play icon.
        if (imessage.getUuid().equals(playingUuid)) {
            ivPlay.setVisibility(View.GONE);
            pbPlaying.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.VISIBLE);
            pbPlaying.setVisibility(View.GONE);
        }
        VoiceTag tag = new VoiceTag();
        tag.url = audioUrl;
        if (!TextUtils.isEmpty(audioPath)) {
            // A remote path is mapped to a local recorder file path derived from the message uuid,
            // while a local path is used as it is. An empty path leaves filePath unset.
            if (audioPath.startsWith("http://") || audioPath.startsWith("https://")) {
                tag.filePath = VoiceFiles.getRecorderFilePath(activity, "", "" + imessage.getUuid());
            } else {
                tag.filePath = audioPath;
            }
        }
        tag.voiceId = imessage.getUuid();
        tag.imageView = ivPlay;
        tag.progressBar = pbPlaying;
        tag.downloadListener = downloadListener;
        // The click hands this bubble view, with the tag attached, to VoicePlayer.onClickAction.
        layout.setTag(tag);
        layout.setOnClickListener(v -> onAudioClick(v));
        // The duration passed for sizing is capped at 8, so clips of 8 seconds and longer are
        // treated alike.
        voicePlayer.setBlankWidth(tvLengthHolder, audioLength > 8 ? 8 : audioLength);
        //长按菜单使用的数据：消息、位置、消息类型
        layout.setTag(-10, imessage);
        layout.setTag(-11, position);
        layout.setTag(-12, "audio");
        layout.setOnLongClickListener(longClickListener);

        //音频转文字
        bindAudioChanged(holder, imessage);
    }

    /**
     * 获取音频转换数据
     *
     * @param holder
     * @param imessage
     */
    private void bindAudioChanged(RecyclerHolder holder, IMMessage imessage) {
        // Shows speech-to-text state from the message's local extension under the key
        // "voice2text": a spinner while converting, the text once it is done, and nothing
        // otherwise. A missing extension map or key counts as nothing.
        TextView tvChangedText = (TextView) holder.getView(R.id.adapter_chat_tv_audio_changed_text);
        ProgressBar pbChanging = (ProgressBar) holder.getView(R.id.adapter_chat_pb_audio_changing);
        Map<String, Object> localExtension = imessage.getLocalExtension();
        Object obj = null;
        if (localExtension != null) {
            obj = localExtension.get("voice2text");
        }

        String voice2Text = null;
        if (obj != null) {
            voice2Text = (String) obj;
        }
        // "0load0ing0" marks a conversion in progress. The text view stays visible but is emptied
        // while the spinner shows.
        if ("0load0ing0".equals(voice2Text)) {
            tvChangedText.setVisibility(View.VISIBLE);
            tvChangedText.setText("");
            pbChanging.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(voice2Text)) {
            tvChangedText.setVisibility(View.VISIBLE);
            tvChangedText.setText(voice2Text);
            pbChanging.setVisibility(View.GONE);
        } else {
            tvChangedText.setVisibility(View.GONE);
            pbChanging.setVisibility(View.GONE);
        }

    }

    /**
     * 获取音频视频数据
     *
     * @param holder
     * @param imessage
     */
    private void bindAvchatMessage(RecyclerHolder holder, IMMessage imessage) {
        // Call-record rows. An "[AUDIO]" marker anywhere in the content selects the voice icon and
        // anything else selects the video icon, each in the variant for the sender's side.
        String content = imessage.getContent();
        boolean isVideo = true;
        if (content.contains("[AUDIO]")) isVideo = false;
        String fromAccount = imessage.getFromAccount();
        // A null sender is treated as the current user for outgoing messages and as an empty
        // account for incoming ones, so isSelf never receives null. getItemViewType and bindText
        // use the same rule.
        if (fromAccount == null) {
            if (imessage.getDirect() == MsgDirectionEnum.Out) {
                fromAccount = "zhgcys" + app.userInfo.getUid();
            } else {
                fromAccount = "";
            }
        }
        if (isVideo) {
            if (isSelf(fromAccount)) {
                holder.setImageResource(R.id.adapter_chat_iv_icon, R.drawable.ic_icon_chat_video_right);
            } else {
                holder.setImageResource(R.id.adapter_chat_iv_icon, R.drawable.ic_icon_chat_video_left);
            }
        } else {
            if (isSelf(fromAccount)) {
                holder.setImageResource(R.id.adapter_chat_iv_icon, R.drawable.ic_icon_chat_voice_right);
            } else {
                holder.setImageResource(R.id.adapter_chat_iv_icon, R.drawable.ic_icon_chat_voice_left);
            }
        }
        // The label is everything after the first "]?". Without that marker, indexOf returns -1
        // and the text from the second character onward is shown.
        String disc = content.substring(content.indexOf("]?") + 2);
        holder.setText(R.id.adapter_chat_tv_content, disc);
    }

    /**
     * 绑定普通卡片
     *
     * @param holder
     * @param tip
     */
    private void bindCommonCard(boolean isRight, RecyclerHolder holder, String tip) {
        // Card JSON keys are imgurl, title, content, desc and link. optString returns an empty
        // string for a missing key, so an absent field just hides its view. A parse failure is
        // printed, and the views not yet set keep whatever the recycled row had.
        try {
            JSONObject json = new JSONObject(tip);
            String imgeUrl = json.optString("imgurl");
            String title = json.optString("title");
            String content = json.optString("content");
            String desc = json.optString("desc");
            final String link = json.optString("link");

            //是否显示卡片详情
            holder.visible(R.id.adapter_imchat_tip_common_card_vholder);

            // The details area was made visible just above. It is hidden again below when either
            // the title or the content is empty, so it shows only when both are present.
            JImageView ivIcon = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_card_iv_icon);
            if (TextUtils.isEmpty(imgeUrl)) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.display(imgeUrl);
            }

            if (TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_card_tv_title);
                holder.gone(R.id.adapter_imchat_tip_common_card_vholder);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_card_tv_title);
                EmojiTextView tvTitle = (EmojiTextView) holder.getView(R.id.adapter_imchat_tip_common_card_tv_title);
                // API 24 and later use the flags overload of Html.fromHtml; older releases only
                // have the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvTitle.setText(Html.fromHtml(title));
                }
                // LinkMovementMethod makes links inside the HTML tappable.
                tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                styleEmojiText(tvTitle, true, isRight);
            }

            EmojiTextView tvContent = (EmojiTextView) holder.getView(R.id.adapter_imchat_tip_common_card_tv_content);
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
                holder.gone(R.id.adapter_imchat_tip_common_card_vholder);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvContent.setText(Html.fromHtml(content));
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                styleEmojiText(tvContent, true, isRight);
            }
            if (TextUtils.isEmpty(desc)) {
                holder.gone(R.id.adapter_imchat_tip_common_card_tv_desc);
                holder.gone(R.id.adapter_imchat_tip_common_card_line);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_card_tv_desc);
                holder.visible(R.id.adapter_imchat_tip_common_card_line);
                holder.setText(R.id.adapter_imchat_tip_common_card_tv_desc, desc);
            }
            ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.adapter_imchat_layout_tip_common_card);
            // The link rides on the view tag and tagClickListener opens it. Clearing the listener
            // for cards without a link stops a recycled row from opening the previous card's link.
            if (!TextUtils.isEmpty(link)) {
                layout.setTag(link);
                layout.setOnClickListener(tagClickListener);
            } else {
                layout.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取医生卡片数据
     *
     * @param holder
     * @param tip
     */
    private void bindDoctorCard(RecyclerHolder holder, String tip) {
        // Fills the name, dept plus clinic, goodat, patient_num plus evaluate and avatar fields
        // into their labelled views. A tap anywhere on the block opens the link from the same
        // JSON.
        try {
            final JSONObject json = new JSONObject(tip);
            holder.setText(R.id.adapter_imchat_tip_doc_tv_name, json.optString("name"));
            holder.setText(R.id.adapter_imchat_tip_doc_tv_clinic, json.optString("dept") + "    " + json.optString("clinic"));
            holder.setText(R.id.adapter_imchat_tip_doc_tv_goodat, "擅长：" + json.optString("goodat"));
            holder.setText(R.id.adapter_imchat_tip_doc_tv_server, "已帮助患者" + json.optString("patient_num") + "人次    好评率：" + json.optString("evaluate"));
            JImageView ivAvatar = (JImageView) holder.getView(R.id.adapter_imchat_tip_doc_iv_avatar);
            ivAvatar.display(json.optString("avatar"));
            // The lambda keeps this json, so a recycled row opens the link of the card most
            // recently bound to it.
            holder.getView(R.id.adapter_imchat_layout_tip_doc).setOnClickListener(v -> {
                openDoctorPage(json, v);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定更新记录卡片
     *
     * @param holder
     * @param tip
     */
    private void bindUpdateInfo(RecyclerHolder holder, String tip) {
        // zyslink opens when it is present, otherwise link; both are read at bind time and
        // captured by the click lambda.
        try {
            final JSONObject json = new JSONObject(tip);
            String webLink = json.optString("link");
            String appLink = json.optString("zyslink");
            holder.getView(R.id.adapter_imchat_layout_tip_updateinfo).setOnClickListener(v -> openPreferredLink(appLink, webLink, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定通知卡片
     *
     * @param holder
     * @param tip
     */
    private void bindNotice(boolean isRight, RecyclerHolder holder, String tip) {
        // Notice JSON keys are icon, icon_dark, title, content, link and an optional action array
        // of {name, link} entries. Only the first three entries are shown.
        try {
            JSONObject json = new JSONObject(tip);
            String iconBlack = json.optString("icon");
            String iconWhite = json.optString("icon_dark");
            String title = json.optString("title");
            String content = json.optString("content");
            final String link = json.optString("link");

            JImageView ivIcon = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_notice_iv_icon);
            // An icon shows only when both variants exist: right rows display "icon" and left rows
            // display "icon_dark".
            if (TextUtils.isEmpty(iconBlack) || TextUtils.isEmpty(iconWhite)) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                if (isRight) {
                    ivIcon.display(iconBlack);
                } else {
                    ivIcon.display(iconWhite);
                }
            }

            if (TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_notice_tv_title);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_notice_tv_title);
                EmojiTextView tvTitle = (EmojiTextView) holder.getView(R.id.adapter_imchat_tip_common_notice_tv_title);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvTitle.setText(Html.fromHtml(title));
                }
                tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                styleEmojiText(tvTitle, true, isRight);
            }

            // The top bar hides only when both the "icon" URL and the title are empty; an
            // icon_dark value alone does not keep it visible.
            if (TextUtils.isEmpty(iconBlack) && TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_notice_layout_top);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_notice_layout_top);
            }


            EmojiTextView tvContent = (EmojiTextView) holder.getView(R.id.adapter_imchat_tip_common_notice_tv_content);
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvContent.setText(Html.fromHtml(content));
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                styleEmojiText(tvContent, true, isRight);
            }

            ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.adapter_imchat_layout_tip_common_notice);
            if (TextUtils.isEmpty(link)) {
                layout.setOnClickListener(null);
            } else {
                layout.setTag(link);
                layout.setOnClickListener(tagClickListener);
            }

            //是否显示通知详情
            holder.visible(R.id.adapter_imchat_tip_common_notice_vholder);

            // Each action row is a divider plus a label, and the label's tag carries the link for
            // tagClickListener. Every branch below sets the visibility of all six views, because
            // recycled rows may hold any earlier state.
            View line1 = holder.getView(R.id.adapter_imchat_tip_common_notice_line1);
            View line2 = holder.getView(R.id.adapter_imchat_tip_common_notice_line2);
            View line3 = holder.getView(R.id.adapter_imchat_tip_common_notice_line3);
            TextView tvName1 = (TextView) holder.getView(R.id.adapter_imchat_tip_common_notice_tv_desc1);
            TextView tvName2 = (TextView) holder.getView(R.id.adapter_imchat_tip_common_notice_tv_desc2);
            TextView tvName3 = (TextView) holder.getView(R.id.adapter_imchat_tip_common_notice_tv_desc3);
            JSONArray array = json.optJSONArray("action");
            // Example: with two actions, rows 1 and 2 show and row 3 hides.
            if (array != null && array.length() != 0) {
                if (array.length() > 2) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    tvName1.setVisibility(View.VISIBLE);
                    tvName2.setVisibility(View.VISIBLE);
                    tvName3.setVisibility(View.VISIBLE);
                    JSONObject json1 = array.getJSONObject(0);
                    tvName1.setText(json1.optString("name"));
                    tvName1.setTag(json1.optString("link"));
                    tvName1.setOnClickListener(tagClickListener);
                    JSONObject json2 = array.getJSONObject(1);
                    tvName2.setText(json2.optString("name"));
                    tvName2.setTag(json2.optString("link"));
                    tvName2.setOnClickListener(tagClickListener);
                    JSONObject json3 = array.getJSONObject(2);
                    tvName3.setText(json3.optString("name"));
                    tvName3.setTag(json3.optString("link"));
                    tvName3.setOnClickListener(tagClickListener);
                } else if (array.length() == 2) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.GONE);
                    tvName1.setVisibility(View.VISIBLE);
                    tvName2.setVisibility(View.VISIBLE);
                    tvName3.setVisibility(View.GONE);
                    JSONObject json1 = array.getJSONObject(0);
                    tvName1.setText(json1.optString("name"));
                    tvName1.setTag(json1.optString("link"));
                    tvName1.setOnClickListener(tagClickListener);
                    JSONObject json2 = array.getJSONObject(1);
                    tvName2.setText(json2.optString("name"));
                    tvName2.setTag(json2.optString("link"));
                    tvName2.setOnClickListener(tagClickListener);
                } else if (array.length() == 1) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                    tvName1.setVisibility(View.VISIBLE);
                    tvName2.setVisibility(View.GONE);
                    tvName3.setVisibility(View.GONE);
                    JSONObject json1 = array.getJSONObject(0);
                    tvName1.setText(json1.optString("name"));
                    tvName1.setTag(json1.optString("link"));
                    tvName1.setOnClickListener(tagClickListener);
                }
            } else {
                // With no actions, all rows hide. If there is no content either, the whole details
                // area hides, leaving nothing below the top bar.
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                tvName1.setVisibility(View.GONE);
                tvName2.setVisibility(View.GONE);
                tvName3.setVisibility(View.GONE);
                if (TextUtils.isEmpty(content)) {
                    holder.gone(R.id.adapter_imchat_tip_common_notice_vholder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared click handler for card, notice and big-picture blocks and their action rows: it opens
     * the view's String tag as an in-app web page. A tag that is not a String throws
     * ClassCastException, which is caught and printed.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String tag = (String) v.getTag();
                Navigator.toAppWeb(activity, tag, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 绑定大图预览
     *
     * @param holder
     * @param tip
     */
    private void bindBigPic(boolean isRight, RecyclerHolder holder, String tip) {
        // Big-picture JSON keys are imgurl, title, content, show_line, link and an action array
        // whose entries also carry color and imgurl. show_line is read with optInt, so a missing
        // value counts as 0 and hides the vertical line.
        try {
            JSONObject json = new JSONObject(tip);
            final String imgeUrl = json.optString("imgurl");
            String title = json.optString("title");
            String content = json.optString("content");
            int showLine = json.optInt("show_line");
            final String link = json.optString("link");

            ConstraintLayout layout = (ConstraintLayout) holder.getView(R.id.adapter_imchat_layout_tip_common_bigpic);
            if (TextUtils.isEmpty(link)) {
                layout.setOnClickListener(null);
            } else {
                layout.setTag(link);
                layout.setOnClickListener(tagClickListener);
            }

            JImageView ivIcon = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon);
            if (TextUtils.isEmpty(imgeUrl)) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                ivIcon.display(imgeUrl);
            }

            //是否显示通知详情
            holder.visible(R.id.adapter_imchat_tip_common_bigpic_vholder);

            // line1 is forced visible first. It is hidden again when title and content are both
            // empty, or when there are no actions, because a recycled row may have hidden it
            // earlier.
            View vLine1 = holder.getView(R.id.adapter_imchat_tip_common_bigpic_line1);
            vLine1.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(title)) {
                holder.gone(R.id.adapter_imchat_tip_common_bigpic_tv_title);
            } else {
                holder.visible(R.id.adapter_imchat_tip_common_bigpic_tv_title);
                EmojiTextView tvTitle = (EmojiTextView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_title);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvTitle.setText(Html.fromHtml(title));
                }
                tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
                styleEmojiText(tvTitle, true, isRight);
            }

            if (showLine == 1) {
                holder.visible(R.id.adapter_imchat_tip_common_bigpic_vline);
            } else {
                holder.gone(R.id.adapter_imchat_tip_common_bigpic_vline);
            }

            EmojiTextView tvContent = (EmojiTextView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_content);
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
                if (TextUtils.isEmpty(title)) {
                    holder.gone(R.id.adapter_imchat_tip_common_bigpic_vholder);
                    vLine1.setVisibility(View.GONE);
                }
            } else {
                tvContent.setVisibility(View.VISIBLE);
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvContent.setText(Html.fromHtml(content));
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                styleEmojiText(tvContent, true, isRight);
            }

            RelativeLayout layout1 = (RelativeLayout) holder.getView(R.id.adapter_imchat_tip_common_bigpic_layout_desc1);
            RelativeLayout layout2 = (RelativeLayout) holder.getView(R.id.adapter_imchat_tip_common_bigpic_layout_desc2);
            RelativeLayout layout3 = (RelativeLayout) holder.getView(R.id.adapter_imchat_tip_common_bigpic_layout_desc3);
            View vLine2 = holder.getView(R.id.adapter_imchat_tip_common_bigpic_line2);
            View vLine3 = holder.getView(R.id.adapter_imchat_tip_common_bigpic_line3);
            TextView tvName1 = (TextView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_desc1);
            TextView tvName2 = (TextView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_desc2);
            TextView tvName3 = (TextView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_tv_desc3);
            ImageView ivArrow1 = (ImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_arrow1);
            ImageView ivArrow2 = (ImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_arrow2);
            ImageView ivArrow3 = (ImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_arrow3);

            JImageView ivIcon1 = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon1);
            JImageView ivIcon2 = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon2);
            JImageView ivIcon3 = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_bigpic_iv_icon3);

            JSONArray array = json.optJSONArray("action");
            if (array != null && array.length() != 0) {
                if (array.length() > 2) {
                    vLine2.setVisibility(View.VISIBLE);
                    vLine3.setVisibility(View.VISIBLE);
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                    JSONObject json1 = array.getJSONObject(0);
                    tvName1.setText(json1.optString("name"));
                    // Each action may set its own text colour. An empty color falls back to the
                    // default for the row's side, and an unparseable one throws, which stops
                    // binding at the catch.
                    applyTextColor(tvName1, isRight, json1.optString("color"));
                    tvName1.setTag(json1.optString("link"));
                    tvName1.setOnClickListener(tagClickListener);
                    // An action with an imgurl shows that image in place of the arrow; without
                    // one, the arrow shows.
                    String imgUrl1 = json1.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl1)) {
                        ivIcon1.setVisibility(View.GONE);
                        ivArrow1.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon1.setVisibility(View.VISIBLE);
                        ivArrow1.setVisibility(View.GONE);
                        ivIcon1.display(imgUrl1);
                    }
                    JSONObject json2 = array.getJSONObject(1);
                    tvName2.setText(json2.optString("name"));
                    applyTextColor(tvName2, isRight, json2.optString("color"));
                    tvName2.setTag(json2.optString("link"));
                    tvName2.setOnClickListener(tagClickListener);
                    String imgUrl2 = json2.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl2)) {
                        ivIcon2.setVisibility(View.GONE);
                        ivArrow2.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon2.setVisibility(View.VISIBLE);
                        ivArrow2.setVisibility(View.GONE);
                        ivIcon2.display(imgUrl2);
                    }
                    JSONObject json3 = array.getJSONObject(2);
                    tvName3.setText(json3.optString("name"));
                    applyTextColor(tvName3, isRight, json3.optString("color"));
                    tvName3.setTag(json3.optString("link"));
                    tvName3.setOnClickListener(tagClickListener);
                    String imgUrl3 = json3.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl3)) {
                        ivIcon3.setVisibility(View.GONE);
                        ivArrow3.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon3.setVisibility(View.VISIBLE);
                        ivArrow3.setVisibility(View.GONE);
                        ivIcon3.display(imgUrl3);
                    }
                } else if (array.length() == 2) {
                    vLine2.setVisibility(View.VISIBLE);
                    vLine3.setVisibility(View.GONE);
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.GONE);
                    JSONObject json1 = array.getJSONObject(0);
                    tvName1.setText(json1.optString("name"));
                    applyTextColor(tvName1, isRight, json1.optString("color"));
                    tvName1.setTag(json1.optString("link"));
                    tvName1.setOnClickListener(tagClickListener);
                    String imgUrl1 = json1.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl1)) {
                        ivIcon1.setVisibility(View.GONE);
                        ivArrow1.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon1.setVisibility(View.VISIBLE);
                        ivArrow1.setVisibility(View.GONE);
                        ivIcon1.display(imgUrl1);
                    }
                    JSONObject json2 = array.getJSONObject(1);
                    tvName2.setText(json2.optString("name"));
                    applyTextColor(tvName2, isRight, json2.optString("color"));
                    tvName2.setTag(json2.optString("link"));
                    tvName2.setOnClickListener(tagClickListener);
                    String imgUrl2 = json2.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl2)) {
                        ivIcon2.setVisibility(View.GONE);
                        ivArrow2.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon2.setVisibility(View.VISIBLE);
                        ivArrow2.setVisibility(View.GONE);
                        ivIcon2.display(imgUrl2);
                    }
                } else if (array.length() == 1) {
                    vLine2.setVisibility(View.GONE);
                    vLine3.setVisibility(View.GONE);
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    JSONObject json1 = array.getJSONObject(0);
                    tvName1.setText(json1.optString("name"));
                    applyTextColor(tvName1, isRight, json1.optString("color"));
                    tvName1.setTag(json1.optString("link"));
                    tvName1.setOnClickListener(tagClickListener);
                    String imgUrl1 = json1.optString("imgurl");
                    if (TextUtils.isEmpty(imgUrl1)) {
                        ivIcon1.setVisibility(View.GONE);
                        ivArrow1.setVisibility(View.VISIBLE);
                    } else {
                        ivIcon1.setVisibility(View.VISIBLE);
                        ivArrow1.setVisibility(View.GONE);
                        ivIcon1.display(imgUrl1);
                    }
                }
            } else {
                vLine1.setVisibility(View.GONE);
                vLine2.setVisibility(View.GONE);
                vLine3.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定处方卡片
     *
     * @param holder
     * @param custommsg
     */
    private void bindPrescription(String type, RecyclerHolder holder, String custommsg) {
        // Type "4" nests the prescription under tip.typedata, while other types carry it at the
        // top level. If tip or typedata is missing, json is null, and the method stops at the
        // catch with nothing bound.
        try {
            JSONObject json;
            if ("4".equals(type)) {
                json = new JSONObject(custommsg).optJSONObject("tip").optJSONObject("typedata");
            } else {
                json = new JSONObject(custommsg);
            }

            String pdUrl = json.optString("name");
            final String Title = json.optString("title");
            String time = json.optString("time");
            String docname = json.optString("doc_name");
            String dept = json.optString("doc_dept");
            final String prescriptionUrl = json.optString("link");

            holder.getView(R.id.adapter_imchat_layout_tip_prescription).setOnClickListener(v -> {
                openPrescription(prescriptionUrl, v);
            });

            holder.setText(R.id.adapter_imchat_tip_prescription_tv_name, pdUrl);
            // An empty title falls back to a fixed label.
            if (!TextUtils.isEmpty(Title)) {
                holder.setText(R.id.adapter_imchat_tip_prescription_tv_text, Title);
            } else {
                holder.setText(R.id.adapter_imchat_tip_prescription_tv_text, "电子处方");
            }
            // time is passed to TimeUtil as the raw string from the JSON.
            holder.setText(R.id.adapter_imchat_tip_prescription_tv_time, TimeUtil.getDateStringFromTime2(time));

            holder.setText(R.id.adapter_imchat_tip_prescription_tv_docname_dept, docname + "    " + dept);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定量表数据
     *
     * @param holder
     * @param custommsg
     */
    private void bindScalePlate(RecyclerHolder holder, String custommsg) {
        // Scale JSON holds a title and an options array parsed into TipItem objects. Each option's
        // min must parse to an index from 0 to 9; that index picks which of the ten level icons
        // shows the option's icon.
        try {
            JSONObject json = new JSONObject(custommsg);
            String title = json.optString("title");
            List<TipItem> items = JSON.parseArray(json.optString("options"), TipItem.class);

            holder.setText(R.id.adapter_imchat_tip_common_scaleplate_title, title);
            RecyclerView rv = (RecyclerView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_levels_note);
            ScalePlateAdapter adapter;
            // A recycled row that already holds a ScalePlateAdapter gets its data replaced instead
            // of receiving a new adapter.
            if (rv.getAdapter() instanceof ScalePlateAdapter) {
                adapter = (ScalePlateAdapter) rv.getAdapter();
                adapter.setData(items);
            } else {
                adapter = new ScalePlateAdapter(context, items);
            }

            JImageView[] levels = new JImageView[10];
            levels[0] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level0_icon);
            levels[1] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level1_icon);
            levels[2] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level2_icon);
            levels[3] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level3_icon);
            levels[4] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level4_icon);
            levels[5] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level5_icon);
            levels[6] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level6_icon);
            levels[7] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level7_icon);
            levels[8] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level8_icon);
            levels[9] = (JImageView) holder.getView(R.id.adapter_imchat_tip_common_scaleplate_level9_icon);
            // INVISIBLE rather than GONE keeps all ten slots in the layout, so a shown icon keeps
            // its level's place.
            for (int i = 0; i < 10; i++) {
                levels[i].setVisibility(View.INVISIBLE);
            }
            for (TipItem item : items) {
                int index = CommonUtils.string2int(item.getMin());
                // An index outside 0 to 9 throws ArrayIndexOutOfBoundsException, and the catch
                // skips the rest of the method, including setAdapter below.
                levels[index].setVisibility(View.VISIBLE);
                levels[index].display(item.getIcon());
            }

            rv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定选择数据
     *
     * @param holder
     * @param custommsg
     */
    private void bindSelect(RecyclerHolder holder, String custommsg) {
        // Select JSON holds a title and options. The flex container is emptied first, because a
        // recycled row would otherwise keep the previous message's items.
        try {
            JSONObject json = new JSONObject(custommsg);
            String title = json.optString("title");
            List<TipItem> items = JSON.parseArray(json.optString("options"), TipItem.class);

            holder.setText(R.id.adapter_imchat_tip_common_select_title, title);

            FlexboxLayout layout = (FlexboxLayout) holder.getView(R.id.adapter_imchat_tip_common_select_data);
            layout.removeAllViews();
            for (TipItem item : items) {
                // An option titled "其他" shows its note directly after the title.
                if (TextUtils.equals(item.getTitle(), "其他")) {
                    layout.addView(createSelectItem(item.getTitle() + item.getNote()));
                } else {
                    layout.addView(createSelectItem(item.getTitle()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定图片数据
     *
     * @param holder
     * @param imessage
     */
    private void bindImage(RecyclerHolder holder, IMMessage imessage) {
        // Image attachments prefer the local path and fall back to the remote URL, and are sized
        // from the attachment's own width and height. Text messages carry "[img]url[/img]" and are
        // sized from the width and height in the URL's query.
        String imageUrl = null;
        JImageView ivImage = (JImageView) holder.getView(R.id.adapter_chat_iv_image);
        if (imessage.getMsgType() == MsgTypeEnum.image) {
            ImageAttachment attachment = (ImageAttachment) imessage.getAttachment();
            imageUrl = attachment.getPath();
            LogUtils.i("chatmsgadapter imageUrl path = " + attachment.getPath());
            LogUtils.i("chatmsgadapter imageUrl url = " + attachment.getUrl());
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = attachment.getUrl();
            }
            applyImageSize(ivImage, (float) attachment.getWidth(), (float) attachment.getHeight());
        } else {
            String content = imessage.getContent();
            // 5 is the length of "[img]"; getItemViewType only routes text here when "[/img]"
            // comes after it.
            imageUrl = content.substring(content.indexOf("[img]") + 5, content.indexOf("[/img]"));
            applyImageSizeFromUrl(ivImage, imageUrl);
        }
        LogUtils.i("chatmsgadapter imageUrl = " + imageUrl);
        // A null path becomes an empty string so that the startsWith check below never sees null;
        // an empty string goes to displayFile.
        if (imageUrl == null) imageUrl = "";
        // The plain tag carries the image source for imgBigClickListener, and keyed tags -10 and
        // -12 serve the long-click menu.
        ivImage.setTag(imageUrl);
        ivImage.setOnClickListener(imgBigClickListener);
        ivImage.setTag(-10, imessage);
        ivImage.setTag(-12, "image");
        ivImage.setOnLongClickListener(longClickListener);
        ivImage.setProgressBar(new CircleProgressDrawable(ivImage, 0xCC3DBB28, 0xCC3DBB28, 40, false));
        // Anything starting with "http" (which includes https) loads remotely; everything else is
        // treated as a file path.
        if (imageUrl.startsWith("http")) {
            ivImage.display(imageUrl);
        } else {
            ivImage.displayFile(imageUrl);
        }
    }

    /**
     * 绑定文字数据
     *
     * @param holder
     * @param imessage
     */
    private void bindText(RecyclerHolder holder, IMMessage imessage) {
        // The content is rendered as HTML with tappable links.
        EmojiTextView tv = (EmojiTextView) holder.getView(R.id.adapter_chat_tv_content);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            tv.setText(Html.fromHtml(imessage.getContent(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(imessage.getContent()));
        }

        tv.setTag(-10, imessage);
        tv.setTag(-12, "text");
        tv.setOnLongClickListener(longClickListener);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The side used for the span colour comes from the same null-sender rule as in
        // getItemViewType.
        String fromAccount = imessage.getFromAccount();
        if (fromAccount == null) {
            fromAccount = imessage.getDirect() == MsgDirectionEnum.Out ? "zhgcys" + app.userInfo.getUid() : "";
        }
        styleEmojiText(tv, false, isSelf(fromAccount));
    }

    /**
     * 处理量表选择 卡片适配
     *
     * @param title
     * @return
     */
    private View createSelectItem(String title) {
        // Inflated without a parent, so the view is returned unattached; bindSelect adds it to the
        // flex container.
        View view = inflater.inflate(R.layout.adapter_chat_right_custom_template_select_item_layout, null);
        JkyTextView tvItem = (JkyTextView) view.findViewById(R.id.adapter_chat_right_custom_template_select_item_tv);
        tvItem.setText(title);
        return view;
    }

    /**
     * 解析音频资源长度
     *
     * @param imUrl
     * @return
     */
    private int parseAudioDuration(String imUrl) {
        // Returns the first duration= value in the query, or 5 when the URL has no query or no
        // such key. Example: "a.aac?x=1&duration=14" returns 14.
        if (imUrl.contains("?")) {
            int startIndex = imUrl.indexOf("?") + 1;
            String vars = imUrl.substring(startIndex);
            String[] ps = vars.split("&");
            for (String p : ps) {
                if (p.startsWith("duration=")) {
                    return CommonUtils.string2int(p.substring(9));
                }
            }
        }
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Besides returning a type, this method changes custom messages: it rewrites their content
        // to the text that customType rows display, and may set the sender to "nurse". bindData
        // and onBindViewHolder call it again and get the same type back.
        IMMessage item = datas.get(position);
        String fromAccount = item.getFromAccount();
        if (fromAccount == null) {
            if (item.getDirect() == MsgDirectionEnum.Out) {
                fromAccount = "zhgcys" + app.userInfo.getUid();
            } else {
                fromAccount = "";
            }
        }
        if (item.getMsgType() == MsgTypeEnum.text) {
            String content = item.getContent();
            // Marker checks run in the order image, audio, call. The closing tag must come after
            // the opening one, which the substring calls in bindImage and bindAudio rely on.
            // Example: "[img]u[/img][audio]v[/audio]" becomes an image row.
            if (content.contains("[img]") && content.indexOf("[/img]") > content.indexOf("[img]")) {
                return !isSelf(fromAccount) ? leftImageType : rightImageType;
            } else if (content.contains("[audio]") && content.indexOf("[/audio]") > content.indexOf("[audio]")) {
                return !isSelf(fromAccount) ? leftAudioType : rightAudioType;
            } else if (content.startsWith("[avchat]")) {
                return isSelf(fromAccount) ? rightAvchatType : leftAvchatType;
            }
            return isSelf(fromAccount) ? rightTextType : leftTextType;
        } else if (item.getMsgType() == MsgTypeEnum.image) {
            return !isSelf(fromAccount) ? leftImageType : rightImageType;
        } else if (item.getMsgType() == MsgTypeEnum.audio) {
            return !isSelf(fromAccount) ? leftAudioType : rightAudioType;
        } else if (item.getMsgType() == MsgTypeEnum.custom) {
            // A missing attachment becomes a system-text row whose content is the upgrade notice.
            CustomAttachment attachment = (CustomAttachment) datas.get(position).getAttachment();
            if (attachment == null) {
                item.setContent("暂不支持的消息，请升级最新版查看。");
                return customType;
            }
            // Custom "text" messages show data.text, or the upgrade notice when data.text is empty
            // or the data is not valid JSON.
            boolean isText = "text".equals(attachment.getMsg().getType());
            if (isText) {
                String text = "暂不支持的消息，请升级最新版查看.";
                try {
                    JSONObject json = new JSONObject(attachment.getMsg().getData());
                    String content = json.optString("text");
                    if (!TextUtils.isEmpty(content)) text = content;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item.setContent(text);
                return customType;
            } else if (TextUtils.equals(attachment.getMsg().getRole(), "nurse")) {
                item.setFromAccount("nurse");
                fromAccount = "nurse";
            }
            if ("template_notice".equals(attachment.getMsg().getType())) {
                return isSelf(fromAccount) ? rightNoticeType : leftNoticeType;
            } else if ("template_card".equals(attachment.getMsg().getType())) {
                return isSelf(fromAccount) ? rightCardType : leftCardType;
            } else if ("template_picword".equals(attachment.getMsg().getType())) {
                return isSelf(fromAccount) ? rightPicwordType : leftPicwordType;
            } else if ("template_select".equals(attachment.getMsg().getType())) {
                return isSelf(fromAccount) ? rightSelectType : leftSelectType;
            } else if ("template_scaleplate".equals(attachment.getMsg().getType())) {
                return isSelf(fromAccount) ? rightScaleplateType : leftScaleplateType;
            } else {
                String text = "暂不支持的消息，请升级最新版查看.";
                if (!TextUtils.isEmpty(attachment.getMsg().getTip())) {
                    text = attachment.getMsg().getTip();
                }
                item.setContent(text);
                return customType;
            }
        } else {
            item.setContent("暂不支持的消息，请升级最新版查看！！");
            return customType;
        }
    }

    /**
     * Full refresh, because the read label on any own row may change.
     */
    public void setLastReadMsgTime(long lastReadMsgTime) {
        this.lastReadMsgTime = lastReadMsgTime;
        notifyDataSetChanged();
    }

    /**
     * Payload refresh: onBindViewHolder sees "title" and rebinds only the avatar and name of each
     * row instead of fully rebinding every row.
     */
    public void setPatientTitle(String patientTitle) {
        this.patientTitle = patientTitle;
        notifyItemRangeChanged(0, getItemCount(), "title");
    }

    /**
     * Full refresh, because every own row shows or hides its read label.
     */
    public void setShowReadReceipt(boolean showReadReceipt) {
        this.showReadReceipt = showReadReceipt;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(RecyclerHolder holder, int position, IMMessage item) {
        //显示时间
        holder.setText(R.id.adapter_chat_tv_time, TimeUtil.getStringFromLongTime(item.getTime()));
        // Recomputing the type here also applies the content rewrites from getItemViewType before
        // the switch below reads item.getContent().
        int type = getItemViewType(position);

        if (type < 100) {//自己发送的消息：发送状态与已读状态
            // Each status shows at most one of the failure icon and the spinner. A failed message
            // also stores itself on the icon's tag and registers the icon with the holder's click
            // handling.
            if (item.getStatus() == MsgStatusEnum.success) {
                holder.gone(R.id.adapter_chat_iv_send_fail);
                holder.gone(R.id.adapter_chat_pb_loading);
            } else if (item.getStatus() == MsgStatusEnum.sending) {
                holder.gone(R.id.adapter_chat_iv_send_fail);
                holder.visible(R.id.adapter_chat_pb_loading);
            } else if (item.getStatus() == MsgStatusEnum.fail) {
                holder.visible(R.id.adapter_chat_iv_send_fail);
                holder.gone(R.id.adapter_chat_pb_loading);
                holder.getView(R.id.adapter_chat_iv_send_fail).setTag(item);
                holder.click(R.id.adapter_chat_iv_send_fail);
            }
            TextView tvReadStatus = (TextView) holder.getView(R.id.adapter_chat_tv_read_status);
            LogUtils.i("adapter item.getTime() = " + item.getTime() + "\nlastReadMsgTime = " + lastReadMsgTime + "\nshowReadReceipt = " + showReadReceipt);
            if (showReadReceipt) {
                tvReadStatus.setVisibility(View.VISIBLE);
                // Only messages strictly earlier than lastReadMsgTime count as read. With
                // lastReadMsgTime at 5000, a message at 4999 shows the read label and one at 5000
                // shows the unread label.
                if (item.getTime() < lastReadMsgTime) {
                    tvReadStatus.setText("已读");
                    tvReadStatus.setTextColor(ContextCompat.getColor(context, R.color.color_read_bbbec3));
                } else {
                    tvReadStatus.setText("未读");
                    tvReadStatus.setTextColor(ContextCompat.getColor(context, R.color.color_unread_5394f7));
                }
            } else {
                tvReadStatus.setVisibility(View.GONE);
            }
        } else if (item.getMsgType() == MsgTypeEnum.custom) {//头像
            // System-text rows and the doctor card skip bindAvatar; onBindViewHolder applies the
            // same exclusion.
            if (type != customType && type != leftDoctorType) {
                bindAvatar(holder, item.getFromAccount());
            }
        } else {
            bindAvatar(holder, item.getFromAccount());
        }


        //自定义消息
        CustomAttachment attachment = null;
        String custommsg = null;
        String formtype = null;
        // Only custom messages with an attachment yield data and a type; for every other row both
        // stay null, and those rows' bind helpers do not take them.
        if (item.getMsgType() == MsgTypeEnum.custom) {
            attachment = (CustomAttachment) item.getAttachment();
            if (attachment != null) {
                custommsg = attachment.getMsg().getData();
                formtype = attachment.getMsg().getType();
            }
        }
        // Each left/right pair shares one helper. Template helpers that draw colours and icons
        // specific to a side receive the side as a boolean.
        switch (type) {
            case rightTextType:
            case leftTextType:
                bindText(holder, item);
                break;
            case rightImageType:
            case leftImageType:
                bindImage(holder, item);
                break;
            case rightAudioType:
            case leftAudioType:
                bindAudio(holder, item, type == leftAudioType, position);
                break;
            case rightAvchatType:
            case leftAvchatType:
                bindAvchatMessage(holder, item);
                break;
            case leftArchiveType:
                bindUpdateInfo(holder, custommsg);
                break;
            case leftDoctorType:
                bindDoctorCard(holder, custommsg);
                break;
            case leftPrescriptionType:
                bindPrescription(formtype, holder, custommsg);
                break;
            case leftNoticeType:
                bindNotice(false, holder, custommsg);
                break;
            case leftCardType:
                bindCommonCard(false, holder, custommsg);
                break;
            case leftPicwordType:
                bindBigPic(false, holder, custommsg);
                break;
            case leftSelectType:
                bindSelect(holder, custommsg);
                break;
            case leftScaleplateType:
                bindScalePlate(holder, custommsg);
                break;
            case customType:
                holder.setText(R.id.adapter_chat_tv_sys_text, item.getContent());
                break;
            case rightNoticeType:
                bindNotice(true, holder, custommsg);
                break;
            case rightCardType:
                bindCommonCard(true, holder, custommsg);
                break;
            case rightPicwordType:
                bindBigPic(true, holder, custommsg);
                break;
            case rightSelectType:
                bindSelect(holder, custommsg);
                break;
            case rightScaleplateType:
                bindScalePlate(holder, custommsg);
                break;
        }
    }

    /**
     * 获取头像名称数据
     *
     * @param holder
     * @param payload
     */
    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position, List<Object> payload) {
        // An empty payload means a full rebind, which is delegated to the base adapter.
        if (payload.isEmpty()) {
            super.onBindViewHolder(holder, position, payload);
            return;
        }
        // Guards against a partial refresh arriving while the list is empty.
        if (EmptyChecks.noEmptyList(getDatas())) {
            IMMessage item = getDatas().get(position);
            for (Object obj : payload) {
                String action = String.valueOf(obj);
                // Only "title" is handled: it redoes avatar and name on left rows, under the same
                // exclusions as bindData, and leaves everything else as bound.
                if ("title".equals(action)) {
                    int type = getItemViewType(position);
                    if (type >= 100 && type != customType && type != leftDoctorType) {
                        bindAvatar(holder, item.getFromAccount());
                    }
                }
            }
        }
    }

    private void openDoctorPage(JSONObject json, View v) {
        // Opens the doctor's link with a fixed page title.
        String link = json.optString("link");
        Navigator.toAppWeb(activity, link, "医生主页");
    }

    private void openPrescription(String prescriptionUrl, View v) {
        Navigator.toAppWeb(activity, prescriptionUrl, null);
    }

    private VoiceDownloadQueue.DownloadListener downloadListener = (success, url, savePath) -> {
        onDownloadEvent(success, url, savePath);
    };

    private static void onDownloadEvent(int success, String url, String savePath) {

    }

    private void openPatientRecord(String fromAccount, View v) {
        // Example: "zhgchz8812" opens the record for uid "8812". This is only called for accounts
        // that start with that prefix.
        String uid = fromAccount.substring("zhgchz".length());
        Navigator.toPatientRecord(activity, uid, null);
    }


    private boolean isSelf(String fromAccount) {
        // fromAccount must not be null; every caller first substitutes "zhgcys" + uid or "".
        // Example: with uid 42, only "zhgcys42" counts as the current user.
        return fromAccount.equals("zhgcys" + app.userInfo.getUid());
    }

    private void onAudioClick(View v) {
        // Hands the tapped bubble, tagged with the VoiceTag from bindAudio, to the player.
        voicePlayer.onClickAction(v);
    }

    /**
     * Returns the same player that the constructor passed to the playback object.
     */
    public VoicePlayer getAdapterPlayViewHandle() {
        return voicePlayer;
    }

    @Override
    public int getItemLayoutId(int index) {
        // Maps each view type to its row layout; any other value falls back to the left text
        // layout.
        if (index == rightTextType) {
            return R.layout.adapter_chat_right_text_layout;
        } else if (index == customType) {
            return R.layout.adapter_chat_text_custom_layout;
        } else if (index == rightImageType) {
            return R.layout.adapter_chat_right_image_layout;
        } else if (index == rightAudioType) {
            return R.layout.adapter_chat_right_audio_layout;
        } else if (index == rightAvchatType) {
            return R.layout.adapter_chat_right_avchat_layout;
        } else if (index == leftTextType) {
            return R.layout.adapter_chat_left_text_layout;
        } else if (index == leftImageType) {
            return R.layout.adapter_chat_left_image_layout;
        } else if (index == leftAudioType) {
            return R.layout.adapter_chat_left_audio_layout;
        } else if (index == leftAvchatType) {
            return R.layout.adapter_chat_left_avchat_layout;
        } else if (index == leftDoctorType) {
            return R.layout.adapter_chat_left_custom_doctor_layout;
        } else if (index == leftArchiveType) {
            return R.layout.adapter_chat_left_custom_archive_layout;
        } else if (index == leftPrescriptionType) {
            return R.layout.adapter_chat_left_custom_prescription_layout;
        } else if (index == leftNoticeType) {
            return R.layout.adapter_chat_left_custom_template_notice_layout;
        } else if (index == leftCardType) {
            return R.layout.adapter_chat_left_custom_template_card_layout;
        } else if (index == leftPicwordType) {
            return R.layout.adapter_chat_left_custom_template_picword_layout;
        } else if (index == rightNoticeType) {
            return R.layout.adapter_chat_right_custom_template_notice_layout;
        } else if (index == rightCardType) {
            return R.layout.adapter_chat_right_custom_template_card_layout;
        } else if (index == rightPicwordType) {
            return R.layout.adapter_chat_right_custom_template_picword_layout;
        } else if (index == rightSelectType) {
            return R.layout.adapter_chat_right_custom_template_select_layout;
        } else if (index == leftSelectType) {
            return R.layout.adapter_chat_left_custom_template_select_layout;
        } else if (index == rightScaleplateType) {
            return R.layout.adapter_chat_right_custom_template_scaleplate_layout;
        } else if (index == leftScaleplateType) {
            return R.layout.adapter_chat_left_custom_template_scaleplate_layout;
        }
        return R.layout.adapter_chat_left_text_layout;
    }

    @Override
    public void onVoicePlayingChanged(String uuid) {
        // Only stores the uuid; rows show the new state the next time they are bound.
        playingUuid = uuid;
    }

    public void setImgBigClickListener(View.OnClickListener onImgBigClickListener) {
        // Must be set before image rows bind, because bindImage reads this field when it attaches
        // the click listener.
        this.imgBigClickListener = onImgBigClickListener;
    }
}
