/*
 * Covers the live lists. It tests subscribing from both the doctors' and the patients' lists, and
 * drives a coming show's chat room from the other side through LocalChatRoom: entering, messages,
 * muting and kicking. It also checks a replay's chat history and highlight clips. The test and the
 * app use the same LocalChatRoom. Calls the test makes on a room reach the app's screen after
 * host.waitFor(0), and messages sent from the app can be read back from the room.
 */
package com.ixvivel.gangchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.ui.AppWebActivity;
import com.ixvivel.gangchang.ui.home.live.LiveDetailsActivity;
import com.ixvivel.gangchang.ui.home.live.LiveExpertListActivity;
import com.ixvivel.gangchang.ui.live.PatientsLiveActivity;
import com.netease.nimlib.sdk.chatroom.LocalChatRoom;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Arrays;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the doctors' and patients' live lists (the My tab's cards): subscribing, a coming show's chat room, a replay and its highlights. */
@RunWith(RobolectricTestRunner.class)
public class ContentLiveTest {
    private Host host;

    @Before
    public void login() throws Exception {
        host = new Host().launch().loginAs("13800000001").tap("act_main_tab_my");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void subscribeToAComingShowAndUseItsChatRoom() {
        host.tapText("直播");
        assertTrue(host.screens().toString(), host.current() instanceof LiveExpertListActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("复杂肛瘘手术直播", "赵启明", "预约观看")));
        host.tap("adapter_live_expert_preview_reservation");
        assertTrue(host.texts().toString(), host.texts().contains("已预约"));
        // Subscribing stores a record for show v1, read as the first one.
        assertEquals("v1", host.backend.store().list("subscribes").get(0).getString("id"));

        host.tapText("复杂肛瘘手术直播");
        assertTrue(host.screens().toString(), host.current() instanceof LiveDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("聊天", "简介", "精彩片段", "说点什么…")));
        // The countdown text changes with time, so only its prefix is matched.
        assertTrue(host.texts().toString(), host.texts().stream().anyMatch(t -> t.startsWith("距离直播开始还有")));
        LocalChatRoom room = LocalChatRoom.get();
        // Opening the details puts the logged-in user, as zhgcys1001, into room-v1.
        assertTrue(room.members("room-v1").toString(), room.members("room-v1").contains("zhgcys1001"));

        // A second member enters and speaks from the test's side, and waitFor(0) lets the app
        // receive the message.
        room.enter("room-v1", "p1", "患者甲", null);
        room.sendText("room-v1", "p1", "医生好");
        host.waitFor(0);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("患者甲", "医生好")));

        host.tap("view_live_tvInput").type("view_video_live_tvInput", "大家好").tap("view_video_live_tvSend");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("我", "大家好")));
        // The app's message is at index 1 because the other member's message is at index 0.
        ChatRoomMessage sent = room.messages("room-v1").get(1);
        assertEquals(Arrays.asList("zhgcys1001", "大家好"), Arrays.asList(sent.getFromAccount(), sent.getContent()));

        // Muting the user must show the toast and take the input away.
        room.muteMember("room-v1", "zhgcys1001", true);
        host.waitFor(0);
        assertEquals("您言论不符合国家相关法规，已被禁言", ShadowToast.getTextOfLatestToast());
        assertFalse(host.clickables().contains("view_live_tvInput"));

        // Being kicked by a manager shows a prompt, and its OK button returns to the live list.
        room.kick("room-v1", "zhgcys1001", ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER);
        host.waitFor(0);
        assertTrue(host.texts().toString(), host.texts().contains("你已被管理员踢出"));
        host.tap("dialog_prompt_btn_ok");
        assertTrue(host.screens().toString(), host.current() instanceof LiveExpertListActivity);
    }

    @Test
    public void thePatientsListSubscribesAndAReplayShowsItsChatHistoryAndHighlights() {
        host.tapText("患者直播");
        assertTrue(host.screens().toString(), host.current() instanceof PatientsLiveActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("便秘患者的饮食指导", "直播预告")));
        assertFalse(host.texts().contains("复杂肛瘘手术直播"));
        host.tap("adapter_live_patient_tv_reservation");
        assertEquals("v3", host.backend.store().list("subscribes").get(0).getString("id"));

        host.back().tapText("直播");
        RecyclerView list = (RecyclerView) host.find("view_recyclerView");
        // The replay is the last row, so it is scrolled into view before its views count can be
        // tapped.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.waitFor(0);
        host.tapText("1280"); // the replay's views
        assertTrue(host.screens().toString(), host.current() instanceof LiveDetailsActivity);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("直播已结束，点击查看回放", "钱雨薇", "欢迎大家观看")));

        host.tapText("精彩片段"); // its clips: a row is laid out only when the list gets a height
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("环切吻合要点", "01:35")));
        host.tapText("环切吻合要点");
        assertTrue(host.screens().toString(), host.current() instanceof AppWebActivity);
        // The clip opens in the web screen with the link from its highlight record.
        assertEquals("https://app-server.example/h5/live/clip/1", host.current().getIntent().getStringExtra("link"));
    }

    @Test
    public void aHighlightWithoutADurationIsListed() {
        // The test blanks media_time on the highlight record v2 and then reaches it through the
        // replay row, so a clip without a duration must still be listed.
        host.backend.store().find("live_highlights", "id", "v2").put("media_time", "");
        host.tapText("直播");
        RecyclerView list = (RecyclerView) host.find("view_recyclerView");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.waitFor(0);
        host.tapText("1280").tapText("精彩片段");
        assertTrue(host.texts().toString(), host.texts().contains("环切吻合要点"));
    }
}
