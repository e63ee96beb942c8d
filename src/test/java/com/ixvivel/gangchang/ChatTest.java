/*
 * Exercises the doctor's chat screen with one patient under Robolectric. The patient side sends
 * through LocalHub and signs in as more accounts where a test needs them. Messages go both ways, a
 * failed one is sent again, and messages are revoked and copied. Pictures and voice are sent and
 * viewed, and the chat form decides whether input is shown and lets the service end. The rest
 * checks the cards sent from pickers and the fast-reply templates. The helpers open the chat from
 * the message centre, list what the patient received without read receipts, fake a gallery result
 * and build picture files. Each card test checks what arrived through the patient's newest recent
 * contact.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.base.BaseChatActivity;
import com.ixvivel.gangchang.ui.home.CaseDetailsActivity;
import com.ixvivel.gangchang.ui.message.ChatMsgMeasureModelActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.shop.ShopListActivity;
import com.ixvivel.gangchang.ui.recommend.doctor.RecommendDoctorActivity;
import com.ixvivel.gangchang.ui.replytemplate.ReplyTemplateActivity;
import com.ixvivel.gangchang.ui.replytemplate.ReplyTemplateEditActivity;
import com.ixvivel.gangchang.ui.workbench.science.RecommendScienceListActivity;
import com.ixvivel.gangchang.ui.workbench.science.ScienceArticleDetailActivity;
import com.ixvivel.jkyimage.JImageViewZoom;
import com.ixvivel.jkyimage.zoomable.photopager.JImagePagerActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import host.Host;
import voice.VoiceRecordPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat with a patient: text both ways, a failed message sent again, revoke and copy, pictures and voice, the chat
 * form's gate, cards (a doctor, a medical scale, a science item) and the fast-reply templates.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Built fresh before every test and stopped after it.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        // The patient's account is signed in so that its messages reach the doctor and its display
        // name shows.
        LocalHub.get().login("zhgchz2008", "赵先生");
    }

    @After
    public void stop() {
        host.stop();
    }

    /** The patient writes first; the doctor opens the chat from the message centre (the guide shown once closed). */
    private void openChat(String patient) {
        // The patient's first text makes the chat appear in the message centre, and tapping that
        // text opens it.
        LocalHub.get().send(patient, MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "医生您好"));
        host.waitFor(300).tap("view_custom_title_msg").tapText("医生您好").back();
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        // The chat must open without the "patient does not exist" toast, which the app shows when
        // it cannot load the patient.
        assertFalse(ShadowToast.showedToast("患者不存在"));
    }

    /** What the patient's account got in the chat, read receipts left out. */
    private List<IMMessage> patientSees(String patient) {
        // The chat as stored for the patient's account, oldest first. Custom messages whose
        // attachment mentions read_receipt are removed, so indexes count only real messages.
        List<IMMessage> got = LocalHub.get().messages(patient, "zhgcys1001", SessionTypeEnum.P2P);
        got.removeIf(m -> m.getMsgType() == MsgTypeEnum.custom && m.getAttachStr().contains("read_receipt"));
        return got;
    }

    @Test
    public void textGoesBothWaysAndAFailedOneIsSentAgain() {
        openChat("zhgchz2008");
        assertTrue(host.texts().toString(), host.texts().contains("医生您好"));

        host.type("view_chat_et_text_input", "请按时换药").tap("view_chat_btn_send");
        // Index 1 because index 0 is the patient's own greeting.
        assertEquals("请按时换药", patientSees("zhgchz2008").get(1).getContent());
        assertTrue(host.texts().toString(), host.texts().contains("请按时换药"));

        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "好的，谢谢医生"));
        // waitFor(300) lets the incoming message reach the open chat.
        host.waitFor(300);
        assertTrue(host.texts().toString(), host.texts().contains("好的，谢谢医生"));

        LocalHub.get().logout("zhgcys1001"); // the IM server drops the doctor's connection for a while
        host.type("view_chat_et_text_input", "明天来复查").tap("view_chat_btn_send");
        // Only the patient's three messages are there, so the message sent while signed out never
        // arrived.
        assertEquals(3, patientSees("zhgchz2008").size());
        LocalHub.get().login("zhgcys1001", null);
        // Signing back in alone does not resend. The failure icon asks first, and only the
        // dialog's OK sends again.
        host.tap("adapter_chat_iv_send_fail");
        assertTrue(host.texts().toString(), host.texts().contains("重新发送此消息？"));
        host.tap("dialog_prompt_btn_ok");
        // After the resend the message is fourth for the patient, and the doctor's copy is marked
        // success.
        assertEquals("明天来复查", patientSees("zhgchz2008").get(3).getContent());
        assertEquals(MsgStatusEnum.success, LocalHub.get().messages("zhgcys1001", "zhgchz2008", SessionTypeEnum.P2P).get(3).getStatus());
    }

    @Test
    public void aTextWithAnOpenImageTagIsShownAsText() {
        openChat("zhgchz2008");
        // A text that starts with the image tag but is not a picture must still show verbatim.
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "[img]发不出图片"));
        host.waitFor(300);
        assertTrue(host.texts().toString(), host.texts().contains("[img]发不出图片"));
    }

    @Test
    public void ownMessageIsRevokedAndTextCopied() {
        openChat("zhgchz2008");
        host.type("view_chat_et_text_input", "这条发错了").tap("view_chat_btn_send");

        // Long-pressing the patient's message opens the row menu. Revoke is hidden for messages
        // the doctor did not send.
        host.longTapText("医生您好");
        assertEquals(View.GONE, menu(R.id.popup_chat_menu_tv_revocation).getVisibility()); // not the doctor's own
        host.tap("popup_chat_menu_tv_copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("医生您好", clipboard.getText().toString());
        assertEquals("内容已复制到剪切板上", ShadowToast.getTextOfLatestToast());

        // Revoking the doctor's own message removes it from the screen and from the patient's
        // side, where only the greeting stays.
        host.longTapText("这条发错了");
        host.tap("popup_chat_menu_tv_revocation");
        assertEquals("你撤回了一条消息", ShadowToast.getTextOfLatestToast());
        assertFalse(host.texts().toString(), host.texts().contains("这条发错了"));
        assertEquals(1, patientSees("zhgchz2008").size());
        host.back(); // the conversation list's preview falls back to the message before
        assertFalse(host.texts().toString(), host.texts().contains("这条发错了"));
    }

    /** Opens the gallery from the more grid and picks new pictures of these names there. */
    private List<File> pickPictures(String... names) throws IOException {
        // Tapping the picture item starts the gallery, which becomes the current screen.
        host.tap("view_chat_btn_more").tapText("图片"); // the gallery opens
        List<File> files = new ArrayList<>();
        // Each name becomes a new PNG file wrapped as picked media with its path and mime type.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String name : names) {
            File picture = picture(name);
            LocalMedia media = new LocalMedia();
            media.setPath(picture.getPath());
            media.setMimeType("image/png");
            picked.add(media);
            files.add(picture);
        }
        // The gallery screen is given the picker's result and finished, as if the pictures had
        // been chosen there.
        host.current().setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        host.current().finish();
        // The wait lets the chat receive the result and send the pictures.
        host.waitFor(300).tap("view_chat_btn_more"); // the more grid folded
        return files;
    }

    @Test
    public void picturesAreShownFullScreenPagedAndOneSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openChat("zhgchz2008");
        pickPictures("wound1.png", "wound2.png");
        host.tap("adapter_chat_iv_image"); // the first shown
        assertTrue(host.screens().toString(), host.current() instanceof JImagePagerActivity);
        // The viewer's counter shows the position over the total, here the first of two.
        assertTrue(host.texts().toString(), host.texts().contains("(1/2)"));
        ((ViewPager) host.find("image_pager")).setCurrentItem(1);
        // Paging by code needs a looper pass before the counter reads 2/2.
        host.waitFor(0);
        assertTrue(host.texts().toString(), host.texts().contains("(2/2)"));
        // Rotation recreates the viewer, and saving must still work afterwards.
        host.rotate().tap("image_pager_save"); // the turned pager still saves
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }

    /** A new picture of this name on the device. */
    private static File picture(String name) throws IOException {
        // Stored in the app's files directory, so no storage permission is needed to write it.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 bitmap is encoded as PNG, which gives real picture bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** A view of the chat row's menu (a popup window). */
    private static View menu(int id) {
        // The row menu is a popup window, so it is fetched from the application's latest popup
        // instead of from the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void pictureAndVoiceAreSentAndTheirVoiceReadAsText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        openChat("zhgchz2008");
        File theirs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zhgchz2008-voice1.amr");
        // A few bytes are written so that the voice file exists and has content to send.
        Files.write(theirs.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        // The duration is given in milliseconds; 4000 shows in the bubble as 4".
        LocalHub.get().send("zhgchz2008", MessageBuilder.createAudioMessage("zhgcys1001", SessionTypeEnum.P2P, theirs, 4000));
        host.waitFor(300);
        host.tapText("4\""); // the voice's length, in its bubble: a tap plays it, a long press opens its menu
        assertEquals(View.VISIBLE, host.find("adapter_chat_pb_audio_playing").getVisibility());
        host.longTapText("4\"");
        host.tap("popup_chat_menu_tv_voice_to_text");
        assertTrue(host.texts().toString(), host.texts().contains("医生，我今天换药的时候有点出血"));

        File received = picture("theirs.png"); // the patient's picture opens in the viewer by its url
        LocalHub.get().send("zhgchz2008", MessageBuilder.createImageMessage("zhgcys1001", SessionTypeEnum.P2P, received, ""));
        host.waitFor(300).tap("adapter_chat_iv_image");
        // The viewer's url points at the sent file's path.
        assertEquals(received.getAbsolutePath(), ((JImageViewZoom) host.find("image_pager_zoom")).url.getPath());
        host.back();

        File picture = pickPictures("wound.png").get(0);
        // Index 3: the greeting, the patient's voice and picture, then the doctor's picture.
        IMMessage sent = patientSees("zhgchz2008").get(3);
        assertEquals(MsgTypeEnum.image, sent.getMsgType());
        assertEquals(picture.getAbsolutePath(), ((ImageAttachment) sent.getAttachment()).getUrl());

        // This button turns the text box into the hold-to-talk button checked next.
        host.tap("view_chat_btn_voice2text"); // to the voice button
        View talk = host.find("view_chat_btn_voice_input");
        assertEquals("按住 说话", ((TextView) talk).getText().toString());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the recorder starts 100 ms after the press
        // The recorder popup is a private field of the chat activity base class, so it is read
        // through reflection to find the file being recorded.
        Field popup = BaseChatActivity.class.getDeclaredField("voiceRecorder");
        popup.setAccessible(true);
        File voice = new File(((VoiceRecordPopup) popup.get(host.current())).recorder.getCurrentRecorderFilePath());
        assertTrue(voice.length() > 0); // what the microphone recorded
        // The test sleeps in real time for more than a second before releasing, and the sent voice
        // must last at least 1000 ms.
        Thread.sleep(1100); // held for a second
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        host.waitFor(0);
        // Index 4 follows the doctor's picture.
        sent = patientSees("zhgchz2008").get(4);
        assertEquals(MsgTypeEnum.audio, sent.getMsgType());
        assertEquals(voice.getAbsolutePath(), ((AudioAttachment) sent.getAttachment()).getUrl());
        assertTrue(((AudioAttachment) sent.getAttachment()).getDuration() >= 1000);
    }

    @Test
    public void theChatFormGatesInputAndTheServiceCloses() {
        // A second patient account whose service has already ended.
        LocalHub.get().login("zhgchz2009", "钱女士");
        openChat("zhgchz2009"); // her follow-up service has ended
        assertEquals(View.GONE, host.find("view_chat_layout_input_show").getVisibility());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("随访服务已结束", "查看聊天记录")));
        // The gate's only button leaves the chat.
        host.tap("view_chat_layout_cannot_input"); // its one button: back
        assertFalse(host.current() instanceof ImChatActivity);

        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "伤口怎么处理"));
        host.waitFor(300).tapText("伤口怎么处理");
        // For the first patient, whose service is open, the input bar is shown.
        assertEquals(View.VISIBLE, host.find("view_chat_layout_input_show").getVisibility());
        host.tap("view_chat_btn_more").tapText("病例信息");
        assertTrue(host.screens().toString(), host.current() instanceof CaseDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("混合痔术后", "术后第五天排便时疼痛，少量出血")));
        host.back();
        host.tapText("结束服务");
        // Ending the service sets the chat record with service id f1 to end in the backend.
        assertEquals("end", host.backend.store().find("chats", "service_id", "f1").getString("status"));
        host.waitFor(300); // the patient's IM tells the open chat, which closes
        assertFalse(host.screens().toString(), host.current() instanceof ImChatActivity);
        // Reopening the chat from the list shows the ended-service gate in place of input.
        host.tapText("赵先生");
        assertEquals(View.GONE, host.find("view_chat_layout_input_show").getVisibility());
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("服务已结束", "查看聊天记录")));
    }

    @Test
    public void aDoctorFoundByPhoneIsRecommended() {
        openChat("zhgchz2008");
        host.tap("view_chat_btn_more").tapText("推荐医生");
        assertTrue(host.screens().toString(), host.current() instanceof RecommendDoctorActivity);
        host.tap("view_common_tv_search");
        // Searching with an empty box only toasts for a phone number.
        assertEquals("请输入要推荐的医生的手机号码", ShadowToast.getTextOfLatestToast());
        // An unknown number finds nobody, and a registered doctor's number finds that doctor.
        host.type("view_common_et_search", "13800000009").tap("view_common_tv_search");
        assertTrue(host.texts().toString(), host.texts().contains("查询无结果！"));
        host.type("view_common_et_search", "13800000002").tap("view_common_tv_search");
        assertTrue(host.texts().toString(), host.texts().contains("王晓岚"));

        host.tap("adapter_recommend_doctor_tv_send");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        host.tap("view_chat_btn_more"); // the more grid folded
        assertTrue(host.texts().toString(), host.texts().contains("王晓岚"));
        // The card is read from the patient's newest recent contact. The backend also records the
        // invited doctor against the patient's team id.
        String card = lastToPatient().getAttachment().toJson(false);
        assertTrue(card, card.contains("[推荐医生]") && card.contains("示例县中医院"));
        assertEquals("1002", host.backend.store().find("group_cards", "team_id", "zhgchz2008").getString("invite_doc"));
    }

    /** The chat's more menu: the remark dialog shows the patient's name and since when they follow the doctor. */
    @Test
    public void aPatientsRemarkIsSetFromTheChat() {
        LocalHub.get().login("zhgchz2001", "张女士");
        openChat("zhgchz2001");
        // The title's right icon opens the menu that holds the remark option.
        host.tap("title_iv_right").tapText("添加备注");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("张女士", "2025-12-01")));
        host.type("dialog_chat_update_etnote", "张阿姨").tap("dialog_chat_update_ok");
        assertEquals("添加备注成功", ShadowToast.getTextOfLatestToast());
        // The remark is saved on the patient record keyed by the patient's uid.
        assertEquals("张阿姨", host.backend.store().find("patients", "p_uid", "2001").getString("remark_pname"));
    }

    @Test
    public void aMedicalScaleIsPreviewedAndSent() {
        openChat("zhgchz2008");
        host.tap("view_chat_btn_more").tapText("医学量表");
        assertTrue(host.screens().toString(), host.current() instanceof ChatMsgMeasureModelActivity);
        assertTrue(host.texts().toString(), host.texts().contains("排便情况"));
        // The first row's preview dialog shows the scale with its score ranges, and its send
        // button sends the card.
        host.tap("adapter_chat_measure_model_preview"); // 疼痛评分（NRS）
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("疼痛评分（NRS）", "4-6:中度")));
        host.tap("dialog_chatmsg_measure_model_send");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        host.tap("view_chat_btn_more"); // the more grid folded
        assertTrue(host.texts().toString(), host.texts().contains("疼痛评分（NRS）"));
        String card = lastToPatient().getAttachment().toJson(false);
        // The card's JSON names the scale template and the scale's id.
        assertTrue(card, card.contains("template_scaleplate") && card.contains("\"id\":\"m1\""));
    }

    /** The newest message of the patient's chat with the doctor. */
    private static RecentContact lastToPatient() {
        // The first recent contact of the patient's account is its chat with the doctor, and it
        // carries the newest message's content and attachment.
        return LocalHub.get().recentContacts("zhgchz2008").get(0);
    }


    @Test
    public void aScienceItemChosenInItsPickerGoesAsACardThatOpensIt() {
        openChat("zhgchz2008");
        host.tapText("科普宣教");
        assertTrue(host.screens().toString(), host.current() instanceof RecommendScienceListActivity);
        // tapInRow presses the send button in the row that holds the given title.
        host.tapInRow("adapter_recommend_science_tv_send", "便秘患者的饮食建议"); // the second row's
        assertTrue(host.texts().toString(), host.texts().contains("【图文】便秘患者的饮食建议"));
        String card = lastToPatient().getAttachment().toJson(false);
        assertTrue(card, card.contains("[科普宣教]") && card.contains("science_article_detail"));
        // Tapping the card in the chat opens the article by the id stored in the card, passed as
        // the intent's id extra.
        host.tap("adapter_imchat_layout_tip_common_card");
        assertTrue(host.screens().toString(), host.current() instanceof ScienceArticleDetailActivity);
        assertEquals("3", host.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void goodsChosenInThePickerGoAsACard() {
        openChat("zhgchz2008");
        host.tapText("好物推荐");
        assertTrue(host.screens().toString(), host.current() instanceof ShopListActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("肛肠术后坐浴盆", "高纤维膳食补充剂")));
        // The list shows only goods marked as recommended.
        assertFalse(host.texts().contains("医用痔疮冷敷贴")); // not recommended
        // The title's right button brings up selection; sending with nothing checked only shows a
        // toast.
        host.tap("title_tv_right").tap("act_shop_list_tv_send");
        assertEquals("请选择推荐的商品", ShadowToast.getTextOfLatestToast());
        host.tap("adapter_shop_recommend_iv_check");
        // The send label counts the checked goods.
        assertTrue(host.texts().toString(), host.texts().contains("发送（1）"));
        host.tap("act_shop_list_tv_send");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        String card = lastToPatient().getAttachment().toJson(false);
        assertTrue(card, card.contains("肛肠术后坐浴盆"));
    }

    @Test
    public void templatesAreAddedEditedDeletedAndSent() {
        openChat("zhgchz2008");
        host.tapText("快捷回复");
        assertTrue(host.screens().toString(), host.current() instanceof ReplyTemplateActivity);
        assertTrue(host.texts().toString(), host.texts().contains("换药提醒"));

        host.tap("title_tv_right");
        assertTrue(host.screens().toString(), host.current() instanceof ReplyTemplateEditActivity);
        // The form checks the title before the content, so each empty field gets its own toast in
        // turn.
        host.tap("act_reply_template_tv_submit");
        assertEquals("请填写快速回复的标题", ShadowToast.getTextOfLatestToast());
        host.type("act_reply_template_et_title", "用药说明").tap("act_reply_template_tv_submit");
        assertEquals("请填写快速回复的内容", ShadowToast.getTextOfLatestToast());
        host.type("act_reply_template_et_content", "马应龙痔疮膏每日两次").tap("act_reply_template_tv_submit");
        assertTrue(host.screens().toString(), host.current() instanceof ReplyTemplateActivity);
        JSONObject added = host.backend.store().find("reply_templates", "title", "用药说明");
        // The new template is stored under the signed-in doctor's uid.
        assertEquals("1001", added.getString("uid"));
        assertTrue(host.texts().toString(), host.texts().contains("用药说明"));

        host.tap("adapter_reply_template_tv_edit"); // the newest first
        assertEquals("用药说明", ((EditText) host.find("act_reply_template_et_title")).getText().toString());
        host.type("act_reply_template_et_content", "痔疮膏每日早晚各一次").tap("act_reply_template_tv_submit");
        // The edit is checked on the record fetched before, whose content must now be the new
        // text.
        assertEquals("痔疮膏每日早晚各一次", added.getString("content"));
        assertTrue(host.texts().toString(), host.texts().contains("痔疮膏每日早晚各一次"));

        // The first delete button belongs to the newest template, and the dialog's OK confirms the
        // delete.
        host.tap("adapter_reply_template_tv_delete").tap("dialog_prompt_btn_ok");
        assertEquals("模板删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(host.backend.store().find("reply_templates", "title", "用药说明"));
        assertFalse(host.texts().contains("用药说明"));

        // Send fills the chat's input with the template's text. The message only goes out on the
        // send tap after it.
        host.tap("adapter_reply_template_tv_send"); // 复查提醒
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertEquals("术后两周请来门诊复查，挂号时选择肛肠外科。", ((EditText) host.find("view_chat_et_text_input")).getText().toString());
        host.tap("view_chat_btn_send");
        assertEquals("术后两周请来门诊复查，挂号时选择肛肠外科。",
                LocalHub.get().recentContacts("zhgchz2008").get(0).getContent());
    }
}
