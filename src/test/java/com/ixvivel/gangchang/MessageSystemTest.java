package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.message.SystemMessageActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.chat.custom.CustomAttachment;
import host.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** System messages (the zhgc_sys_msg account) with their template cards. */
@RunWith(RobolectricTestRunner.class)
public class MessageSystemTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001");
        LocalHub.get().login("zhgc_sys_msg", "系统消息");
    }

    @After
    public void stop() {
        host.stop();
    }

    private static void notice(String title, String content) {
        String json = "{\"type\":\"template_notice\",\"abbr\":\"[系统通知]\",\"data\":{\"title\":\"" + title + "\",\"content\":\""
                + content + "\",\"link\":\"https://app-server.example/h5/notice/verify\",\"action\":[{\"name\":\"查看详情\",\"link\":\"https://app-server.example/h5/notice/verify\"}]}}";
        LocalHub.get().send("zhgc_sys_msg", MessageBuilder.createCustomMessage("zhgcys1001", SessionTypeEnum.P2P, new CustomAttachment(json)));
    }

    @Test
    public void systemMessagesShowTheirCardsAndOpenTheirLinks() {
        notice("认证审核通过", "您的医生认证已审核通过");
        host.waitFor(300).tap("view_custom_title_msg");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("系统消息", "[系统通知]", "1")));

        host.tapText("系统消息");
        assertTrue(host.screens().toString(), host.current() instanceof SystemMessageActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("认证审核通过", "您的医生认证已审核通过", "查看详情")));
        assertEquals(0, LocalHub.get().recentContacts("zhgcys1001").get(0).getUnreadCount());

        notice("新的患者咨询", "赵先生向您发起了图文咨询");
        host.waitFor(500);
        assertTrue(host.texts().toString(), host.texts().indexOf("新的患者咨询") >= 0
                && host.texts().indexOf("新的患者咨询") < host.texts().indexOf("认证审核通过")); // the newest on top

        host.tap("adapter_imchat_layout_tip_common_notice"); // the newest card
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/notice/verify", host.current().getIntent().getStringExtra("link"));
    }
}
