/*
 * Drives the app under Robolectric through its messaging screens, with each test starting from a
 * fresh Host logged in as one doctor and stopped afterwards. Incoming traffic is injected through
 * LocalHub, which logs a sender account in and sends to the doctor's account "zhgcys1001". The
 * tests then tap through the UI and check both the shown texts and the state held by LocalHub or
 * the backend store. The helpers notice and message build the two kinds of traffic: a custom
 * notice card, and a text message carrying a push payload. Assertions pass the current texts or
 * screens as their message, so a failure shows what was on screen.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.message.ChatHistoryActivity;
import com.ixvivel.gangchang.ui.message.ChatRecordActivity;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.message.MessageActivity;
import com.ixvivel.gangchang.ui.message.SystemMessageActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.chat.custom.CustomAttachment;
import app.navigation.Navigator;
import host.Host;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Messaging around the chat: the message centre's conversations, system messages, a tapped notification, the
 * server's chat history and the record of an urgent-help service.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * The app driver for one test. It is created in login and released in stop, so nothing carries
     * over between tests.
     */
    private Host host;

    @Before
    public void login() throws Exception {
        // Each test starts logged in as the doctor. A failure here is thrown out of the @Before
        // method, so JUnit reports the test without running its body.
        host = new Host().launch().loginAs("13800000001");
    }

    @After
    public void stop() {
        // JUnit runs this after every test, passed or failed, so the host is always stopped.
        host.stop();
    }

    @Test
    public void conversationsShowUnreadAndOpenClearAndDelete() {
        // The sender must be logged in to LocalHub before it can send. The name given here is the
        // one the conversation list is expected to show.
        LocalHub.get().login("zhgchz2008", "赵先生");
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "医生您好"));
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "术后伤口有点痛"));
        // The wait lets both sent messages arrive before the message centre is opened from the
        // title bar.
        host.waitFor(300).tap("view_custom_title_msg");
        assertTrue(host.screens().toString(), host.current() instanceof MessageActivity);
        // Two unread messages produce both the header count and the badge "2", and the later
        // message's text is shown as the preview.
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("您有2条未读消息", "赵先生", "术后伤口有点痛", "2")));

        // Clearing is checked in two places: on LocalHub's recent contact, and on screen, where
        // the badge text "2" must be gone.
        host.tap("adapter_msglist_tv_clear");
        assertEquals(0, LocalHub.get().recentContacts("zhgcys1001").get(0).getUnreadCount());
        assertTrue(host.texts().toString(), host.texts().contains("您有0条未读消息"));
        assertFalse(host.texts().contains("2"));

        host.tapText("赵先生");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        // The chat is opened for the sender, whose account is passed as the "account" extra.
        assertEquals("zhgchz2008", host.current().getIntent().getStringExtra("account"));
        host.back().back(); // the chat's first-time guide, then the chat
        assertTrue(host.texts().toString(), host.texts().contains("术后伤口有点痛")); // the chat's hidden read receipt left no trace

        // A long tap opens the conversation's menu. Deleting from it must remove both the recent
        // contact and the stored P2P messages, leaving the empty-list text.
        host.longTapText("赵先生");
        host.tap("dialog_message_delete_item");
        assertTrue(LocalHub.get().recentContacts("zhgcys1001").isEmpty());
        assertTrue(LocalHub.get().messages("zhgcys1001", "zhgchz2008", SessionTypeEnum.P2P).isEmpty());
        assertTrue(host.texts().toString(), host.texts().contains("暂无消息"));
        assertFalse(host.texts().contains("赵先生"));
    }

    /** The system account sends a notice card. */
    private static void notice(String title, String content) {
        // The system account must be logged in before it sends. The attachment JSON carries an
        // abbr, which is what the conversation list previews, and a data object with the title,
        // content, the card's link and one action. title and content are put into the JSON as they
        // are, so they must not contain quotes or backslashes.
        LocalHub.get().login("zhgc_sys_msg", "系统消息");
        String json = "{\"type\":\"template_notice\",\"abbr\":\"[系统通知]\",\"data\":{\"title\":\"" + title + "\",\"content\":\""
                + content + "\",\"link\":\"https://app-server.example/h5/notice/verify\",\"action\":[{\"name\":\"查看详情\",\"link\":\"https://app-server.example/h5/notice/verify\"}]}}";
        LocalHub.get().send("zhgc_sys_msg", MessageBuilder.createCustomMessage("zhgcys1001", SessionTypeEnum.P2P, new CustomAttachment(json)));
    }

    @Test
    public void systemMessagesShowTheirCardsAndOpenTheirLinks() {
        // One notice gives the system conversation an unread count of 1, shown as its badge, with
        // the notice's abbr as the preview.
        notice("认证审核通过", "您的医生认证已审核通过");
        host.waitFor(300).tap("view_custom_title_msg");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("系统消息", "[系统通知]", "1")));

        host.tapText("系统消息");
        assertTrue(host.screens().toString(), host.current() instanceof SystemMessageActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("认证审核通过", "您的医生认证已审核通过", "查看详情")));
        // Opening the system message screen marks its messages read, so the recent contact's
        // unread count drops to 0.
        assertEquals(0, LocalHub.get().recentContacts("zhgcys1001").get(0).getUnreadCount());

        // The second notice arrives while the system message screen is already open. The wait lets
        // it show there without reopening the screen.
        notice("新的患者咨询", "赵先生向您发起了图文咨询");
        host.waitFor(500);
        // indexOf returns -1 for a missing text, so the first check makes sure the new card is
        // present before the order is compared.
        assertTrue(host.texts().toString(), host.texts().indexOf("新的患者咨询") >= 0
                && host.texts().indexOf("新的患者咨询") < host.texts().indexOf("认证审核通过")); // the newest on top

        // The tapped view is the newest card's layout. It opens the web screen with the card's
        // link in the "link" extra.
        host.tap("adapter_imchat_layout_tip_common_notice"); // the newest card
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/notice/verify", host.current().getIntent().getStringExtra("link"));
    }

    /** A message from the account, with the push payload its sender's app puts on it. */
    private static IMMessage message(String from, String text) {
        // The sender logs in without a display name, since only its account matters for routing.
        LocalHub.get().login(from, null);
        IMMessage message = MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, text);
        // The payload names the sender account and a "p2p" message type. Tapping the notification
        // is expected to route on these.
        Map<String, Object> payload = new HashMap<>();
        payload.put("account", from);
        payload.put("msgtype", "p2p");
        message.setPushPayload(payload);
        LocalHub.get().send(from, message);
        // The message is returned so the test can hand this same object to
        // LocalHub.tapNotification.
        return message;
    }

    @Test
    public void aTappedNotificationOpensItsChat() {
        IMMessage message = message("zhgchz2008", "医生，伤口有点渗血");
        host.waitFor(300);
        // The tap must be accepted before the resulting screen is checked.
        assertTrue(LocalHub.get().tapNotification(message));
        host.waitFor(300);
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertEquals("zhgchz2008", host.current().getIntent().getStringExtra("account"));
        // Only the guide is closed here, so the chat stays on top for the text check. The next
        // back then leaves the chat.
        host.back(); // the chat's guide
        assertTrue(host.texts().toString(), host.texts().contains("医生，伤口有点渗血"));

        host.back();
        // A notification from the system account must open the system message screen rather than a
        // chat.
        assertTrue(LocalHub.get().tapNotification(message("zhgc_sys_msg", "系统维护通知")));
        host.waitFor(300);
        assertTrue(host.screens().toString(), host.current() instanceof SystemMessageActivity);
        assertTrue(host.texts().toString(), host.texts().contains("系统维护通知"));
    }

    @Test
    public void anUrgentServicesRecordShowsItsMessagesAndCallsBack() {
        // The patient writes into the team session "team-u1", which belongs to urgent service
        // "u1".
        LocalHub.get().login("zhgchz2004", "周先生");
        LocalHub.get().send("zhgchz2004", MessageBuilder.createTextMessage("team-u1", SessionTypeEnum.Team, "便后出血三天了"));
        // The service row is looked up before the taps, and the assertions later read it only
        // through this reference. They therefore expect the taps to change this same object.
        JSONObject service = host.backend.store().find("service_patients", "id", "u1");
        host.waitFor(300).tap("act_main_tab_workbench").tapText("紧急求助");
        host.tapText("周建国（男，58岁）");
        assertTrue(host.screens().toString(), host.current() instanceof ChatRecordActivity);
        assertTrue(host.texts().toString(), host.texts().contains("便后出血三天了"));
        // Opening the record is expected to clear the service's red dot.
        assertEquals(0, service.getIntValue("reddot"));

        // Calling back must open the web call page for this service, set the status to "accept"
        // and count exactly one callback.
        host.tapText("立即回拨");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/clinic/urgent/call?service_id=u1", host.current().getIntent().getStringExtra("link"));
        assertEquals("accept", service.getString("status"));
        assertEquals(1, service.getIntValue("callbacks"));
    }

    @Test
    public void theServersChatHistoryIsShownAndPagedBack() {
        // Opens the history screen directly through Navigator for one patient's P2P session, with
        // a point time one below a fixed stamp.
        Navigator.toMsgChatHistory(host.current(), "zhgchz2002", SessionTypeEnum.P2P, 1764600000000L - 1);
        host.waitFor(0);
        assertTrue(host.screens().toString(), host.current() instanceof ChatHistoryActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
                "医生，我术后第五天了，还是有点疼", "疼痛会逐渐减轻，坚持温水坐浴", "好的，谢谢医生")));
        // Only the requested account's messages are listed, so a message from another patient must
        // be absent.
        assertFalse(host.texts().contains("预约明天上午的门诊")); // another patient's

        ((ChatHistoryActivity) host.current()).onRefresh(null); // pulled down for older ones
        // Running pending work completes the request for older messages. With none left, the
        // screen reports it in a toast.
        host.waitFor(0);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
