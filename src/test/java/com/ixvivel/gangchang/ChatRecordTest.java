package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.message.ChatHistoryActivity;
import com.ixvivel.gangchang.ui.message.ChatRecordActivity;
import com.netease.nimlib.sdk.LocalHub;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.navigation.Navigator;
import host.Host;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The server's chat history, and the record of an urgent-help service (its IM team's messages) with the call back. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordTest {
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
    public void anUrgentServicesRecordShowsItsMessagesAndCallsBack() {
        LocalHub.get().login("zhgchz2004", "周先生");
        LocalHub.get().send("zhgchz2004", MessageBuilder.createTextMessage("team-u1", SessionTypeEnum.Team, "便后出血三天了"));
        JSONObject service = host.backend.store().find("service_patients", "id", "u1");
        host.waitFor(300).tap("act_main_tab_workbench").tapText("紧急求助");
        host.tapText("周建国（男，58岁）");
        assertTrue(host.screens().toString(), host.current() instanceof ChatRecordActivity);
        assertTrue(host.texts().toString(), host.texts().contains("便后出血三天了"));
        assertEquals(0, service.getIntValue("reddot"));

        host.tapText("立即回拨");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        assertEquals("https://app-server.example/h5/clinic/urgent/call?service_id=u1", host.current().getIntent().getStringExtra("link"));
        assertEquals("accept", service.getString("status"));
        assertEquals(1, service.getIntValue("callbacks"));
    }

    @Test
    public void theServersChatHistoryIsShownAndPagedBack() {
        Navigator.toMsgChatHistory(host.current(), "zhgchz2002", SessionTypeEnum.P2P, 1764600000000L - 1);
        host.waitFor(0);
        assertTrue(host.screens().toString(), host.current() instanceof ChatHistoryActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
                "医生，我术后第五天了，还是有点疼", "疼痛会逐渐减轻，坚持温水坐浴", "好的，谢谢医生")));
        assertFalse(host.texts().contains("预约明天上午的门诊")); // another patient's

        ((ChatHistoryActivity) host.current()).onRefresh(null); // pulled down for older ones
        host.waitFor(0);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
