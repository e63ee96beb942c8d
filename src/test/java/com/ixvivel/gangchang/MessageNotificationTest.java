package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.message.SystemMessageActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import host.Host;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a message's notification opens its conversation (NotificationClickHandler, the launcher's warm start). */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
    }

    @After
    public void stop() {
        host.stop();
    }

    /** A message from the account, with the push payload its sender's app puts on it. */
    private static IMMessage message(String from, String text) {
        LocalHub.get().login(from, null);
        IMMessage message = MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, text);
        Map<String, Object> payload = new HashMap<>();
        payload.put("account", from);
        payload.put("msgtype", "p2p");
        message.setPushPayload(payload);
        LocalHub.get().send(from, message);
        return message;
    }

    @Test
    public void aTappedNotificationOpensItsChat() {
        IMMessage message = message("zhgchz2008", "医生，伤口有点渗血");
        host.waitFor(300);
        assertTrue(LocalHub.get().tapNotification(message));
        host.waitFor(300);
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertEquals("zhgchz2008", host.current().getIntent().getStringExtra("account"));
        host.back(); // the chat's guide
        assertTrue(host.texts().toString(), host.texts().contains("医生，伤口有点渗血"));

        host.back();
        assertTrue(LocalHub.get().tapNotification(message("zhgc_sys_msg", "系统维护通知")));
        host.waitFor(300);
        assertTrue(host.screens().toString(), host.current() instanceof SystemMessageActivity);
        assertTrue(host.texts().toString(), host.texts().contains("系统维护通知"));
    }
}
