package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.gangchang.ui.message.MessageActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import host.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre: the conversations with their last message and unread count; open, clear, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void conversationsShowUnreadAndOpenClearAndDelete() {
        LocalHub.get().login("zhgchz2008", "赵先生");
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "医生您好"));
        LocalHub.get().send("zhgchz2008", MessageBuilder.createTextMessage("zhgcys1001", SessionTypeEnum.P2P, "术后伤口有点痛"));
        host.waitFor(300).tap("view_custom_title_msg");
        assertTrue(host.screens().toString(), host.current() instanceof MessageActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("您有2条未读消息", "赵先生", "术后伤口有点痛", "2")));

        host.tap("adapter_msglist_tv_clear");
        assertEquals(0, LocalHub.get().recentContacts("zhgcys1001").get(0).getUnreadCount());
        assertTrue(host.texts().toString(), host.texts().contains("您有0条未读消息"));
        assertFalse(host.texts().contains("2"));

        host.tapText("赵先生");
        assertTrue(host.screens().toString(), host.current() instanceof ImChatActivity);
        assertEquals("zhgchz2008", host.current().getIntent().getStringExtra("account"));
        host.back().back(); // the chat's first-time guide, then the chat

        ((View) host.find("adapter_msg_contact_name").getParent()).performLongClick();
        host.tap("dialog_message_delete_item");
        assertTrue(LocalHub.get().recentContacts("zhgcys1001").isEmpty());
        assertTrue(LocalHub.get().messages("zhgcys1001", "zhgchz2008", SessionTypeEnum.P2P).isEmpty());
        assertTrue(host.texts().toString(), host.texts().contains("暂无消息"));
        assertFalse(host.texts().contains("赵先生"));
    }
}
